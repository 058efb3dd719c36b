/*
 * Converts a report-detail response into a map that carries error and errorMessage, plus a
 * plain-Java copy of data when error is 0. toMap and toValue call each other recursively: objects
 * become HashMaps, arrays become ArrayLists and other values become strings. ReportTypeParser
 * reuses toMap, so changing the conversion affects both parsers.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报事报修详情
 */
public class ReportDetailParser implements MyParser {

	/**
	 * 总是带error和errorMessage；error为0时"data"为详情的HashMap：
	 * 值为字符串，createPicList、flowNodeList、communicateList等数组为ArrayList<HashMap<String, Object>>，
	 * 为空的值不放入
	 */
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			rMap = new HashMap<String, Object>();
			rMap.put("error", error);
			// optString gives "" when errorMessage is absent, so the key is always present in the
			// map.
			rMap.put("errorMessage", json.optString("errorMessage"));
			if (error == 0) {
				rMap.put("data", toMap(json.getJSONObject("data")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Even after error was stored, a later JSONException replaces the whole result with
			// null.
			rMap = null;
		}
		return rMap;
	}

	/**
	 * 把JSON对象转为HashMap：对象转为HashMap，数组转为ArrayList，其余的值转为字符串，null不放入
	 */
	static HashMap<String, Object> toMap(JSONObject jsonObject) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys with null values are skipped rather than stored as nulls, so callers see them
			// as absent.
			if (!jsonObject.isNull(key)) {
				map.put(key, toValue(jsonObject.get(key)));
			}
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Elements are converted in order; unlike object keys, null elements are not
				// skipped and go to the string branch.
				list.add(toValue(array.get(i)));
			}
			return list;
		} else {
			// Numbers and booleans become their text, e.g. 12 becomes "12" and true becomes
			// "true".
			return String.valueOf(value);
		}
	}

}
