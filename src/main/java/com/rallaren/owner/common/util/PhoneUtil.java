/*
 * Reports the device model and Android release string from Build. getInstance creates one shared
 * PhoneUtil on first use and returns it afterwards.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.os.Build;

/**
 * 手机型号及系统版本
 */
public class PhoneUtil {
	private static PhoneUtil instance;

	public static PhoneUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneUtil();
		}
		return instance;
	}

	/** 手机型号 */
	public static String getModel() {
		return Build.MODEL;
	}

	/** android系统版本 */
	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}
}
