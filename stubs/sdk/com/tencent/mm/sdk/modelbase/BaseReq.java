// Stand-in for the WeChat SDK's BaseReq: the base of the requests the app hands to IWXAPI.sendReq
// (a share or a payment). No registry serves the WeChat SDK.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** 请求的流水号，由调用方填写 */
	public String transaction;
}
