/*
 * Converts the registration community query into a list of id and name maps for a grouped list. An
 * error other than 0 returns null, and so does malformed JSON.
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
 * 
 * 注册时查询小区的解析器
 *
 */
public class AreaParser implements MyParser {
	/**
	 * data.matchList按城市排列；每个城市的第一个小区带cityName，同城的后续小区不带，
	 * 列表据此分组显示。没有小区时"data"为null。
	 */
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0) {
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String, Object>();
				ArrayList<HashMap<String, String>> list = null;
				JSONArray dataArray = data.getJSONArray("matchList");
				String lastCityName = null;
				for (int i = 0; i < dataArray.length(); i++) {
					// The list is created only inside the loop, so an empty matchList leaves data
					// null rather than an empty list.
					if (list == null) {
						list = new ArrayList<HashMap<String, String>>();
					}
					JSONObject data1 = dataArray.getJSONObject(i);
					HashMap<String, String> areaMap = new HashMap<String, String>();
					areaMap.put("id", data1.getString("id"));
					areaMap.put("name", data1.getString("name"));
					// 城市变化时才带上城市名
					if (!data1.isNull("cityName")) {
						String cityName = data1.getString("cityName");
						// For example, cities A, A, B, A put cityName on items 1, 3 and 4. Only a
						// change from the previous named city adds a header, so a city seen again
						// later gets a second header.
						if (!cityName.equals(lastCityName)) {
							areaMap.put("cityName", cityName);
							lastCityName = cityName;
						}
					}
					list.add(areaMap);
				}
				map.put("data", list);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
