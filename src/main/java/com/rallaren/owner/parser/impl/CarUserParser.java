/*
 * Parses a verified-user response into accountTotal and a "data" list of string maps (mobileNo,
 * bindingType, cardId, bindingId), one map per entry of accountList. A nonzero error or a
 * JSONException gives null.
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
 * 已验证车辆用户列表信息
 *
 */
public class CarUserParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				map = new HashMap<String, Object>();
				JSONObject data = json.getJSONObject("data");
				// accountList must exist even when accountTotal is 0, because it is read before
				// the count check.
				JSONArray accountList = data.getJSONArray("accountList");
				int accountTotal = data.getInt("accountTotal");
				//返回列表数据
				ArrayList<HashMap<String, String>> list = null;
				// With accountTotal 0 or below, "data" maps to null instead of an empty list.
				// Otherwise every array entry is read, whatever the total says.
				if(accountTotal > 0){
					list = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < accountList.length(); i++) {
						JSONObject data1 = accountList.getJSONObject(i);
						HashMap<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("mobileNo", data1.getString("mobileNo"));
						tempMap.put("bindingType", data1.getString("bindingType"));
						tempMap.put("cardId", data1.getString("cardId"));
						tempMap.put("bindingId", data1.getString("bindingId"));
						list.add(tempMap);
					}
				}
				map.put("accountTotal", accountTotal);
				map.put("data", list);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
