/*
 * Turns the self-service bill reply into a map of totals and a per-month list, each month holding
 * its fee items. An error other than 0, or a malformed required field, returns null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业主自助账单（导入账单）
 */
public class BillDetailParser implements MyParser {
	/**
	 * hasResult为"0"时没有账单，只返回hasResult；否则返回预存、未缴合计、期前未缴和按月的账单列表"data"。
	 * 每月账单的"type"为"0"（收起），点击时切换为"1"（展开）显示其收费项目"data"。
	 */
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				rMap = new HashMap<String, Object>();
				String hasResult = data.getString("hasResult");
				rMap.put("hasResult", hasResult);
				// Any value other than "0" reads the full bill, not only a specific success value.
				if (!"0".equals(hasResult)) {
					// When absent, prestore is left out rather than set to an empty string, so
					// callers must handle a null get.
					if (!data.isNull("prestore")) {
						rMap.put("prestore", data.getString("prestore"));// 预存余额
					}
					// optString gives an empty string for a missing key, so these three never fail
					// the parse, unlike the getString fields below.
					rMap.put("receivableCount", data.optString("receivableCount"));// 未缴合计
					rMap.put("termBeforeDesc", data.optString("termBeforeDesc"));// 期前未缴费用（名称）
					rMap.put("termBeforeMoney", data.optString("termBeforeMoney"));// 期前未缴费用（金额）
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					JSONArray dataList = data.getJSONArray("dataList");
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject month = dataList.getJSONObject(i);
						HashMap<String, Object> monthMap = new HashMap<String, Object>();
						monthMap.put("month", month.getString("month"));// yyyy-MM
						monthMap.put("feeTotal", month.getString("feeTotal"));
						monthMap.put("notPayTotal", month.getString("notPayTotal"));
						monthMap.put("status", month.getString("status"));// "0"未缴清
						// Every month starts collapsed; this parser sets only the initial value,
						// and the list flips it to "1" to show the items.
						monthMap.put("type", "0");
						// 收费项目
						if (!month.isNull("dataList")) {
							JSONArray items = month.getJSONArray("dataList");
							ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
							for (int j = 0; j < items.length(); j++) {
								JSONObject item = items.getJSONObject(j);
								HashMap<String, String> itemMap = new HashMap<String, String>();
								itemMap.put("feeItem", item.getString("feeItem"));
								itemMap.put("value", item.getString("value"));
								// optString makes a missing status an empty string instead of an
								// error, unlike feeItem and value.
								itemMap.put("feeItemStatus", item.optString("feeItemStatus"));// 01已缴 02未缴
								itemList.add(itemMap);
							}
							monthMap.put("data", itemList);
						}
						list.add(monthMap);
					}
					rMap.put("data", list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
