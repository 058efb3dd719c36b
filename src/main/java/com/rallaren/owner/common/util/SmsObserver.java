/*
 * Watches an SMS content URI and, on each change, reads the newest message body. It sends the
 * first 4-to-6 digit code found to the handler as msg.obj. setUri must come before
 * registerContentObserver and before any change arrives, since both use uri. Callbacks run on the
 * handler's thread because the handler is passed to super.
 */
package com.rallaren.owner.common.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信收件箱，收到新短信时把其中的数字验证码作为msg.obj发给handler
 */
public class SmsObserver extends ContentObserver {
	private static final String TAG = "SmsObserver";
	private Activity activity;
	private Handler handler;
	private Uri uri;
	/** 4到6位连续数字 */
	private Pattern codePattern = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	public SmsObserver(Activity activity, Handler handler) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}

	public void setUri(String uri) {
		this.uri = Uri.parse(uri);
	}

	public void registerContentObserver() {
		activity.getContentResolver().registerContentObserver(uri, true, this);
	}

	public void unregisterContentObserver() {
		activity.getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri,
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher matcher = codePattern.matcher(body);
					if (matcher.find()) {
						Message msg = handler.obtainMessage();
						msg.obj = matcher.group(1);
						handler.sendMessage(msg);
					}
				}
			}
		} catch (SecurityException e) {
			LogUtil.w(TAG, "没有读取短信的权限");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
