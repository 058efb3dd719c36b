// Stand-in for the WeChat SDK's PayResp: the payment answer (type 5) that the stand-in IWXAPI
// delivers to the app's WXPayEntryActivity.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	/** 微信支付的回调类型 */
	public static final int TYPE_PAY = 5;

	@Override
	public int getType() {
		return TYPE_PAY;
	}
}
