/*
 * Reads a response envelope: errorMessage and the integer error are always stored. Only for error
 * 0 is the "data" object converted by Gson to the constructor's Type.
 */
package com.rallaren.owner.parser.impl;

import com.google.gson.Gson;
import com.rallaren.owner.parser.MyParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyParserImpl2 implements MyParser {

	private Type type;

	public MyParserImpl2(Type type) {
		super();
		this.type = type;
	}

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = new HashMap<String,Object>();
		rMap.put("errorMessage", json.optString("errorMessage"));
		// The default of 1 makes a missing or non-numeric "error" count as failure, so "data" is
		// then not put at all.
		int error = json.optInt("error", 1);
		rMap.put("error", error);
		if(error == 0){
			JSONObject data = json.optJSONObject("data");
			rMap.put("data", data == null ? null : new Gson().fromJson(data.toString(), type));
		}
		return rMap;
	}
	
}
