/*
 * Reads order counts per status into a list of status and count maps, in the reply's order.
 * Whenever code is present, code and msg are set; otherwise the result is null.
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
 * 乐乐购-各状态的订单数量，"data"按请求的状态顺序排列
 */
public class LLGOrderListStatusParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			if (!json.isNull("code")) {
				String code = json.getString("code");
				rMap = new HashMap<String, Object>();
				rMap.put("code", code);
				rMap.put("msg", json.optString("msg"));
				// A "001" reply without list still returns code and msg but no data key, so
				// callers must not assume data exists on success.
				if ("001".equals(code) && !json.isNull("list")) {
					JSONArray ja = json.getJSONArray("list");
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						HashMap<String, String> statusMap = new HashMap<String, String>();
						statusMap.put("status", jo.getString("status"));
						// The count stays the string received, and a missing status or count
						// throws, which nulls the whole result.
						statusMap.put("count", jo.getString("count"));
						list.add(statusMap);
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
