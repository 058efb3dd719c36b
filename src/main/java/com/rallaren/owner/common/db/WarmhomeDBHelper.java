/*
 * Defines the local SQLite cache shared by the db services, with four tables: the user profile
 * keyed by login name, community notices, dictionary entries, and records of downloaded pictures.
 * Every service method builds a new helper from the database name, cursor factory and version it
 * is given. The version passed there therefore decides whether onUpgrade runs on open.
 */
package com.rallaren.owner.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库(warmhome_01.db)：用户、公告、数据字典、图片
 */
public class WarmhomeDBHelper extends SQLiteOpenHelper {
	/**
	 * The table names are public so the services build their SQL from these constants instead of
	 * repeating the strings.
	 */
	public static final String TABLE_USER = "userinfo";
	public static final String TABLE_NOTICE = "notice";
	public static final String TABLE_DIC = "dic";
	public static final String TABLE_PIC = "pic";

	public WarmhomeDBHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file does not exist yet. In notice, dic and pic, _id is an
	 * autoincrement key. The readers use it as insertion order: dic is ordered by _id alone, and
	 * notices use it to break ties on sendTime.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列名与UserModel字段及MyInfoSubmitActivity提交的字段名(nickName、name...)一致
		db.execSQL("CREATE TABLE " + TABLE_USER + " (loginName TEXT PRIMARY KEY,"
				+ " mobileNo TEXT, name TEXT, nickName TEXT, email TEXT, sex TEXT,"
				+ " favorite TEXT, personalMark TEXT, birthday INTEGER, emSmallPicUrl TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_NOTICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " loginName TEXT, communityId TEXT, communityBulletinId TEXT, title TEXT,"
				+ " url TEXT, importantLevelCode TEXT, sendTime TEXT, introduction TEXT,"
				+ " readFlag TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_DIC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " dataType TEXT, communityId TEXT, code TEXT, value TEXT, parentCode TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_PIC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " tablename TEXT, picurl TEXT, picurl2 TEXT, localpath TEXT, iv TEXT,"
				+ " type INTEGER)");
	}

	/**
	 * Runs when the requested version is higher than the stored one. There is no per-version
	 * migration: every change drops all four tables, so all cached rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 表内只有可重新从服务器取得的缓存数据
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTICE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DIC);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PIC);
		// Rebuilding through onCreate makes the upgraded schema identical to a fresh install.
		onCreate(db);
	}
}
