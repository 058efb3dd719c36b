/*
 * Parses one page of the report list into a map that always holds error and errorMessage. When
 * error is 0 it also holds the overall total and a list of ReportModel built from data.matchList.
 * It returns null if error, data or total cannot be read.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.model.ReportModel;
import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报事报修列表
 */
public class ReportParser implements MyParser {

	/**
	 * 总是带error和errorMessage；error为0时另有总数"total"和本页的ReportModel列表"data"
	 * （没有matchList时为null）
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
				// getInt throws when total is missing, and that turns the whole result into null.
				rMap.put("total", data.getInt("total"));
				ArrayList<ReportModel> list = null;
				// An absent or null matchList leaves "data" null rather than an empty list.
				if (!data.isNull("matchList")) {
					JSONArray matchList = data.getJSONArray("matchList");
					list = new ArrayList<ReportModel>();
					for (int i = 0; i < matchList.length(); i++) {
						JSONObject temp = matchList.getJSONObject(i);
						ReportModel reportModel = new ReportModel();
						// optString fills "" for each missing field, so one incomplete item does
						// not fail the page.
						reportModel.setFlowInstanceId(temp.optString("flowInstanceId"));
						reportModel.setMatterTypeName(temp.optString("matterTypeName"));
						reportModel.setStatusName(temp.optString("statusName"));
						reportModel.setEventDetail(temp.optString("eventDetail"));
						reportModel.setCreateTime(temp.optString("createTime"));
						list.add(reportModel);
					}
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
