/*
 * Contract for turning one JSON response object into a map of parsed values.
 */
package com.rallaren.owner.parser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义每个页面的解析数据公用类
 */

public interface MyParser {
	public Map<String, Object> parser(JSONObject jsonObject);
}
