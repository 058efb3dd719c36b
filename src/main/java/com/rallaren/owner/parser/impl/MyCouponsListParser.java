/*
 * Turns a coupon-list response into a map of code and msg, adding pageCount and dataList only when
 * the code is "001". Each coupon becomes a string map holding just the fields that are present and
 * non-null. A missing or null "code", or any JSONException, makes the method return null, so
 * callers must treat null as failure.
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

public class MyCouponsListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			if(!json.isNull("code")){
				String code = json.getString("code");
				map = new HashMap<String, Object>();
				map.put("code", code);
				// getString throws when "msg" is absent, and the catch then discards the partly
				// built map.
				map.put("msg", json.getString("msg"));
				if("001".equals(code)){
					if(!json.isNull("pageCount")){
						map.put("pageCount", json.getInt("pageCount"));
					}
					JSONArray ja = null;
					JSONObject jo = null;
					// dataList is put whenever the code is "001", so an absent or empty coupons
					// array yields an empty list rather than null.
					List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
					Map<String, String> dataMap;
					if(!json.isNull("coupons")){
						ja = json.getJSONArray("coupons");
						if(ja != null && ja.length() >0){
							for (int i = 0; i < ja.length(); i++) {
								jo = ja.getJSONObject(i);
								dataMap = new HashMap<String, String>();
								if(!jo.isNull("id")){
									dataMap.put("id", jo.optString("id"));
								}
								if(!jo.isNull("grantTime")){
									dataMap.put("grantTime", jo.optString("grantTime"));
								}
								if(!jo.isNull("expireTime")){
									dataMap.put("expireTime", jo.optString("expireTime"));
								}
								if(!jo.isNull("consumeAmount")){
									dataMap.put("consumeAmount", jo.optString("consumeAmount"));
								}
								if(!jo.isNull("faceAmount")){
									dataMap.put("faceAmount", jo.optString("faceAmount"));
								}
								if(!jo.isNull("shopId")){
									dataMap.put("shopId", jo.optString("shopId"));
								}
								if(!jo.isNull("shopName")){
									dataMap.put("shopName", jo.optString("shopName"));
								}
								dataList.add(dataMap);
							}
						}
					}
					map.put("dataList", dataList);
				}
			}
		} catch (JSONException e) {
			map = null;
			e.printStackTrace();
		}
		return map;
	}
}
