/*
 * Reads the payment info returned after an order is placed: whenever code is present, code and msg
 * are copied, and orderInfo, payStatus and status only when code is "001" and the field is
 * present. No code gives null, and so does a missing msg, through the caught JSONException.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐乐购-提交订单后获取支付宝支付信息
 */
public class LLGOrderApplyAliPayParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			if (!json.isNull("code")) {
				String code = json.getString("code");
				rMap = new HashMap<String, Object>();
				rMap.put("code", code);
				rMap.put("msg", json.getString("msg"));
				if ("001".equals(code)) {
					if (!json.isNull("orderInfo")) {
						rMap.put("orderInfo", json.getString("orderInfo"));
					}					
					if (!json.isNull("payStatus")) {
						rMap.put("payStatus", json.getString("payStatus"));
					}
					if (!json.isNull("status")) {
						rMap.put("status", json.getString("status"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

}
