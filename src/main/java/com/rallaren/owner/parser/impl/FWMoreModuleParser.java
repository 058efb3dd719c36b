/*
 * Turns server JSON replies into plain maps: parser reads a status object, and parser2 takes raw
 * response text and flattens a list of entries, each carrying its own list of links. The methods
 * share no state and may be called in any order. Both return null when a required field is missing
 * or has the wrong type, because the caught JSONException resets the result.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FWMoreModuleParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		// Stays null unless error is exactly 0, so a non-zero error and a parse failure look the
		// same to the caller.
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				rMap = new HashMap<String, Object>();
				rMap.put("isNew", data.getString("isNew"));
				rMap.put("versionNo", data.getString("versionNo"));
				rMap.put("settingLevel", data.getString("settingLevel"));
				// The whole reply is kept as text alongside the three extracted fields.
				rMap.put("data", json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

	/**
	 * Unlike parser, this reads no error code: a reply without data.dataList returns null, while
	 * an empty dataList gives an empty list.
	 */
	public List<HashMap<String, Object>> parser2(String stringData) {
		List<HashMap<String, Object>> list = null;
		try {
			JSONObject json = new JSONObject(stringData);
			JSONObject data = json.getJSONObject("data");
			JSONArray dataArray = data.getJSONArray("dataList");
			list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject item = dataArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Name and picture keep their JSON type through get, and a null or absent value
				// becomes an empty string.
				if (item.isNull("programeName")) {
					map.put("programeName", "");
				} else {
					map.put("programeName", item.get("programeName"));
				}
				if (item.isNull("smallPicUrl")) {
					map.put("smallPicUrl", "");
				} else {
					map.put("smallPicUrl", item.get("smallPicUrl"));
				}
				if (!item.isNull("matchList")) {
					JSONArray dataArraySub = item.getJSONArray("matchList");
					List<HashMap<String, String>> listSub = new ArrayList<HashMap<String, String>>();
					for (int j = 0; j < dataArraySub.length(); j++) {
						item = dataArraySub.getJSONObject(j);
						HashMap<String, String> mapSub = new HashMap<String, String>();
						if (item.isNull("sortId")) {
							mapSub.put("sortId", "");
						} else {
							mapSub.put("sortId", item.getString("sortId"));
						}
						if (item.isNull("moduleTitle")) {
							mapSub.put("moduleTitle", "");
						} else {
							mapSub.put("moduleTitle", item.getString("moduleTitle"));
						}
						if (item.isNull("link")) {
							mapSub.put("link", "");
						} else {
							mapSub.put("link", item.getString("link"));
						}
						listSub.add(mapSub);
					}
					map.put("dataSub", listSub);
				} else {
					map.put("matchList", null);
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
