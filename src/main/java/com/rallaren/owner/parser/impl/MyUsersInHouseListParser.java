/*
 * Flattens a community, house and account tree into one list of house maps under "data". Each
 * house map carries its community's id and name, houseId, houseName, and a list of account maps
 * with userAccount, checkType, checkId and certificateStatus. Most reads use get methods, so one
 * missing required key anywhere makes the whole call return null through the catch. A non-zero
 * error also returns null.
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

public class MyUsersInHouseListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;

		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0) {
				List<HashMap<String, Object>> houselist = null;
				map = new HashMap<String, Object>();
				JSONObject data = json.getJSONObject("data");
				JSONArray areaArray = data.getJSONArray("communityList");
				// houses of all communities go into one flat list
				if (areaArray.length() > 0) {
					// With an empty communityList, houselist stays null and "data" maps to null.
					// The loop below then runs zero times, so the null list is never used.
					houselist = new ArrayList<HashMap<String, Object>>();
				}
				for (int i = 0; i < areaArray.length(); i++) {
					JSONObject areaOB = areaArray.getJSONObject(i);
					// Community id and name are read once per community and copied into each of
					// its house maps.
					String communityId = areaOB.getString("communityId");
					String communityName = areaOB.getString("communityName");
					JSONArray houseArray = areaOB.getJSONArray("dataList");
					for (int j = 0; j < houseArray.length(); j++) {
						HashMap<String, Object> houseMap = new HashMap<String, Object>();
						JSONObject houseOB = houseArray.getJSONObject(j);
						houseMap.put("communityId", communityId);
						houseMap.put("communityName", communityName);
						houseMap.put("houseId", houseOB.getString("houseId"));
						houseMap.put("houseName", houseOB.getString("houseName"));

						JSONArray accountArray = houseOB
								.getJSONArray("matchList");
						List<HashMap<String, String>> accountlist = new ArrayList<HashMap<String, String>>();
						for (int z = 0; z < accountArray.length(); z++) {
							HashMap<String, String> accountMap = new HashMap<String, String>();
							JSONObject accountOB = accountArray.getJSONObject(z);
							accountMap.put("userAccount",
									accountOB.getString("userAccount"));
							accountMap.put("checkType",
									accountOB.getString("checkType"));
							accountMap.put("checkId",
									accountOB.getString("checkId"));
							// certificateStatus is the only optional account field; a null or
							// absent value becomes an empty string.
							if(!accountOB.isNull("certificateStatus")){
								accountMap.put("certificateStatus",accountOB.getString("certificateStatus"));
							}else{
								accountMap.put("certificateStatus","");
							}

							accountlist.add(accountMap);
						}
						// The account list is put even when empty, so a house with an empty
						// matchList still has a "data" key.
						houseMap.put("data", accountlist);

						houselist.add(houseMap);

					}
				}
				map.put("data", houselist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;

	}

}
