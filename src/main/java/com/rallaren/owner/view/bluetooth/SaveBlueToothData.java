/*
 * Keeps the state for one Bluetooth door opening in static fields: the signing key, the reconnect
 * counter and the start times of each stage. It also stores unsent open records as one Gson JSON
 * array in private SharedPreferences. Each save or removal reads the whole list, changes it and
 * writes it back. Because the three record methods are synchronized on the class, these
 * read-modify-write cycles do not interleave.
 */
package com.rallaren.owner.view.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙开门的计时数据，以及开门记录的本地保存（等待上传服务器）
 */
public class SaveBlueToothData {
	/** 开门签名用的公钥 */
	public static String blueTooth_publicKey = "";
	/** 本次开门中连接失败后重新连接的次数 */
	public static int blueTooth_failOverTimes = 0;
	// 各阶段开始的时间（毫秒），0 为未开始
	public static long bt_open_starttime = 0;
	public static long bt_scan_starttime = 0;
	public static long bt_connect_starttime = 0;
	public static long bt_getservices_starttime = 0;
	public static long bt_getctx_starttime = 0;

	private static final String PREFS = "bluetoothOpenRecord";
	private static final String KEY_RECORDS = "records";

	/**
	 * 保存一条开门记录，追加在未上传的记录之后
	 */
	public static synchronized void saveOpenTheDoorData(Context context, BlueOpenDoorData data) {
		List<BlueOpenDoorData> list = loadOpenTheDoorData(context);
		list.add(data);
		// commit writes before returning, so a following load in this process sees the new record.
		prefs(context).edit().putString(KEY_RECORDS, new Gson().toJson(list)).commit();
	}

	/**
	 * 取出所有未上传的开门记录，按保存的先后排列
	 */
	public static synchronized List<BlueOpenDoorData> loadOpenTheDoorData(Context context) {
		String json = prefs(context).getString(KEY_RECORDS, "");
		// When nothing is stored yet, this returns an empty mutable list that saveOpenTheDoorData
		// can append to.
		if (json.length() == 0) {
			return new ArrayList<BlueOpenDoorData>();
		}
		return new Gson().fromJson(json, new TypeToken<ArrayList<BlueOpenDoorData>>() {
		}.getType());
	}

	/**
	 * 上传成功后删除最前面的 count 条记录（上传期间新存的记录保留）
	 */
	public static synchronized void removeOpenTheDoorData(Context context, int count) {
		List<BlueOpenDoorData> list = loadOpenTheDoorData(context);
		// Keeps the records from index count onward. A count larger than the list, e.g. 5 of 3, is
		// clamped to 3 and empties it.
		list = new ArrayList<BlueOpenDoorData>(list.subList(Math.min(count, list.size()), list.size()));
		prefs(context).edit().putString(KEY_RECORDS, new Gson().toJson(list)).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
