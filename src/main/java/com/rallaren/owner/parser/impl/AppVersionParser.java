/*
 * Reads the latest-version reply into a map of version, url, forceUpgrade and upgrade. A code
 * other than "001", or a missing version or flag, gives null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询app最新版本，code不是"001"时返回null
 */
public class AppVersionParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			if ("001".equals(json.optString("code"))) {
				rMap = new HashMap<String, Object>();
				rMap.put("version", json.getString("version"));
				// A missing or null url becomes an empty string, so callers need no null check for
				// it.
				rMap.put("url", json.isNull("url") ? "" : json.getString("url"));
				rMap.put("forceUpgrade", json.getInt("forceUpgrade"));// 1强制升级
				rMap.put("upgrade", json.getInt("upgrade"));// 1需要升级
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
