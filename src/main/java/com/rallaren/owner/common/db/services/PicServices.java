/*
 * Records where a downloaded network picture was stored locally, keeping one row per combination
 * of tablename, picurl and type. The method opens its own database, replaces any older row for
 * that key, and closes the database before it returns.
 */
package com.rallaren.owner.common.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.rallaren.owner.common.db.WarmhomeDBHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * 网络图片与其本地副本的对应记录（可随Intent传递）
 */
public class PicServices implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 记下图片下载后的本地路径
	 *
	 * @param map HttpRequestUtils.getNetBitmap的结果：picurl、local、picurl2、iv，以及tablename
	 * @param type 图片类型
	 */
	public void updatePicDetail(Context context, String dbName, CursorFactory factory,
			int version, Map<String, String> map, int type) {
		ContentValues values = new ContentValues();
		values.put("tablename", map.get("tablename"));
		values.put("picurl", map.get("picurl"));
		values.put("picurl2", map.get("picurl2"));
		values.put("localpath", map.get("local"));
		values.put("iv", map.get("iv"));
		values.put("type", type);
		SQLiteDatabase db = new WarmhomeDBHelper(context, dbName, factory, version)
				.getWritableDatabase();
		// The delete and the insert share one transaction. If either throws, the old row is kept
		// rather than both being lost.
		db.beginTransaction();
		try {
			// tablename, picurl and type form the key; localpath, picurl2 and iv come only from
			// the new row that follows.
			db.delete(WarmhomeDBHelper.TABLE_PIC, "tablename=? and picurl=? and type=?",
					new String[] { String.valueOf(map.get("tablename")),
							String.valueOf(map.get("picurl")), String.valueOf(type) });
			db.insert(WarmhomeDBHelper.TABLE_PIC, null, values);
			db.setTransactionSuccessful();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached and otherwise
			// rolls back. close then releases the connection opened above.
			db.endTransaction();
			db.close();
		}
	}
}
