// Stand-in for the JPush SDK's JPushInterface: the push service's switches. No registry serves the
// JPush SDK and there is no push server here. init registers the device once and keeps its
// registration id; stop/resume keep the stopped state. Nothing is ever pushed, so no notification
// is ever posted and the debug and notification-count settings have nothing to act on.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_standin";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 替身没有调试输出 */
	public static void setDebugMode(boolean debug) {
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

	/** 替身从不发通知，通知栏里没有要限制条数的通知 */
	public static void setLatestNotificationNumber(Context context, int maxNum) {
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
}
