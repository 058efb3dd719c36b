/*
 * Keeps the current user's profile in the userinfo table, one row per loginName, and moves it into
 * and out of the shared WarmhomeContants.userInfo. loadUserinfo copies a stored row into userInfo.
 * The three update methods write to the row whose loginName equals userInfo's login name at the
 * time of the call. Each call opens and closes its own database.
 */
package com.rallaren.owner.common.db.services.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.db.WarmhomeDBHelper;
import com.rallaren.owner.model.UserModel;

/**
 * 当前用户资料的本地缓存，以登录名为键
 */
public class UserServicesImpl {

	/** 读出loginName的资料填入WarmhomeContants.userInfo；没有记录时userInfo不变 */
	public void loadUserinfo(Context context, String dbName, CursorFactory factory,
			int version, String loginName) {
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getReadableDatabase();
		Cursor cursor = db.query(WarmhomeDBHelper.TABLE_USER, null, "loginName=?",
				new String[] { loginName }, null, null, null);
		try {
			// loginName is the primary key, so there is at most one row. Only the profile fields
			// are copied; userInfo's login name and community id stay as they were.
			if (cursor.moveToFirst()) {
				UserModel user = WarmhomeContants.userInfo;
				user.setMobileNo(cursor.getString(cursor.getColumnIndex("mobileNo")));
				// The column is "name" while the model field is userName; the update methods use
				// the same mapping.
				user.setUserName(cursor.getString(cursor.getColumnIndex("name")));
				user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				user.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				user.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));
				user.setPersonalMark(cursor.getString(cursor.getColumnIndex("personalMark")));
				user.setBirthday(cursor.getLong(cursor.getColumnIndex("birthday")));
				user.setEmSmallPicUrl(cursor.getString(cursor.getColumnIndex("emSmallPicUrl")));
			}
		} finally {
			cursor.close();
			db.close();
		}
	}

	/** 保存服务器返回的当前用户资料 */
	public void updateUserinfo(Context context, String dbName, CursorFactory factory,
			int version, UserModel userModel) {
		if (userModel == null) {
			return;
		}
		ContentValues values = new ContentValues();
		// The row key comes from userInfo, not from userModel, so the profile is always stored
		// under the logged-in user.
		values.put("loginName", WarmhomeContants.userInfo.getLoginName());
		values.put("mobileNo", userModel.getMobileNo());
		values.put("name", userModel.getUserName());
		values.put("nickName", userModel.getNickName());
		values.put("email", userModel.getEmail());
		values.put("sex", userModel.getSex());
		values.put("favorite", userModel.getFavorite());
		values.put("personalMark", userModel.getPersonalMark());
		values.put("birthday", userModel.getBirthday());
		values.put("emSmallPicUrl", userModel.getEmSmallPicUrl());
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getWritableDatabase();
		// replace is INSERT OR REPLACE. An existing row with the same loginName is removed and the
		// new one inserted, so every column takes the value from userModel, null included.
		db.replace(WarmhomeDBHelper.TABLE_USER, null, values);
		db.close();
	}

	/**
	 * 修改当前用户的一项资料
	 *
	 * @param type 字段名：nickName、name、email、favorite、personalMark、sex
	 */
	public void updateUserInfoForOnlyOne(Context context, String dbName,
			CursorFactory factory, int version, String type, String content) {
		ContentValues values = new ContentValues();
		// type is used directly as the column name, so it must be one of the userinfo columns
		// listed above. If the user has no row yet, update changes zero rows and nothing is
		// stored.
		values.put(type, content);
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getWritableDatabase();
		db.update(WarmhomeDBHelper.TABLE_USER, values, "loginName=?",
				new String[] { WarmhomeContants.userInfo.getLoginName() });
		db.close();
	}

	/** 换手机号后，登录名和手机号都改为新号码 */
	public void updateUserInfo4ChangeMobileNo(Context context, String dbName,
			CursorFactory factory, int version, String newMobileNo) {
		ContentValues values = new ContentValues();
		// This changes the primary key itself. Later updates look up the row by userInfo's login
		// name, so that name must also be switched to the new number before they can find the row
		// again.
		values.put("loginName", newMobileNo);
		values.put("mobileNo", newMobileNo);
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getWritableDatabase();
		db.update(WarmhomeDBHelper.TABLE_USER, values, "loginName=?",
				new String[] { WarmhomeContants.userInfo.getLoginName() });
		db.close();
	}
}
