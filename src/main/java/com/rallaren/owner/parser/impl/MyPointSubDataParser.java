/*
 * Extracts point summary fields from "data" when the error is 0, and returns null otherwise or on
 * a JSONException. points is included only when present, and both description fields default to
 * empty strings.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPointSubDataParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				map = new HashMap<String, Object>();
				JSONObject data = json.getJSONObject("data");
				if(!data.isNull("points")){
					map.put("points", data.getString("points"));
				}
				if(!data.isNull("recordDesc")){
					map.put("recordDesc", data.getString("recordDesc"));
				}else{
					map.put("recordDesc","");
				}
				if(!data.isNull("tomorrowRecordDesc")){
					map.put("tomorrowRecordDesc", data.getString("tomorrowRecordDesc"));
				}else{
					map.put("tomorrowRecordDesc","");
				}
				if(!data.isNull("isRecord")){
					map.put("isRecord", data.getString("isRecord"));
				}else{
					// A missing or null isRecord is reported as "Y", so callers cannot tell it
					// from an explicit "Y".
					map.put("isRecord","Y");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;

	}

}
