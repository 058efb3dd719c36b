// Stand-in for the Alipay SDK's PayTask: pays an order string and returns Alipay's result string
// ("resultStatus={..};memo={..};result={..}"). No registry serves the Alipay SDK and there is no
// Alipay here: every order is kept in orders and answered "not paid" (6001, cancelled by the user)
// unless a test has called answerPaid(true), which makes it answer 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {

	/** 交给“支付宝”的订单串，测试可读取 */
	public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

	private static volatile boolean paid = false;

	/** 只供测试调用：让之后的支付宝支付回答“已支付” */
	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	/** 在子线程中调用，返回支付结果串 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		orders.add(orderInfo);
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
