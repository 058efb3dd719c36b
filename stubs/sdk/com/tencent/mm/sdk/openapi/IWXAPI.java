// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat (register, installed check, send
// a share or payment request, read WeChat's answer). Made by WXAPIFactory; see there for what the
// stand-in does with the requests.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
