// Stand-in for the QQ SDK's Tencent: the app's handle on QQ for shares to QQ friends and QZone.
// No registry serves the QQ SDK and there is no QQ here: a share is accepted and kept (a test reads
// qqShares / qzoneShares), then the listener hears onComplete once the caller's code has returned,
// as it would when QQ hands back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

	/** 分享给QQ好友的内容，测试可读取 */
	public static final List<Bundle> qqShares = Collections.synchronizedList(new ArrayList<Bundle>());
	/** 分享到QQ空间的内容，测试可读取 */
	public static final List<Bundle> qzoneShares = Collections.synchronizedList(new ArrayList<Bundle>());

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		qqShares.add(new Bundle(params));
		complete(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		qzoneShares.add(new Bundle(params));
		complete(listener);
	}

	/** 没有打开QQ的页面，所以没有属于QQ的返回结果 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void complete(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("appid", appId);
				} catch (JSONException e) {
					// 固定的键值不会出错
				}
				listener.onComplete(response);
			}
		});
	}
}
