/*
 * Adds the exchanged coupon total to the inherited code and msg fields, exposing all three
 * read-only.
 */
package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

/**
 * @Description:兑换优惠券结果 code 001成功 147已领取 357已领完
 */
public class CouponsExchangeModel extends BaseModel {

	private String totalAmount;// 兑换到的优惠券总额

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

}
