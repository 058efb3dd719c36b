// Stand-in for the SwiftPass SDK's PayPlugin: starts a SwiftPass (WeChat) payment. No registry
// serves the SwiftPass SDK and there is no payment service here: the request is kept in requests
// (a test reads it) and nothing is paid. The app learns the outcome only from its own backend's
// order status (BillPayActivity queries it on return), so the order stays unpaid unless a test
// marks it paid there.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayPlugin {

	/** 交给威富通的支付请求，测试可读取 */
	public static final List<RequestMsg> requests = Collections.synchronizedList(new ArrayList<RequestMsg>());

	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		requests.add(msg);
	}
}
