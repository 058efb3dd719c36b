/*
 * Parses an area query. When error is 0, it stores data.matchTotal and a "data" list of string
 * maps with id, name and optional picture URLs, one per matchList entry. Otherwise, or on a
 * JSONException, it returns null.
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
 * 查询地区的解析器
 *
 */
public class ChooseAreasParser implements MyParser {
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0){
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String,Object>();
					//地区列表
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
					JSONArray dataArray = data.getJSONArray("matchList");
					map.put("matchTotal", data.getInt("matchTotal"));
					for(int i =0;i < dataArray.length();i++){
						JSONObject data1 = dataArray.getJSONObject(i);
						HashMap<String, String> areaMap = new HashMap<String, String>();	
						// id is read as a number and stored as its decimal string, so a numeric id
						// such as 12 becomes "12".
						areaMap.put("id", String.valueOf(data1.getInt("id")));
						areaMap.put("name", data1.getString("name"));
						// The picture URL keys are left out entirely when absent or JSON null, so
						// callers must handle a missing key.
						if(!data1.isNull("smallPicUrl")){
							areaMap.put("smallPicUrl", data1.getString("smallPicUrl"));
						}
						if(!data1.isNull("bigPicUrl")){
							areaMap.put("bigPicUrl", data1.getString("bigPicUrl"));
						}
						list.add(areaMap);
					}
					map.put("data",list);
			} 
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
