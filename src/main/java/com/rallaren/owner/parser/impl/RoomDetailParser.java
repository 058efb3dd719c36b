/*
 * Maps a room-detail response onto RoomDetailModel by passing the text of the data object to Gson,
 * so the model's field names must match the JSON keys. It returns null when error is not 0 or when
 * either the JSON read or the Gson parse fails.
 */
package com.rallaren.owner.parser.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rallaren.owner.model.RoomDetailModel;
import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源详情，"data"为RoomDetailModel（data的键名即RoomDetailModel的字段名，图片为picModels）
 */
public class RoomDetailParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				rMap = new HashMap<String, Object>();
				rMap.put("data", new Gson().fromJson(data.toString(), RoomDetailModel.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		} catch (JsonParseException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
