/*
 * Turns a month-card response into a result map. Whenever the input is non-null, "error" is stored
 * as text and "errorMessage" is copied. Only when the code is 0 are plateNoTotal, parkType and
 * "data" added. "data" holds one MonthCardListModel per plate entry, and each entry's optional
 * userList becomes a list of mobileNo/bindingType string maps. A null input yields an empty map
 * rather than null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.model.MonthCardListModel;
import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthCardInfoParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = new HashMap<String, Object>();
		List<MonthCardListModel> lists = null;
		if (json != null) {
			int error = json.optInt("error");
			String errorMessage = json.optString("errorMessage");
			// The code is kept as a String, so 0 becomes "0"; readers of this map must compare
			// text, not an integer.
			rMap.put("error", error + "");
			rMap.put("errorMessage", errorMessage);
			if (error == 0) {//获取数据
				JSONObject data = json.optJSONObject("data");
				JSONArray plateNoList = data.optJSONArray("plateNoList");
				int plateNoTotal = data.optInt("plateNoTotal");
				String parkType = data.optString("parkType");
				// The list is created only when plateNoTotal is positive, so a total of 0 puts
				// "data" as null. The loop length comes from plateNoList itself, not from the
				// total.
				if (plateNoTotal > 0) {
					lists = new ArrayList<MonthCardListModel>();
					for (int i = 0; i < plateNoList.length(); i++) {
						// json now points at each plate entry in turn; after this the outer
						// response is no longer read, because the later puts use locals.
						json = plateNoList.optJSONObject(i);
						MonthCardListModel monthCardListModel = new MonthCardListModel();
						monthCardListModel.setPlateNo(json.optString("plateNo"));
						monthCardListModel.setLockStatus(json.optString("lockStatus"));
						monthCardListModel.setCardType(json.optString("cardType"));
						monthCardListModel.setIsInPark(json.optString("isInPark"));
						monthCardListModel.setBeginTime(json.optString("beginTime"));
						monthCardListModel.setEndTime(json.optString("endTime"));
						monthCardListModel.setAutoFlag(json.optString("autoFlag"));
						monthCardListModel.setParkId(json.optString("parkInfoId"));
						monthCardListModel.setParkId(json.optString("parkId"));
						monthCardListModel.setCardId(json.optString("cardId"));
						monthCardListModel.setIsOwner(json.optString("isOwner"));
						monthCardListModel.setOwnerMobile(json.optString("ownerMobile"));
						monthCardListModel.setCardTypeCode(json.optString("cardTypeCode"));
						JSONArray userList = json.optJSONArray("userList");
						// setUserList is not called when userList is absent or empty.
						if(userList != null && userList.length()>0){
							ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String,String>>();
							HashMap<String, String> tempMap;
							for (int j = 0; j < userList.length(); j++) {
								json = userList.optJSONObject(j);
								tempMap = new HashMap<String, String>();
								tempMap.put("mobileNo", json.optString("mobileNo"));
								tempMap.put("bindingType", json.optString("bindingType"));
								tempList.add(tempMap);
							}
							monthCardListModel.setUserList(tempList);
						}
						lists.add(monthCardListModel);
					}
				}
				rMap.put("plateNoTotal", plateNoTotal);
				rMap.put("parkType", parkType);
				rMap.put("data", lists);
			}
		}
		return rMap;
	}
}
