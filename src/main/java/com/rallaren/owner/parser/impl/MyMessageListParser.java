/*
 * Reads a paged message list. When the error is 0 it returns matchTotal, totalPage and "data", a
 * list of string maps holding only the non-null message fields; a non-zero error returns null. get
 * methods are used, so a missing error, data, matchTotal or totalPage key throws JSONException,
 * which the catch turns into a null result.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;

		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0) {
				JSONObject data = null;
				map = new HashMap<String, Object>();
				data = json.getJSONObject("data");
				int matchTotal = data.getInt("matchTotal");//消息总数（分页后）
				int totalPage = data.getInt("totalPage");//总页数
				List<HashMap<String, String>> list = null;
				// A matchTotal of 0 leaves the list null, so "data" maps to null. Otherwise the
				// loop follows matchList's own length.
				if (matchTotal > 0) {
					JSONArray matchList = data.getJSONArray("matchList");// 消息列表
					list = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < matchList.length(); i++) {
						HashMap<String, String> wltMap = new HashMap<String, String>();
						JSONObject temp = matchList.getJSONObject(i);
						if (!temp.isNull("messageId")) {
							wltMap.put("messageId", temp.getString("messageId"));
						}
						if (!temp.isNull("title")) {
							wltMap.put("title", temp.getString("title"));
						}
						if (!temp.isNull("content")) {
							wltMap.put("content", temp.getString("content"));
						}
						if (!temp.isNull("pushTime")) {
							wltMap.put("pushTime", temp.getString("pushTime"));
						}
						if (!temp.isNull("messageType")) {
							wltMap.put("messageType",
									temp.getString("messageType"));
						}
						if (!temp.isNull("flag")) {
							wltMap.put("flag", temp.getString("flag"));
						}
						list.add(wltMap);
					}
				}
				map.put("matchTotal", matchTotal);
				map.put("totalPage", totalPage);
				map.put("data", list);
			}
		} catch (JSONException e) {
			map = null;
			e.printStackTrace();
		}
		return map;

	}
}
