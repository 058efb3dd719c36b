/*
 * Caches dictionary entries per dataType and communityId in the dic table. saveDicList replaces
 * the whole set for one type and community in a single transaction. loadFromLocal reads the set
 * back in insertion order, optionally narrowed to one parentCode. Each call opens and closes its
 * own database.
 */
package com.rallaren.owner.common.db.services.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.rallaren.owner.common.db.WarmhomeDBHelper;
import com.rallaren.owner.model.DicModel;

import java.util.ArrayList;

/**
 * 数据字典的本地缓存，按字典类型和小区
 */
public class DicServicesImpl {

	/** 用新字典替换该类型、该小区原有的全部项 */
	public void saveDicList(Context context, String dbName, CursorFactory factory,
			int version, ArrayList<DicModel> list, String dataType, String communityId) {
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first makes the save a full replacement, so entries missing from the new
			// list disappear locally as well. A null or empty list just clears the set.
			db.delete(WarmhomeDBHelper.TABLE_DIC, "dataType=? and communityId=?",
					new String[] { dataType, communityId });
			if (list != null) {
				for (DicModel dic : list) {
					ContentValues values = new ContentValues();
					values.put("dataType", dataType);
					values.put("communityId", communityId);
					values.put("code", dic.getCode());
					values.put("value", dic.getValue());
					values.put("parentCode", dic.getParentCode());
					// Each insert gets a larger _id, and loadFromLocal orders by it to return the
					// list in the order it was saved.
					db.insert(WarmhomeDBHelper.TABLE_DIC, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 读取字典项（保存时的顺序）
	 *
	 * @param parentCode 为null时读取全部项，否则只读该父项下的
	 */
	public ArrayList<DicModel> loadFromLocal(Context context, String dbName,
			CursorFactory factory, int version, String dataType, String parentCode,
			String communityId) {
		String selection = "dataType=? and communityId=?";
		String[] args = new String[] { dataType, communityId };
		// For example, parentCode "A" gives "dataType=? and communityId=? and parentCode=?" with
		// three arguments; null keeps the two-argument filter.
		if (parentCode != null) {
			selection += " and parentCode=?";
			args = new String[] { dataType, communityId, parentCode };
		}
		ArrayList<DicModel> list = new ArrayList<DicModel>();
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getReadableDatabase();
		Cursor cursor = db.query(WarmhomeDBHelper.TABLE_DIC, null, selection, args,
				null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				DicModel dic = new DicModel();
				dic.setCode(cursor.getString(cursor.getColumnIndex("code")));
				dic.setValue(cursor.getString(cursor.getColumnIndex("value")));
				dic.setParentCode(cursor.getString(cursor.getColumnIndex("parentCode")));
				list.add(dic);
			}
		} finally {
			cursor.close();
			db.close();
		}
		// Returns an empty list, never null, when no row matches.
		return list;
	}
}
