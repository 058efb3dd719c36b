/*
 * Parses report types into a list of maps, one for each entry of data.matchList. Each entry is
 * converted by ReportDetailParser.toMap, so a nested childrenList becomes an ArrayList of
 * HashMaps. A thrown JSON read makes the whole result null.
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
 * 报事类型（依次为家庭报修、公共报修、投诉建议）
 */
public class ReportTypeParser implements MyParser {

	/**
	 * 总是带error和errorMessage；error为0时"data"为data.matchList的各类型（HashMap），
	 * 其子类型childrenList为ArrayList<HashMap<String, Object>>，可放入Intent
	 */
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			rMap = new HashMap<String, Object>();
			rMap.put("error", error);
			rMap.put("errorMessage", json.optString("errorMessage"));
			if (error == 0) {
				// Unlike ReportParser, a missing matchList throws here and makes the result null.
				JSONArray matchList = json.getJSONObject("data").getJSONArray("matchList");
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < matchList.length(); i++) {
					list.add(ReportDetailParser.toMap(matchList.getJSONObject(i)));
				}
				rMap.put("data", list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
