/*
 * Flattens an order detail reply into two parts: a map of order fields under dataMap and, when the
 * order has items, a list of item maps under skusList. As in the other shop parsers, a reply
 * without code gives null, and code and msg are copied for any code, while the order is read only
 * for code "001". Most fields are copied only when present and not null, so callers must expect
 * missing keys; a JSONException from any required read discards the whole result.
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
 * 乐乐购-订单详细信息
 */
public class LLGOrderDetailParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			if (!json.isNull("code")) {
				String code = json.getString("code");
				rMap = new HashMap<String, Object>();
				rMap.put("code", code);
				// msg is required: a reply with code but no msg throws and returns null.
				rMap.put("msg", json.getString("msg"));
				if ("001".equals(code)) {
					// For code "001" the order object is required; without it the partial map is
					// dropped and null is returned.
					JSONObject jsonObject = json.getJSONObject("order");
					HashMap<String, String> dataMap = new HashMap<String, String>();
					if (!jsonObject.isNull("id")) {
						dataMap.put("id", jsonObject.getString("id"));
					}
					if (!jsonObject.isNull("bn")) {
						dataMap.put("bn", jsonObject.getString("bn"));
					}
					if (!jsonObject.isNull("mobile")) {
						dataMap.put("mobile", jsonObject.getString("mobile"));
					}
					if (!jsonObject.isNull("skuCount")) {
						dataMap.put("skuCount", jsonObject.getString("skuCount"));
					}
					if (!jsonObject.isNull("saleAmount")) {
						dataMap.put("saleAmount", jsonObject.getString("saleAmount"));
					}
					if (!jsonObject.isNull("createTime")) {
						dataMap.put("createTime", jsonObject.getString("createTime"));
					}
					if (!jsonObject.isNull("payAmount")) {
						dataMap.put("payAmount", jsonObject.getString("payAmount"));
					}
					if (!jsonObject.isNull("payTime")) {
						dataMap.put("payTime", jsonObject.getString("payTime"));
					}
					if (!jsonObject.isNull("payMode")) {
						dataMap.put("payMode", jsonObject.getString("payMode"));
					}
					if (!jsonObject.isNull("couponAmount")) {
						dataMap.put("couponAmount", jsonObject.getString("couponAmount"));
					} else {
						// couponAmount defaults to "0.00" so the order map holds a value for it
						// even when the reply omits it.
						dataMap.put("couponAmount", "0.00");
					}
					if (!jsonObject.isNull("deliveryTime")) {
						dataMap.put("deliveryTime", jsonObject.getString("deliveryTime"));
					}
					if (!jsonObject.isNull("completeTime")) {
						dataMap.put("completeTime", jsonObject.getString("completeTime"));
					}
					if (!jsonObject.isNull("status")) {
						dataMap.put("status", jsonObject.getString("status"));
					}
					if (!jsonObject.isNull("statusTip")) {
						dataMap.put("statusTip", jsonObject.getString("statusTip"));
					}
					// optString stores an empty string when commented is missing, so this key is
					// present for every order.
					dataMap.put("commented", jsonObject.optString("commented"));
					// The review is read only when comment is a JSON object; its fields use
					// optString and default to empty strings.
					JSONObject jn = jsonObject.optJSONObject("comment");
					if (jn != null) {
						dataMap.put("score", jn.optString("score"));
						dataMap.put("problems", jn.optString("problems"));
						dataMap.put("imgs", jn.optString("imgs"));
						// The review's remark is stored as cremark so it does not overwrite the
						// order's own remark written below.
						dataMap.put("cremark", jn.optString("remark"));
					}
					if (!jsonObject.isNull("remark")) {
						dataMap.put("remark", jsonObject.getString("remark"));
					}
					if (!jsonObject.isNull("presetBeginTime")) {
						dataMap.put("presetBeginTime", jsonObject.getString("presetBeginTime"));
					}
					if (!jsonObject.isNull("presetEndTime")) {
						dataMap.put("presetEndTime", jsonObject.getString("presetEndTime"));
					}
					if (!jsonObject.isNull("receiver")) {
						dataMap.put("receiver", jsonObject.getString("receiver"));
					}
					if (!jsonObject.isNull("receiveTel")) {
						dataMap.put("receiveTel", jsonObject.getString("receiveTel"));
					}
					if (!jsonObject.isNull("receiveAddr")) {
						dataMap.put("receiveAddr", jsonObject.getString("receiveAddr"));
					}
					if (!jsonObject.isNull("deliverier")) {
						dataMap.put("deliverier", jsonObject.getString("deliverier"));
					}
					if (!jsonObject.isNull("deliverierTel")) {
						dataMap.put("deliverierTel", jsonObject.getString("deliverierTel"));
					}
					if (!jsonObject.isNull("deliveryStatus")) {
						dataMap.put("deliveryStatus", jsonObject.getString("deliveryStatus"));
					}
					// dataMap is put before the items are read, but a failure while reading them
					// still makes the whole result null, since rMap is reset in the catch.
					rMap.put("dataMap", dataMap);
					// Without skus the skusList key is absent rather than an empty list; an empty
					// array gives an empty list.
					if (!jsonObject.isNull("skus")) {
						JSONArray ja = jsonObject.getJSONArray("skus");
						ArrayList<HashMap<String, String>> skusList = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < ja.length(); i++) {
							// Each item field is optional; e.g. an item with only name and count
							// gives a map with just those two keys.
							JSONObject jo = ja.getJSONObject(i);
							HashMap<String, String> skusMap = new HashMap<String, String>();
							if (!jo.isNull("id")) {
								skusMap.put("id", jo.getString("id"));
							}
							if (!jo.isNull("bn")) {
								skusMap.put("bn", jo.getString("bn"));
							}
							if (!jo.isNull("name")) {
								skusMap.put("name", jo.getString("name"));
							}
							if (!jo.isNull("spec")) {
								skusMap.put("spec", jo.getString("spec"));
							}
							if (!jo.isNull("pic")) {
								skusMap.put("pic", jo.getString("pic"));
							}
							if (!jo.isNull("count")) {
								skusMap.put("count", jo.getString("count"));
							}
							if (!jo.isNull("stock")) {
								skusMap.put("stock", jo.getString("stock"));
							}
							if (!jo.isNull("stockStatus")) {
								skusMap.put("stockStatus", jo.getString("stockStatus"));
							}
							if (!jo.isNull("shelved")) {
								skusMap.put("shelved", jo.getString("shelved"));
							}
							if (!jo.isNull("origPrice")) {
								skusMap.put("origPrice", jo.getString("origPrice"));
							}
							if (!jo.isNull("salePrice")) {
								skusMap.put("salePrice", jo.getString("salePrice"));
							}
							if (!jo.isNull("saleAmount")) {
								skusMap.put("saleAmount", jo.getString("saleAmount"));
							}
							skusList.add(skusMap);
						}
						rMap.put("skusList", skusList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
