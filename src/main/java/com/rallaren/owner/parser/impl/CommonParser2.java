/*
 * Reads the top-level code and msg, with no error field, into a two-entry map. If code is absent
 * or JSON null, the result is null. A present code without msg throws and also yields null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个通用解析器，处理带code和msg的返回值
 *
 */
public class CommonParser2 implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			String code="";
			if (!json.isNull("code")) {
				code = json.getString("code");
				map = new HashMap<String, Object>();
				map.put("code", code);
				map.put("msg", json.getString("msg"));
			}
			return map;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
