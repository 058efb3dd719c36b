// Stand-in for the WeChat SDK's IWXAPIEventHandler: what IWXAPI.handleIntent calls with the
// request or answer found in the intent that opened the app's entry activity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
