/*
 * Reads the top-level code and msg of a service-module response into a map, returning null when
 * code is absent or JSON null. id is added only when code equals "001" and id is present. For
 * example, {"code":"001","msg":"ok","id":"7"} gives three entries.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个通用解析器，处理服务模块返回值
 *
 */
public class FWCommonParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {

			if (!json.isNull("code")) {
				String code = json.getString("code");
				map = new HashMap<String, Object>();
				map.put("code", code);
				map.put("msg", json.getString("msg"));
				//当新建数据时，id是数据的主键ID
				if("001".equals(code) && !json.isNull("id")) {
					map.put("id", json.getString("id"));;
				}
			}
			return map;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
