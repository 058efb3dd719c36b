/*
 * Turns a personal-profile response into a map whose only key "data" holds a UserModel filled from
 * the response's data object. It returns null when error is not 0 or a JSON read throws, so
 * callers detect failure only by a null result, never by an error code.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.model.UserModel;
import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料，"data"为UserModel
 */
public class PersonalInfoParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String, Object>();
				UserModel userModel = new UserModel();
				userModel.setLoginName(getString(data, "loginName"));
				userModel.setMobileNo(getString(data, "mobileNo"));
				userModel.setUserName(getString(data, "userName"));
				userModel.setNickName(getString(data, "nickName"));
				userModel.setEmail(getString(data, "email"));
				userModel.setSex(getString(data, "sex"));
				userModel.setFavorite(getString(data, "favorite"));
				userModel.setPersonalMark(getString(data, "personalMark"));
				userModel.setEmSmallPicUrl(getString(data, "emSmallPicUrl"));
				// 没有生日时为0
				userModel.setBirthday(data.optLong("birthday"));
				map.put("data", userModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Discards any map created before the exception, so a partly filled result is never
			// returned.
			map = null;
		}
		return map;
	}

	/** 为空时返回"" */
	private String getString(JSONObject data, String name) throws JSONException {
		// isNull is true for a missing key and for an explicit JSON null, so both give "" without
		// reaching getString.
		return data.isNull(name) ? "" : data.getString(name);
	}

}
