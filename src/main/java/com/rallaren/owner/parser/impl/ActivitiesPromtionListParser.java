/*
 * Parses a promotion list response into a map with "code", "msg" and "lists". Each list entry has
 * id, name, status and listPic copied as strings. If "activities" is missing or null, "lists" is
 * an empty list; any JSONException makes the method return null.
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
 * 促销列表解析
 */

public class ActivitiesPromtionListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject jsonObject) {
		Map<String, Object> rMap = new HashMap<String, Object>();
		// Created before the try so that a successful result always has a non-null list, empty
		// when there are no activities.
		ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		try {
			/*
			 {
			  "code": "200",
			  "msg": "成功返回",
			  "activities": [
			  {
			   "id": "example-id", //促销Id
			   "name": "示例活动",
			   "status": "80",       //状态: 20:新建,80:生效,37:结束,99:失效
			   "listPic": "http://203.0.113.10/pictures/example"
			  }
			 ]
			} */
			String code, msg;
			code = jsonObject.getString("code");
			msg = jsonObject.getString("msg");

			if (!jsonObject.isNull("activities")) {
				JSONArray activities = jsonObject.getJSONArray("activities");
				if (activities != null && activities.length() > 0) {
					for (int i = 0; i < activities.length(); i++) {
						JSONObject obj = activities.getJSONObject(i);
						HashMap<String, Object> tempMap = new HashMap<String, Object>();

						// getString throws if any of these four keys is absent, so a single
						// incomplete activity aborts the whole parse.
						tempMap.put("id", obj.getString("id"));
						tempMap.put("name", obj.getString("name"));
						tempMap.put("status", obj.getString("status"));
						tempMap.put("listPic", obj.getString("listPic"));

						if (tempMap != null && tempMap.size() > 0)
							lists.add(tempMap);
					}
				}
			}
			rMap.put("code", code);
			rMap.put("msg", msg);
			rMap.put("lists", lists);
		} catch (JSONException e2) {
			// Callers get null rather than the entries parsed so far, so they must check for it
			// before reading code or lists.
			e2.printStackTrace();
			return null;
		}

		return rMap;
	}

}
