/*
 * Copies the server's timeMillis, securityKey and dateTime strings into a flat map. It returns
 * null when error is not 0 or when any of the three is missing, since getString throws in that
 * case.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器时间和密钥（发送短信验证码前调用，用于计算key）
 */
public class TimeMillisParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String, Object>();
				map.put("timeMillis", data.getString("timeMillis"));
				map.put("securityKey", data.getString("securityKey"));
				map.put("dateTime", data.getString("dateTime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

}
