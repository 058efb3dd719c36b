// Stand-in for the WeChat SDK's BaseResp: the answer WeChat sends back to the app's entry activity
// through IWXAPI.handleIntent. errCode 0 is success, -1 failure, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	/** 回调类型，5 为微信支付 */
	public abstract int getType();
}
