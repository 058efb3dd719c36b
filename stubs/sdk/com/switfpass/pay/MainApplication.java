// Stand-in for the SwiftPass SDK's MainApplication, of which the app uses only the trade type
// constant for a WeChat in-app payment. No registry serves the SwiftPass SDK.
package com.switfpass.pay;

public class MainApplication {
	/** 微信APP支付 */
	public static final String WX_APP_TYPE = "pay.weixin.app";
}
