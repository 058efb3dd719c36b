/*
 * Result of creating a recharge order: on success the order id and number, and resMsg explaining a
 * failure. It is serializable and read only through getters.
 */
package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * @Description:月卡充值订单
 */
public class RechargePayModel implements Serializable {

	private String orderId;// 订单id
	private String orderNo;// 订单号
	private String resMsg;// 失败说明

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getResMsg() {
		return resMsg;
	}

}
