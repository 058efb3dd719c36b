/*
 * Builds one page of community activities. When error is 0, it returns matchTotal, totalPage and a
 * "data" list of ActivitiesListModel objects filled from data.matchList. Each activity is stamped
 * with the current user's login name. A nonzero error or a JSONException yields null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.model.ActivitiesListModel;
import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是社区活动列表的解析器
 */
public class CommunityActivitiesListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {

		Map<String, Object> map = null;
		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0) {
				JSONObject data = json.getJSONObject("data");
				// Both counts are required; a missing one throws before the map is created.
				int matchTotal = data.getInt("matchTotal");
				int totalPage = data.getInt("totalPage");
				map = new HashMap<String, Object>();

				// 社区活动列表内容
				ArrayList<ActivitiesListModel> list = null;
				// matchList is read only when matchTotal is positive, so a zero-match response may
				// omit it. In that case "data" is null rather than an empty list.
				if (matchTotal > 0) {
					JSONArray matchList = data.getJSONArray("matchList");
					list = new ArrayList<ActivitiesListModel>();
					for (int i = 0; i < matchList.length(); i++) {
						ActivitiesListModel activity = new ActivitiesListModel();
						JSONObject tempjb = matchList.getJSONObject(i);

						// Every field tolerates absence or JSON null: activityId defaults to 0 and
						// the string fields default to an empty string. A single sparse entry
						// therefore does not fail the whole page.
						if (!tempjb.isNull("activityId")) {
							activity.setActivityId(tempjb.getInt("activityId"));
						} else {
							activity.setActivityId(0);
						}

						if (!tempjb.isNull("createTime"))	{
							activity.setCreateTime(tempjb.getString("createTime"));
						} else	{
							activity.setCreateTime("");
						}

						if (!tempjb.isNull("detailUrl"))	{
							activity.setDetailUrl(tempjb.getString("detailUrl"));
						} else	{
							activity.setDetailUrl("");
						}

						if (!tempjb.isNull("smallPicUrl"))	{
							activity.setSmallPicUrl(tempjb.getString("smallPicUrl"));
						} else	{
							activity.setSmallPicUrl("");
						}

						if (!tempjb.isNull("status"))	{
							activity.setStatus(tempjb.getString("status"));
						} else	{
							activity.setStatus("");
						}

						if (!tempjb.isNull("statusDesc")) {
							activity.setStatusDesc(tempjb.getString("statusDesc"));
						} else {
							activity.setStatusDesc("");
						}

						if (!tempjb.isNull("title")) {
							activity.setTitle(tempjb.getString("title"));
						} else {
							activity.setTitle("");
						}

						// The login name comes from the shared WarmhomeContants.userInfo, not from
						// the response, so that user info must be set before parsing. Every
						// activity on the page gets the same value.
						activity.setLoginName(WarmhomeContants.userInfo.getLoginName());

						list.add(activity);
					}
				}
				map.put("matchTotal", matchTotal);
				map.put("totalPage", totalPage);
				map.put("data", list);

			}

			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
