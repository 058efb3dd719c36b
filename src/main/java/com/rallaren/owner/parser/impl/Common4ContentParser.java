/*
 * Extracts data.content as a string into a single-key map when error is 0. It uses an empty string
 * when the content is absent or JSON null. A nonzero error or a JSONException yields null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询内容的解析类
 *
 */
public class Common4ContentParser implements MyParser {
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				map = new HashMap<String, Object>();
				JSONObject data = json.getJSONObject("data");

				if(!data.isNull("content")){
					map.put("content", data.getString("content"));	
				}else{
					map.put("content", "");	
				}
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
