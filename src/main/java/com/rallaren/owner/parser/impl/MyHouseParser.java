/*
 * Groups the houses in a response by community. The result is a map holding only "houseList", or
 * null when "error" is non-zero. Each community becomes a map of communityId, communityName and
 * "list", a list of HouseModel built from its matchList. Fields are read with opt methods, so
 * absent text fields become empty strings instead of throwing.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHouseParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		// optInt returns 0 when "error" is missing, so a response without that key is treated as
		// success.
		int errorCode = json.optInt("error");
		if (errorCode == 0) {
			JSONArray communityList = json.optJSONObject("data").optJSONArray(
					"communityList");
			map = new HashMap<String, Object>();
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < communityList.length(); j++) {
				JSONObject communityData = communityList.optJSONObject(j);
				JSONArray dataArray = communityData.optJSONArray("matchList");
				// Communities with no matchList, or an empty one, are left out entirely, so
				// houseList can be shorter than communityList.
				if(dataArray == null || dataArray.length()<1){
					continue;
				}
				HashMap<String, Object> areaMap = new HashMap<String, Object>();
				areaMap.put("communityId",
						communityData.optString("communityId"));
				areaMap.put("communityName",
						communityData.optString("communityName"));
				List<HouseModel> hmlist = new ArrayList<HouseModel>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject data = dataArray.optJSONObject(i);
					HouseModel houseModel = new HouseModel();
					houseModel.setCheckId(data.optString("checkId"));
					houseModel.setHouseId(data.optString("houseId"));
					houseModel.setHouseDetail(data.optString("houseDetail"));
					houseModel.setCheckType(data.optString("checkType"));
					// isDefault is set only when present and non-null, while certificateStatus
					// falls back to an empty string.
					if(!data.isNull("isDefault")){
						houseModel.setIsDefault(data.optString("isDefault"));
					}
					if(!data.isNull("certificateStatus")){
						houseModel.setCertificateStatus(data.optString("certificateStatus"));
					}else{
						houseModel.setCertificateStatus("");
					}

					houseModel.setRemark(data.optString("remark"));
					hmlist.add(houseModel);
				}
				areaMap.put("list", hmlist);
				list.add(areaMap);
			}
			map.put("houseList", list);
		}
		return map;
	}

}
