/*
 * Reads one page of community news into totals and a list of maps, copying from each item only the
 * keys named in KEYS. An error other than 0, or malformed JSON, returns null.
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
 * 社区新闻列表
 */
public class NewsListParser implements MyParser {

	/**
	 * Adding a key here is enough for it to be copied from each news item; keys the item lacks are
	 * skipped.
	 */
	private static final String[] KEYS = { "communityNewsId", "picUrl", "title", "summary",
			"publishTime", "showHits", "url", "praise", "isPraise", "isFavourite" };

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0) {
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String, Object>();
				int matchTotal = data.getInt("matchTotal");// 新闻总数
				int totalPage = data.getInt("totalPage");// 总页数
				ArrayList<HashMap<String, String>> list = null;
				// matchTotal为0时不读matchList，"data"为null
				if (matchTotal > 0) {
					JSONArray matchList = data.getJSONArray("matchList");
					list = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < matchList.length(); i++) {
						JSONObject temp = matchList.getJSONObject(i);
						HashMap<String, String> newsMap = new HashMap<String, String>();
						for (String key : KEYS) {
							// Null or missing values are left out of the map, so get may return
							// null for any key, for example on an item without picUrl.
							if (!temp.isNull(key)) {
								newsMap.put(key, temp.getString(key));
							}
						}
						list.add(newsMap);
					}
				}
				// The totals are stored as Integer objects, so readers cast them rather than parse
				// strings.
				map.put("matchTotal", matchTotal);
				map.put("totalPage", totalPage);
				map.put("data", list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

}
