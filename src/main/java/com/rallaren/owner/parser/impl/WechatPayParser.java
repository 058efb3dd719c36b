/*
 * Extracts the WeChat payment parameters from a payment-request response into a string map stored
 * under "dataMap", next to error and errorMessage. Only non-null parameters are copied, so the map
 * can hold fewer than the seven names checked. The result is null if error or data cannot be read.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费-微信支付请求
 */
public class WechatPayParser implements MyParser {

	/**
	 * 总是带error和errorMessage；error为0时"dataMap"为data中的微信支付参数
	 */
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			rMap = new HashMap<String, Object>();
			rMap.put("error", error);
			rMap.put("errorMessage", json.optString("errorMessage"));
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				// Keys keep the response's own names, including "package", so consumers read them
				// by those names.
				HashMap<String, String> dataMap = new HashMap<String, String>();
				// 为空的参数不放入
				if (!data.isNull("appid")) {
					dataMap.put("appid", data.getString("appid"));
				}
				if (!data.isNull("partnerid")) {
					dataMap.put("partnerid", data.getString("partnerid"));
				}
				if (!data.isNull("prepayid")) {
					dataMap.put("prepayid", data.getString("prepayid"));
				}
				if (!data.isNull("package")) {
					dataMap.put("package", data.getString("package"));
				}
				if (!data.isNull("noncestr")) {
					dataMap.put("noncestr", data.getString("noncestr"));
				}
				if (!data.isNull("timestamp")) {
					dataMap.put("timestamp", data.getString("timestamp"));
				}
				if (!data.isNull("sign")) {
					dataMap.put("sign", data.getString("sign"));
				}
				rMap.put("dataMap", dataMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
