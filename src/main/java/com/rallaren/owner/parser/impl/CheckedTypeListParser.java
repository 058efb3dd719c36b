/*
 * Converts a type-list response into a map whose "data" key holds one string map of code, value
 * and seqNo per entry of data.matchList, in array order. A nonzero error or any JSONException
 * returns null.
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
 * 查询类型列表的解析器
 *
 */
public class CheckedTypeListParser implements MyParser {
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0){
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String,Object>();
				ArrayList<HashMap<String, String>> cList = new ArrayList<HashMap<String,String>>();
				JSONArray dataArray = data.getJSONArray("matchList");
				for(int i=0; i<dataArray.length();i++){
					JSONObject data1 = dataArray.getJSONObject(i);
					HashMap<String, String> cMap = new HashMap<String, String>();
					// All three fields are required: a missing one in any entry throws and
					// discards the whole list. An empty matchList gives an empty list, not null.
					cMap.put("code", data1.getString("code"));
					cMap.put("value", data1.getString("value"));
					cMap.put("seqNo", data1.getString("seqNo"));
					cList.add(cMap);
				}
				map.put("data", cList);
			} 
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
