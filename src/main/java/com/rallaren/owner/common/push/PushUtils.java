/*
 * Reports this device's push registration to the server and starts the JPush service. When a login
 * token exists, jPushInterfaceInit posts the JPush registration ID to updatePushInfo, or an empty
 * signature if the device has not registered yet. Unless from is 3, it then initializes JPush. The
 * server's reply arrives on updateServerInfoHandler, which only logs the outcome.
 */
package com.rallaren.owner.common.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.HashMap;
import java.util.Map;

public class PushUtils {



	public static void jPushInterfaceInit(final Context context, int from) {

		// The registration ID stays empty until JPush has registered this device, so an early call
		// clears the server's signature and a later call has to send the real one.
		if (!WarmhomeUtils.isEmpty(JPushInterface.getRegistrationID(context))) {
			// 注册成功
			if (!WarmhomeUtils.isEmpty(WarmhomeContants.token)) {
				// 登录成功或正在登录（appstart）
				HashMap<String, String> pMap = new HashMap<String, String>();
				pMap.put("deviceType", "01");
				pMap.put("pushSignature", JPushInterface.getRegistrationID(context));
				pMap.put("prohibitPushFlag", "0");
				//更新服务器的推送信息
				HttpRequestUtils.postRequest(WarmhomeContants.updatePushInfo, pMap, new CommonParser(), updateServerInfoHandler, null);
			} else {
				// Without a token nothing is sent, but JPush is still initialized below.
				LogUtil.d("jPushInterfaceInit","JPush初始化：token为空");
			}
		} else {
			// 未注册成功
			if (!WarmhomeUtils.isEmpty(WarmhomeContants.token)) {
				// 登录成功或正在登录（appstart）
				//将服务器的推送信息置空
				HashMap<String, String> pMap = new HashMap<String, String>();
				pMap.put("deviceType", "01");
				pMap.put("pushSignature", "");
				pMap.put("prohibitPushFlag", "0");
				HttpRequestUtils.postRequest(WarmhomeContants.updatePushInfo, pMap, new CommonParser(),
						updateServerInfoHandler, null);
			} else {
				LogUtil.d("jPushInterfaceInit","JPush初始化：token为空");
			}
		}


		// Only from == 3 skips initialization and does just the server update; any other value,
		// such as 1, also runs init.
		if(from !=3){
			/* 注册推送极光推送服务 */
			JPushInterface.setDebugMode(true);
			JPushInterface.init(context.getApplicationContext());
			// Caps the notification bar at the ten most recent notifications from this app.
			JPushInterface.setLatestNotificationNumber(context, 10);
		}

	}








	/**
	 * Receives the parsed updatePushInfo reply. A null map means the request failed, an
	 * "updateResult" of "0" means success, and any other result logs the server's
	 * "updateDescript".
	 */
	private static Handler updateServerInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if ("0".equals(rMap.get("updateResult").toString())) {
					LogUtil.d("WarmhomePush", "服务器更新成功");
				} else {
					LogUtil.d("JPush", (String) rMap.get("updateDescript"));
				}
			} else {
				LogUtil.w("WarmhomePush", "服务器更新失败");
			}
		};
	};




}
