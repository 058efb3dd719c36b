/*
 * Maps a building or room list reply into maps with fixed output keys id, name and departName,
 * while the JSON keys read for name and departName are chosen by setType.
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
 * 楼栋&房间
 */
public class FloorAndRoomParser implements MyParser {

	/**
	 * name and departName start null, so setType with 0 or 1 must run before parser; id is always
	 * read from the key "id".
	 */
	private String id = "id", name, departName;

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				int matchTotal = data.getInt("matchTotal");
				ArrayList<HashMap<String, String>> list = null;
				rMap = new HashMap<String, Object>();
				if (matchTotal > 0) {
					list = new ArrayList<HashMap<String, String>>();
					JSONArray dataList = data.getJSONArray("matchList");
					for (int i = 0; i < dataList.length(); i++) {
						HashMap<String, String> tempMap = new HashMap<String, String>();
						data = dataList.getJSONObject(i);
						// id is read as a number and turned into text, e.g. 12 becomes "12".
						tempMap.put(id, String.valueOf(data.getInt(id)));
						tempMap.put("name", data.getString(name));
						tempMap.put("departName", data.getString(departName));
						list.add(tempMap);
					}
				}
				rMap.put("matchTotal", matchTotal);
				rMap.put("data", list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

	/**
	 * 用来区分不同类型的楼栋&房间请求
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// Type 1 reads propertyName and unitName but stores them under name and departName; any
		// other type leaves the keys as they were.
		switch (type) {
		case 0:
			name = "name";
			departName = "departName";
			break;
		case 1:
			name = "propertyName";
			departName = "unitName";
			break;
		}
	}

}
