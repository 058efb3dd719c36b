/*
 * Coupon-list response: the inherited code and msg, plus coupons that each fix their view type
 * when constructed.
 */
package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;
import com.rallaren.owner.model.base.ViewBaseModel;

import java.util.ArrayList;

/**
 * @Description:商家优惠券
 */
public class MerchantCouponsModel extends BaseModel {

	private ArrayList<Coupon> coupons;// 优惠券

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	/**
	 * 优惠券，列表中的view类型为0
	 */
	public static class Coupon extends ViewBaseModel {

		public String id;// 优惠券id
		public String faceAmount;// 面额
		public String consumeAmount;// 满多少可用
		public String expireTime;// 有效期至
		public String selected;// 是否选中 1选中 0未选中

		/**
		 * Calling setType here gives every new Coupon type 0, while ProductModel.Sku sets 1. The
		 * two can therefore share one list and be told apart by type.
		 */
		public Coupon() {
			setType();
		}

		@Override
		public void setType() {
			type = 0;
		}
	}
}
