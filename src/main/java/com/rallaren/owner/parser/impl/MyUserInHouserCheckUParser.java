/*
 * Copies five string fields from "data" into a flat map when the error is 0. Each null or absent
 * field becomes an empty string, so every key is always present. A non-zero error, or a
 * JSONException from a missing error or data key, yields null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInHouserCheckUParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;

		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0) {
				// data is fetched before the map exists, so a missing "data" object leaves the
				// result null rather than an empty map.
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String, Object>();

				if (data.isNull("userAccount")) {
					map.put("userAccount", "");
				} else {
					map.put("userAccount", data.getString("userAccount"));
				}
				if (data.isNull("houseID")) {
					map.put("houseID", "");
				} else {
					map.put("houseID", data.getString("houseID"));
				}

				if (data.isNull("houseName")) {
					map.put("houseName", "");
				} else {
					map.put("houseName", data.getString("houseName"));
				}
				if (data.isNull("checkType")) {
					map.put("checkType", "");
				} else {
					map.put("checkType", data.getString("checkType"));
				}
				if (data.isNull("applyDesc")) {
					map.put("applyDesc", "");
				} else {
					map.put("applyDesc", data.getString("applyDesc"));
				}

			}
			
		} catch (JSONException e) {
			map = null;
			e.printStackTrace();
		}
		return map;

	}
}
