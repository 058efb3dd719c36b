/*
 * Wraps android.util.Log so messages are written only in debug mode. Each logged message is also
 * appended, with a header line, to a file on external storage. ifDebug starts false, so nothing is
 * written until setDebugMode(true) is called.
 */
package com.rallaren.owner.common.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.view.main.WarmhomeApp;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	/**
	 * A single static flag shared by every caller.
	 */
	private static boolean ifDebug = false;

	public static void setDebugMode(boolean debug) {
		ifDebug = debug;
	}

	public static void i(String tag, String msg) {
		if (ifDebug) {
			Log.i(tag, msg);
			// Only the message goes to the file, not the tag.
			saveLogFile(msg);

		}
	}

	public static void e(String tag, String msg) {
		if (ifDebug) {
			Log.e(tag, msg);
			saveLogFile(msg);
		}
	}

	public static void d(String tag, String msg) {
		if (ifDebug) {
			Log.d(tag, msg);
			saveLogFile(msg);
		}
	}

	public static void w(String tag, String msg) {
		if (ifDebug) {
			Log.w(tag, msg);
			saveLogFile(msg);
		}
	}

	@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
	private static void saveLogFile(String content) {
		StringBuilder sb = new StringBuilder();

		// A new formatter is created on every call because SimpleDateFormat is not thread-safe and
		// callers may log from any thread.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		Date firstDate = new Date(System.currentTimeMillis());
		String dateStr = formatter.format(firstDate);
 
		// A line looks like "<MM-dd HH:mm:ss>  app版本号:<version>  android版本号:<release>  型号:<model>
		// : <msg>"; the timestamp has no year.
		sb.append(dateStr + "  app版本号:"
				+ WarmhomeUtils.getAppVersion(WarmhomeApp.getInstance())
				+ "  android版本号:" + Build.VERSION.RELEASE + "  型号:"
				+ Build.MODEL);
		sb.append(" : " + content);
		sb.append("\n");
	  
		try {
			// The directory under /sdcard is created if it is missing.
			File fileDir = new File( "/sdcard/"
					+ WarmhomeContants.baseFileName + "/");
			if (!fileDir.exists())
				fileDir.mkdirs();
			File logFile = new File(fileDir, "warmhome.log");
			if (!logFile.exists())
			{
				logFile.createNewFile();
			}
			// Opened in append mode, so each call adds one line to the end of warmhome.log.
			FileOutputStream fileOutputStream = new FileOutputStream(logFile,
					true);

			try {
				fileOutputStream.write(sb.toString().getBytes());
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			// Any I/O failure is printed and dropped, so logging never throws to the caller.
			e.printStackTrace();
		}
	}
}
