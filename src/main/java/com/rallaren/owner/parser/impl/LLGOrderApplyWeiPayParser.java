/*
 * Reads the WeChat payment parameters returned after an order is placed. A reply without code
 * gives null; otherwise code and msg are copied, and for code "001" the seven payment fields found
 * at the top level of the reply are gathered into a separate map under dataMap.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐乐购-提交订单后获取微信支付信息
 */
public class LLGOrderApplyWeiPayParser implements MyParser {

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
					// dataMap is added even when every field is absent, so for code "001" the
					// caller gets a map, possibly empty; for other codes no dataMap key exists.
					HashMap<String, String> dataMap = new HashMap<String, String>();
					if (!json.isNull("appid")) {						
						dataMap.put("appid", json.getString("appid"));
					}					
					if (!json.isNull("partnerid")) {
						dataMap.put("partnerid", json.getString("partnerid"));
					}
					if (!json.isNull("prepayid")) {
						dataMap.put("prepayid", json.getString("prepayid"));
					}
					if (!json.isNull("package")) {
						dataMap.put("package", json.getString("package"));
					}					
					if (!json.isNull("noncestr")) {
						dataMap.put("noncestr", json.getString("noncestr"));
					}					
					if (!json.isNull("timestamp")) {
						dataMap.put("timestamp", json.getString("timestamp"));
					}
					if (!json.isNull("sign")) {
						dataMap.put("sign", json.getString("sign"));
					}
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
