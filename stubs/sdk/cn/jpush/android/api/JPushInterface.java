// Stand-in for the JPush SDK's JPushInterface: the push service's switches. No registry serves the
// JPush SDK and there is no push server here. init registers the device once and keeps its
// registration id; stop/resume keep the stopped state; the settings are kept. Nothing is ever
// pushed, so no notification is ever posted.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_standin";

	/** 调试模式（只保存） */
	public static boolean debugMode = false;
	/** 通知栏最多保留的通知条数（只保存） */
	public static int latestNotificationNumber = 0;
	/** 当前在前台的页面（InstrumentedActivity 上报） */
	public static String resumedActivity;

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** 注册设备：第一次得到注册id，以后一直沿用 */
	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString("registrationId", "").length() == 0) {
			sp.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).commit();
		}
	}

	/** 未注册时为空串 */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registrationId", "");
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
		latestNotificationNumber = maxNum;
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/** 替身从不发通知，所以没有要清除的通知 */
	public static void clearAllNotifications(Context context) {
	}

	public static void onResume(Activity activity) {
		resumedActivity = activity.getClass().getName();
	}

	public static void onPause(Activity activity) {
		resumedActivity = null;
	}
}
