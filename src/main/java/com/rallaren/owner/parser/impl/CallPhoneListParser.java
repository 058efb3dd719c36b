/*
 * Turns a phone-list response into a map. When the top-level error is 0, each entry of
 * data.matchList becomes a string map of phoneName, phoneNo and phoneDesc, and the list is stored
 * in array order under "data". A nonzero error or any JSONException gives null.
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
 * 查询电话列表的解析器
 *
 */
public class CallPhoneListParser implements MyParser {
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			// A missing or non-numeric error throws, which lands in the catch and yields null.
			int errorCode = json.getInt("error");
			if (errorCode == 0){
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String,Object>();
					JSONArray matchList= data.getJSONArray("matchList");
					ArrayList<HashMap<String, String>> list =new ArrayList<HashMap<String, String>>();
					for(int i =0;i < matchList.length();i++){
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("phoneName",matchList.getJSONObject(i).getString("phoneName"));
						map1.put("phoneNo",matchList.getJSONObject(i).getString("phoneNo"));
						map1.put("phoneDesc",matchList.getJSONObject(i).getString("phoneDesc"));
						list.add(map1);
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
