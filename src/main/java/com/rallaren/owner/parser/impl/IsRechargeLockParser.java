/*
 * Reads whether the user can pay and open the door, using opt calls so no exception is thrown: a
 * missing or non-zero error gives null, and a missing data object gives an empty map.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 是否可以缴费、开门
 */

public class IsRechargeLockParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		String error = json.optString("error");
		if (error.equals("0")) {
			rMap = new HashMap<String, Object>();
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				rMap.put("canLock", data.optString("canLock"));
				rMap.put("canPay", data.optString("canPay"));
			}
		}
		return rMap;
	}

}
