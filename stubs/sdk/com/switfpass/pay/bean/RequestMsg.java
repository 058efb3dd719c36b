// Stand-in for the SwiftPass SDK's RequestMsg: the payment request (token from the server, trade
// type, WeChat app id) handed to PayPlugin.unifiedAppPay.
package com.switfpass.pay.bean;

public class RequestMsg {
	private String tokenId;
	private String tradeType;
	private String appId;

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
