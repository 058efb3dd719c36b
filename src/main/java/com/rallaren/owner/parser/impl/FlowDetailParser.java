/*
 * Turns a ticket's flow history reply into the bill number plus a list of node maps, one per entry
 * of data.flowNodeList, in array order. The reply must have error 0 and a flowNodeList; otherwise
 * the result is null, either because the check fails or because the JSONException is caught.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowDetailParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				String billsNo = data.getString("billsNo");
				rMap = new HashMap<String, Object>();
				rMap.put("billsNo", billsNo);
				JSONArray flowNodeList = data.getJSONArray("flowNodeList");
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < flowNodeList.length(); i++) {
					HashMap<String, String> modelMap = new HashMap<String, String>();
					JSONObject flowNode = flowNodeList.getJSONObject(i);
					// Person, phone, short phone and stay time may be null in the reply and become
					// empty strings, so callers never see them missing.
					if (flowNode.isNull("complainPerson")) {
						modelMap.put("complainPerson", "");
					} else {
						modelMap.put("complainPerson", flowNode.getString("complainPerson"));
					}
					if (flowNode.isNull("contactPhone")) {
						modelMap.put("contactPhone", "");
					} else {
						modelMap.put("contactPhone", flowNode.getString("contactPhone"));
					}
					if (flowNode.isNull("shortPhone")) {
						modelMap.put("shortPhone", "");
					} else {
						modelMap.put("shortPhone", flowNode.getString("shortPhone"));
					}
					if (flowNode.isNull("stayTime")) {
						modelMap.put("stayTime", "");
					} else {
						modelMap.put("stayTime", flowNode.getString("stayTime"));
					}
					// updateTime and nodeCodeDesc are required: a node without them makes the
					// whole result null.
					modelMap.put("updateTime", flowNode.getString("updateTime"));
					modelMap.put("nodeCodeDesc", flowNode.getString("nodeCodeDesc"));
					list.add(modelMap);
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
