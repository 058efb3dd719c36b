/*
 * Builds option lists from an address response when the error is 0. The result holds
 * "buildingList" and "areaList"; each entry is a map of code, value and a fixed type naming the id
 * field it came from. Building entries may also carry a nested "unitList" of the same shape. Only
 * the first element of dataList is read. A non-zero error, or a JSONException from a missing
 * required key, returns null.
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

public class NewReport4AddressListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0) {
				JSONObject data = json.getJSONObject("data");
				map = new HashMap<String, Object>();
				List<HashMap<String, Object>> buildingList = new ArrayList<HashMap<String,Object>>();
				List<HashMap<String, Object>> areaList = new ArrayList<HashMap<String,Object>>();
				// Both lists go into the map before they are filled. They are therefore present
				// but empty when dataList is empty or lacks these keys, and the entries added
				// later are seen through the same references.
				map.put("buildingList", buildingList);
				map.put("areaList", areaList);
				JSONArray datalist = data.getJSONArray("dataList");
				if(datalist.length()>0){
					JSONObject temp = datalist.getJSONObject(0);
					if (!temp.isNull("buildingList")) {
						JSONArray buildinglist = temp.getJSONArray("buildingList");
						for (int i = 0; i < buildinglist.length(); i++) {
							JSONObject tempBuilding = buildinglist.getJSONObject(i);
							HashMap<String, Object> buildingObject = new HashMap<String, Object>();
							// The building map is added to the list before its fields are set;
							// later puts still reach callers because the list holds the reference.
							buildingList.add(buildingObject);;
							buildingObject.put("code", tempBuilding.getString("buildingId"));
							buildingObject.put("value", tempBuilding.getString("buildingName"));
							buildingObject.put("type", "buildingId");
							// unitList is put only when the building has a non-null unitList, so
							// callers must allow for the key being absent.
							if(!tempBuilding.isNull("unitList")){
								List<HashMap<String, Object>> unitList = new ArrayList<HashMap<String,Object>>();
								buildingObject.put("unitList", unitList);
								JSONArray unitlist = tempBuilding.getJSONArray("unitList");
								for (int j = 0; j < unitlist.length(); j++) {
									JSONObject tempUnit = unitlist.getJSONObject(j);
									HashMap<String, Object> unitObject = new HashMap<String, Object>();
									unitList.add(unitObject);
									unitObject.put("code", tempUnit.getString("unitId"));
									unitObject.put("value", tempUnit.getString("unitName"));
									unitObject.put("type", "unitId");
								}
							}
						}
					}
					if(!temp.isNull("areaList")){
						JSONArray arealist = temp.getJSONArray("areaList");
						for (int i = 0; i < arealist.length(); i++) {
							JSONObject tempArea = arealist.getJSONObject(i);
							HashMap<String, Object> areaObject = new HashMap<String, Object>();
							areaList.add(areaObject);
							
							// For example, {"areaId":"7","areaName":"North"} becomes code "7",
							// value "North", type "areaId".
							areaObject.put("code", tempArea.getString("areaId"));
							areaObject.put("value", tempArea.getString("areaName"));
							areaObject.put("type", "areaId");
						}
					}
				}
			}

		} catch (JSONException e) {
			map = null;
			e.printStackTrace();
		}
		return map;
	}

}
