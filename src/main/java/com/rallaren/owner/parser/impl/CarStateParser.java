/*
 * Parses a lock-status response into the plate count under plateNoTotal and, under "data", one
 * string map per plate holding plateNo, lockStatus, parkInfoId, autoLock and cardId. A nonzero
 * error or a JSONException yields null.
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
 * 车锁状态
 *
 */
public class CarStateParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				map = new HashMap<String, Object>();
				JSONObject data = json.getJSONObject("data");
				// plateNoList is read before the count check, so it is required even when the
				// count is zero. A missing array throws and makes the whole result null.
				JSONArray plateNoList = data.getJSONArray("plateNoList");
				int plateNoTotal = data.getInt("plateNoTotal");
				//返回列表数据
				ArrayList<HashMap<String, String>> list = null;
				// The list is built only for a positive plateNoTotal, so a total of 0 maps "data"
				// to null rather than to an empty list. Its size follows the array length, not the
				// total.
				if(plateNoTotal > 0){
					list = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < plateNoList.length(); i++) {
						JSONObject data1 = plateNoList.getJSONObject(i);
						HashMap<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("plateNo", data1.getString("plateNo"));
						tempMap.put("lockStatus", data1.getString("lockStatus"));
						tempMap.put("parkInfoId", data1.getString("parkInfoId"));
						tempMap.put("autoLock", data1.getString("autoLock"));
						tempMap.put("cardId", data1.getString("cardId"));
						list.add(tempMap);
					}
				}
				map.put("plateNoTotal", plateNoTotal);
				map.put("data", list);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
