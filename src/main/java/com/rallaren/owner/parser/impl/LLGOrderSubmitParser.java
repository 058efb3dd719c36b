/*
 * Reads a submit-order reply into code and msg, plus orderId and payAmount under dataMap on
 * success. A missing code gives null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐乐购-提交订单（普通订单、团购订单）
 */
public class LLGOrderSubmitParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			if (!json.isNull("code")) {
				String code = json.getString("code");
				rMap = new HashMap<String, Object>();
				rMap.put("code", code);
				// msg uses getString, so a reply without msg throws and the whole result becomes
				// null, even when code is present.
				rMap.put("msg", json.getString("msg"));
				// 订单id和实付金额在应答的顶层
				if ("001".equals(code)) {
					HashMap<String, String> dataMap = new HashMap<String, String>();
					// A "001" reply lacking orderId or payAmount also throws, so success always
					// comes with both values.
					dataMap.put("orderId", json.getString("orderId"));
					dataMap.put("payAmount", json.getString("payAmount"));
					rMap.put("dataMap", dataMap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
