package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * @Description:账单订单的支付状态
 */
public class BillPayResultModel implements Serializable {

	private String status;// 01未支付 02支付中 03已支付 04已关闭

	public String getStatus() {
		return status;
	}

}
