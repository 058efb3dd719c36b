/*
 * Parses a paged list of point records. When the error is 0 it returns matchTotal, totalPage and
 * "data"; otherwise, or on any JSONException, it returns null. Each record map always has
 * recordDesc, signinTime and recordCount, with an empty string used for any null or absent field.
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

public class MyPointDetailListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				JSONObject data = json.getJSONObject("data");
				int matchTotal = data.getInt("matchTotal");
				int totalPage = data.getInt("totalPage");
				// The map is created only after both totals are read, so a missing total leaves
				// the result null.
				map = new HashMap<String, Object>();
				
				List<HashMap<String, String>> list = null;
				// A matchTotal of 0 leaves "data" null. The loop count comes from matchList, so it
				// may differ from matchTotal.
				if (matchTotal > 0) {
					JSONArray matchList = data.getJSONArray("matchList");// 来往积分明细列表
					list = new ArrayList<HashMap<String,String>>();
					JSONObject tempjb;
					for (int i = 0; i < matchList.length(); i++) {
						HashMap<String, String> dMap = new HashMap<String, String>();
						tempjb = matchList.getJSONObject(i);
						if (!tempjb.isNull("recordDesc")) {
							dMap.put("recordDesc",
									tempjb.getString("recordDesc"));
						}else{
							dMap.put("recordDesc","");
						}
						if(!tempjb.isNull("signinTime")){
							dMap.put("signinTime",tempjb.getString("signinTime"));
						}else{
							dMap.put("signinTime","");
						}
						if(!tempjb.isNull("recordCount")){
							dMap.put("recordCount",tempjb.getString("recordCount"));
						}else{
							dMap.put("recordCount","");
						}
						list.add(dMap);
					}
				}

				map.put("matchTotal", matchTotal);
				map.put("totalPage", totalPage);
				map.put("data", list);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

}
