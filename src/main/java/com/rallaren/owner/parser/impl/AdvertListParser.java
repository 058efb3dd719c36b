/*
 * Turns the home-module reply into cached raw text and then into models. parser only checks code,
 * and on "001" returns the whole reply as a string. parserStartPage, parserHomeList and
 * parserShopCatalogs later re-read that string, each taking its own part. The last two share
 * getRow, which maps a module's type to the class Gson should build.
 */
package com.rallaren.owner.parser.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.model.AdvertModel;
import com.rallaren.owner.model.DifferenceListModel;
import com.rallaren.owner.model.HomeListHotGroupModel;
import com.rallaren.owner.model.HomeListHotShopModel;
import com.rallaren.owner.model.HomeListHotSkusModel;
import com.rallaren.owner.model.HomeListShopCatalogsModel;
import com.rallaren.owner.model.ModuleSettingsModel;
import com.rallaren.owner.parser.MyParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块和广告（乐乐购queryModuleSettings）的解析器。
 * 应答：{"code":"001","msg":..,"startPage":[开屏广告],"modules":[{"type":0-7,"list":[..]}]}，
 * modules的type见DifferenceListModel。应答原文作为首页数据缓存（SharedPreferences "warmHome_advertList"
 * 的"data_小区id_登录名"），开屏广告、首页各行和周边商家的分类栏都从缓存的原文解析。
 */
public class AdvertListParser implements MyParser {

	/**
	 * code为"001"时"data"为应答原文，供缓存和parserHomeList等解析
	 */
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> rMap = null;
		try {
			// A missing or null code yields a null map, so callers can tell an unusable reply from
			// a non-"001" one that still carries code and msg.
			if (!json.isNull("code")) {
				String code = json.getString("code");
				rMap = new HashMap<String, Object>();
				rMap.put("code", code);
				rMap.put("msg", json.optString("msg"));
				if ("001".equals(code)) {
					// data is the full reply text, not a parsed part, so the cached string can
					// later be passed to the String-based parsers here.
					rMap.put("data", json.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

	/**
	 * 开屏广告："list"为List<AdvertModel>，没有时为null；原文有误返回null
	 */
	public Map<String, Object> parserStartPage(String stringData) {
		Map<String, Object> rMap = null;
		try {
			JSONObject json = new JSONObject(stringData);
			rMap = new HashMap<String, Object>();
			List<AdvertModel> list = null;
			// A missing startPage leaves list null while the map is still returned: a null list
			// means no ads, and a null map means bad text.
			if (!json.isNull("startPage")) {
				list = new Gson().fromJson(json.getJSONArray("startPage").toString(),
						new TypeToken<ArrayList<AdvertModel>>() {
						}.getType());
			}
			rMap.put("list", list);
		} catch (JSONException e) {
			e.printStackTrace();
			rMap = null;
		} catch (JsonParseException e) {
			// Gson reports bad item JSON with its own unchecked exception, which the JSONException
			// catch would not cover.
			e.printStackTrace();
			rMap = null;
		}
		return rMap;
	}

	/**
	 * 首页各行，按modules的顺序；type不在0-7的行不要；原文有误返回null
	 */
	public List<DifferenceListModel> parserHomeList(String stringData) {
		List<DifferenceListModel> list = null;
		try {
			// A missing modules array throws here, and the whole result becomes null rather than
			// an empty list.
			JSONArray modules = new JSONObject(stringData).getJSONArray("modules");
			list = new ArrayList<DifferenceListModel>();
			for (int i = 0; i < modules.length(); i++) {
				DifferenceListModel model = getRow(modules.getJSONObject(i));
				// For example, a module with type 9 gets null from getRow and is skipped, while
				// the rows around it keep their order.
				if (model != null) {
					list.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		} catch (JsonParseException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 商家分类（type为4的第一行），列表为HomeListShopCatalogsModel；没有或原文有误返回null
	 */
	public DifferenceListModel parserShopCatalogs(String stringData) {
		try {
			JSONArray modules = new JSONObject(stringData).getJSONArray("modules");
			for (int i = 0; i < modules.length(); i++) {
				JSONObject module = modules.getJSONObject(i);
				// Only the first type 4 module is used. A module lacking type makes getInt throw,
				// which ends the search and returns null even if a later module has type 4.
				if (module.getInt("type") == 4) {
					return getRow(module);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 按type把一行的list转为对应的model列表 */
	private DifferenceListModel getRow(JSONObject module) throws JSONException {
		int type = module.getInt("type");
		Type listType;
		// Types 0 and 1 share AdvertModel, and types 2 and 3 share ModuleSettingsModel, so only
		// the row type tells them apart afterwards.
		switch (type) {
		case 0:// 轮播广告
		case 1:// 三格广告
			// The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
			// builds AdvertModel objects instead of maps.
			listType = new TypeToken<ArrayList<AdvertModel>>() {
			}.getType();
			break;
		case 2:// 运营位
		case 3:
			listType = new TypeToken<ArrayList<ModuleSettingsModel>>() {
			}.getType();
			break;
		case 4:// 热门分类
			listType = new TypeToken<ArrayList<HomeListShopCatalogsModel>>() {
			}.getType();
			break;
		case 5:// 热销商家
			listType = new TypeToken<ArrayList<HomeListHotShopModel>>() {
			}.getType();
			break;
		case 6:// 热销商品
			listType = new TypeToken<ArrayList<HomeListHotSkusModel>>() {
			}.getType();
			break;
		case 7:// 热销团购
			listType = new TypeToken<ArrayList<HomeListHotGroupModel>>() {
			}.getType();
			break;
		default:
			// An unknown type returns before list is read, so a row with an unexpected type never
			// throws.
			return null;
		}
		// A module without list throws JSONException, which each caller catches and turns into a
		// null result.
		List<?> list = new Gson().fromJson(module.getJSONArray("list").toString(), listType);
		return new DifferenceListModel(type, list);
	}

}
