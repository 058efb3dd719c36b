/*
 * Wraps Gson: the whole JSON object, not just a data field, is converted to the Type given at
 * construction and stored under "data".
 */
package com.rallaren.owner.parser.impl;

import com.google.gson.Gson;
import com.rallaren.owner.parser.MyParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyParserImpl implements MyParser {

	private Type type;

	public MyParserImpl(Type type) {
		super();
		
		this.type = type;
	}

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = new HashMap<String,Object>();
		rMap.put("data",new Gson().fromJson(json.toString(), type));
		return rMap;
	}
	
}
