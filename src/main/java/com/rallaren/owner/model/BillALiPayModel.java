/*
 * Read-only carrier for one Alipay order-info string; null until filled.
 */
package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * @Description:支付宝订单
 */
public class BillALiPayModel implements Serializable {

	private String params;// 支付宝支付参数（订单信息串）

	public String getParams() {
		return params;
	}

}
