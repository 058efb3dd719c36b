/*
 * Reads a paged yellow-page search reply: after checking that error is 0, it copies the total and
 * page count and turns each entry of data.matchList into a map of strings. Any missing field
 * throws inside the try block and makes the whole result null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FWYellowPageListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				int matchTotal = data.getInt("matchTotal");
				int totalPage = data.getInt("totalPage");
				JSONArray matchList;
				ArrayList<HashMap<String, String>> list = null;
				rMap = new HashMap<String, Object>();
				// When matchTotal is 0 or less, matchList is not read and the data key holds null
				// rather than an empty list; otherwise the loop runs over the array length, not
				// over matchTotal.
				if (matchTotal > 0) {
					matchList = data.getJSONArray("matchList");
					list = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < matchList.length(); i++) {
						HashMap<String, String> yellowMap = new HashMap<String, String>();
						yellowMap.put("yellowPageId", matchList.getJSONObject(i).getString("yellowPageId"));
						// A dialCount that WarmhomeUtils.isEmpty reports as empty is stored as
						// "0", so the map holds a count string.
						if(WarmhomeUtils.isEmpty(matchList.getJSONObject(i).getString("dialCount"))){
							yellowMap.put("dialCount", "0");
						}else{
							yellowMap.put("dialCount", matchList.getJSONObject(i).getString("dialCount"));
						}
						yellowMap.put("commerceName", matchList.getJSONObject(i).getString("commerceName"));
						yellowMap.put("addr", matchList.getJSONObject(i).getString("addr"));
						yellowMap.put("contactPhone", matchList.getJSONObject(i).getString("contactPhone"));
						yellowMap.put("distance", matchList.getJSONObject(i).getString("distance"));
						yellowMap.put("descript", matchList.getJSONObject(i).getString("descript"));
						list.add(yellowMap);
					}
				}
				rMap.put("matchTotal", matchTotal);
				rMap.put("totalPage", totalPage);
				rMap.put("data", list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}
}
