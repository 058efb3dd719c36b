/*
 * Response listing the pay modes usable for an order as one comma-separated string that callers
 * split; for example, "1,2" gives modes 1 and 2.
 */
package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

/**
 * @Description:订单可用的支付方式
 */
public class OrderPayStatusModel extends BaseModel {

	private String payModes;// 支付方式，逗号分隔 如"1,2"

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getPayModes() {
		return payModes;
	}

}
