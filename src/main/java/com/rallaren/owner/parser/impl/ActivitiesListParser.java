/*
 * Parses a single-promotion response into a map with "code", "msg" and "data". When "activity" is
 * present, data holds that activity's name, pic, startTime, endTime and status, plus "lists". The
 * first element of lists is a map holding only the activity pic, and after it comes one all-string
 * map for each sku. Any missing key or type mismatch throws JSONException, and the method then
 * returns null instead of a partial map.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销列表解析
 */

public class ActivitiesListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject jsonObject) {
		Map<String, Object> rMap = new HashMap<String, Object>();
		try {
			/*{
				 "code": "200",
				 "msg": "成功返回",
				 "activity": {
				  "name": "示例促销",        //名称
				  "pic": "http://203.0.113.10/pictures/example",
				  "startTime": "2015-08-27",       //开始时间
				  "endTime": "2015-09-30",        //结束时间
				  "status": "80",         //状态: 20:新建,80:生效,37:结束,99:失效
				  "skus": [             //商品列表
				   {
				    "id": "example-id",
				    "bn": "002",
				    "name": "示例商品",
				    "spec": "1份",
				    "deliveryMinute": "10",			//送货时间（分钟）
				    "pic": "http://203.0.113.10/pictures/example",
				    "stock": 18522,					//库存量
				    "dayLimit": 0,					//每天限购
				    "orderLimit": 10,				//单笔订单限制
				    "stockStatus": "1",				//无限库存 0:false 1:ture
				    "sales": 0,						//销售数量
				    "origPrice": 9.00,				//原价
				    "salePrice": 7.00				//售价
				   }
				  ]
				 }
				}*/
			String code, msg;
			code = jsonObject.getString("code");
			msg = jsonObject.getString("msg");
			// Stays null when "activity" is absent or JSON null; in that case the result still
			// carries code and msg, but data is null.
			HashMap<String, Object> data = null;
			if (!jsonObject.isNull("activity")) {
				data = new HashMap<String, Object>();

				JSONObject activity = jsonObject.getJSONObject("activity");
				// An empty activity object leaves data as an empty map, not null, and it has no
				// "lists" key.
				if (activity != null && activity.length() > 0) {

					ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>(); // skus集合

					data.put("name", activity.getString("name"));
					data.put("pic", activity.getString("pic"));
					data.put("startTime", activity.getString("startTime"));
					data.put("endTime", activity.getString("endTime"));
					data.put("status", activity.getString("status"));

					// 第一项为活动图片
					HashMap<String, String> t = new HashMap<String, String>();
					t.put("pic", activity.getString("pic"));

					lists.add(t);
					// "lists" is added to data only inside this block. If "skus" is missing or
					// null, data has no "lists" key even though the pic entry was built.
					if (!activity.isNull("skus")) {
						JSONArray skus = activity.getJSONArray("skus");// skus
						if (skus != null && skus.length() > 0) {
							for (int i = 0; i < skus.length(); i++) {
								JSONObject obj = skus.getJSONObject(i);
								HashMap<String, String> tempMap = new HashMap<String, String>();
								tempMap.put("id", obj.getString("id"));
								tempMap.put("bn", obj.getString("bn"));
								tempMap.put("name", obj.getString("name"));
								tempMap.put("spec", obj.getString("spec"));
								// getInt followed by + "" turns the value into text; org.json also
								// accepts a numeric string here, so "10" becomes 10 and then "10".
								tempMap.put("deliveryMinute", obj
										.getInt("deliveryMinute") + "");
								tempMap.put("pic", obj.getString("pic"));
								tempMap.put("stock", obj.getInt("stock") + "");
								tempMap.put("dayLimit",
										obj.getInt("dayLimit") + "");
								tempMap.put("orderLimit",
										obj.getInt("orderLimit") + "");
								tempMap.put("stockStatus",
										obj.getString("stockStatus"));
								tempMap.put("sales", obj.getInt("sales") + "");
								// Double.toString formatting is used, so a JSON 9.00 becomes "9.0"
								// and 7.00 becomes "7.0", not the original text.
								tempMap.put("origPrice",
										obj.getDouble("origPrice") + "");
								tempMap.put("salePrice",
										obj.getDouble("salePrice") + "");
								if (tempMap != null && tempMap.size() > 0)
									lists.add(tempMap);
							}
						}

						// Here lists always holds at least the pic entry, so an empty skus array
						// still produces a one-element "lists".
						if (lists != null && lists.size() > 0) {
							data.put("lists", lists);
						}
					}
				}
			}
			rMap.put("code", code);
			rMap.put("msg", msg);
			rMap.put("data", data);
		} catch (JSONException e2) {
			e2.printStackTrace();
			return null;
		}

		return rMap;
	}

}
