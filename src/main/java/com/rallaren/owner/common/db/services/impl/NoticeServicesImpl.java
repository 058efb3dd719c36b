/*
 * Fetches community notices from the server and caches them per login name and community.
 * requestNetNoticeList sends a time cursor read from the SharedPreferences file "warmHome" and
 * supplies the JSON parser that HttpRequestUtils applies to the reply. saveNoticeList upserts a
 * parsed list under the current user, and loadNoticeList pages through the cache with the newest
 * first. All three take the community, and the first two also take the login name, from the shared
 * WarmhomeContants.userInfo, so it must be filled before any of them is called.
 */
package com.rallaren.owner.common.db.services.impl;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.os.Handler;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.db.WarmhomeDBHelper;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.model.NoticeListModel;
import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区公告：从服务器按时间游标取列表，缓存在本地数据库（按登录名和小区）
 */
public class NoticeServicesImpl {

	/**
	 * 请求公告列表
	 *
	 * @param type 0刷新(带上次的refreshTime)，1加载更多(带上次的moreTime)；
	 *            结果为{matchTotal, refreshTime, moreTime, data: ArrayList<NoticeListModel>}
	 */
	public void requestNetNoticeList(Activity activity, Handler handler, int type) {
		SharedPreferences warmHome = activity.getSharedPreferences("warmHome",
				Context.MODE_PRIVATE);
		// The key ties each cursor to one user and community. For example, login "alice" in
		// community "c1" gives "_alice_c1", so the refresh cursor is read from
		// "noticerefreshTime_alice_c1".
		String key = "_" + WarmhomeContants.userInfo.getLoginName() + "_"
				+ WarmhomeContants.userInfo.getCommunityId();
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Only one of the two cursors is sent. If nothing is stored yet, an empty string is sent.
		if (type == 0) {
			pMap.put("refreshTime", warmHome.getString("noticerefreshTime" + key, ""));
		} else {
			pMap.put("moreTime", warmHome.getString("noticemoreTime" + key, ""));
		}
		// The handler and activity are passed straight to HttpRequestUtils along with the parser;
		// this class does not post anything to the handler itself.
		HttpRequestUtils.postRequest(WarmhomeContants.findSelfCommunityBulletin,
				pMap, new MyParser() {
					@Override
					public Map<String, Object> parser(JSONObject json) {
						try {
							// A non-zero error code and a JSONException both make the parser
							// return null.
							if (json.getInt("error") != 0) {
								return null;
							}
							JSONObject data = json.getJSONObject("data");
							ArrayList<NoticeListModel> list = new ArrayList<NoticeListModel>();
							// optJSONArray gives null when matchList is absent, and the loop
							// condition then yields an empty list instead of throwing.
							JSONArray matchList = data.optJSONArray("matchList");
							for (int i = 0; matchList != null && i < matchList.length(); i++) {
								JSONObject item = matchList.getJSONObject(i);
								NoticeListModel notice = new NoticeListModel();
								// optString gives "" for a missing field, so model fields are
								// never null here.
								notice.setCommunityBulletinId(item.optString("communityBulletinId"));
								notice.setTitle(item.optString("title"));
								notice.setUrl(item.optString("url"));
								notice.setImportantLevelCode(item.optString("importantLevelCode"));
								notice.setSendTime(item.optString("sendTime"));
								notice.setIntroduction(item.optString("introduction"));
								notice.setReadFlag(item.optString("readFlag"));
								list.add(notice);
							}
							Map<String, Object> map = new HashMap<String, Object>();
							// matchTotal is read with getInt, unlike the optional fields. A reply
							// without it throws JSONException, and the whole result becomes null.
							map.put("matchTotal", data.getInt("matchTotal"));
							map.put("refreshTime", data.optString("refreshTime"));
							map.put("moreTime", data.optString("moreTime"));
							map.put("data", list);
							return map;
						} catch (JSONException e) {
							e.printStackTrace();
							return null;
						}
					}
				}, handler, activity);
	}

	/** 保存到当前用户、当前小区的缓存中，已有的同一公告被替换 */
	public boolean saveNoticeList(Context context, String dbName,
			CursorFactory factory, int version, ArrayList<NoticeListModel> list) {
		String loginName = WarmhomeContants.userInfo.getLoginName();
		String communityId = WarmhomeContants.userInfo.getCommunityId();
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getWritableDatabase();
		// The whole list is saved in one transaction, so either every notice is stored or none is.
		db.beginTransaction();
		try {
			// For each notice, any row with the same login, community and bulletin id is deleted
			// first. Saving an already cached notice therefore replaces it instead of duplicating
			// it, and the new row gets a new _id.
			for (NoticeListModel notice : list) {
				db.delete(WarmhomeDBHelper.TABLE_NOTICE,
						"loginName=? and communityId=? and communityBulletinId=?",
						new String[] { loginName, communityId, notice.getCommunityBulletinId() });
				ContentValues values = new ContentValues();
				values.put("loginName", loginName);
				values.put("communityId", communityId);
				values.put("communityBulletinId", notice.getCommunityBulletinId());
				values.put("title", notice.getTitle());
				values.put("url", notice.getUrl());
				values.put("importantLevelCode", notice.getImportantLevelCode());
				values.put("sendTime", notice.getSendTime());
				values.put("introduction", notice.getIntroduction());
				values.put("readFlag", notice.getReadFlag());
				db.insert(WarmhomeDBHelper.TABLE_NOTICE, null, values);
			}
			db.setTransactionSuccessful();
			// Returning inside try still runs finally, which commits because
			// setTransactionSuccessful has just been called. If anything throws, the transaction
			// rolls back and the exception propagates, so false is never returned.
			return true;
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 按发布时间倒序读取缓存
	 *
	 * @param limit "偏移,条数"，如"15,15"
	 */
	public ArrayList<NoticeListModel> loadNoticeList(String loginName,
			Context context, String dbName, CursorFactory factory, int version,
			String limit) {
		ArrayList<NoticeListModel> list = new ArrayList<NoticeListModel>();
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getReadableDatabase();
		// The login name comes from the parameter, but the community always comes from userInfo.
		Cursor cursor = db.query(WarmhomeDBHelper.TABLE_NOTICE, null,
				"loginName=? and communityId=?",
				new String[] { loginName, WarmhomeContants.userInfo.getCommunityId() },
				null, null, "sendTime desc, _id", limit);
		try {
			while (cursor.moveToNext()) {
				NoticeListModel notice = new NoticeListModel();
				notice.setCommunityBulletinId(cursor.getString(cursor
						.getColumnIndex("communityBulletinId")));
				notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				notice.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				notice.setImportantLevelCode(cursor.getString(cursor
						.getColumnIndex("importantLevelCode")));
				notice.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
				notice.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
				notice.setReadFlag(cursor.getString(cursor.getColumnIndex("readFlag")));
				list.add(notice);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
