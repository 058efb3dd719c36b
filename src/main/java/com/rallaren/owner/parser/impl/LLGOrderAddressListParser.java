/*
 * Flattens the shop's address list reply into a list of string maps under the key data, provided
 * error is 0.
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
 * 乐乐购-我的地址列表
 */
public class LLGOrderAddressListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {				
				JSONObject data = json.getJSONObject("data");
				rMap = new HashMap<String, Object>();
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				// A null or absent matchList still yields an empty list, so data is never null
				// when the map is returned.
				if (!data.isNull("matchList")) {
					JSONArray matchList = data.getJSONArray("matchList");
					for (int i = 0; i < matchList.length(); i++) {
						JSONObject item = matchList.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// userAddressId may be missing from an entry, while the four delivery
						// fields are required and a missing one makes the whole result null.
						if (!item.isNull("userAddressId")) {
							map.put("userAddressId", item.getString("userAddressId"));
						}
						map.put("deliveryAddress", item.getString("deliveryAddress"));
						map.put("deliveryName", item.getString("deliveryName"));
						map.put("deliveryTel", item.getString("deliveryTel"));
						map.put("isDefault", item.getString("isDefault"));
						list.add(map);
					}
				}
				rMap.put("data", list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
