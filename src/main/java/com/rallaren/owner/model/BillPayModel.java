/*
 * Read-only result of creating an order; status is a string, so success is checked by comparing
 * text rather than a boolean.
 */
package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * @Description:账单在线支付-生成订单
 */
public class BillPayModel implements Serializable {

	private String status;// "true"生成成功
	private String orderId;// 订单id
	private String statusMsg;// 失败说明

	public String getStatus() {
		return status;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

}
