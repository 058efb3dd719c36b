/*
 * Keeps a cart's SKU list with its totals and chosen coupon. The totals are plain fields that are
 * never recomputed from skusList, so callers must update them whenever the list changes.
 * getSkusList returns the live list for in-place edits.
 */
package com.rallaren.owner.model;

import java.util.ArrayList;

/**
 * @Description:购物车
 */
public class CartModel {

	private ArrayList<ProductModel.Sku> skusList = new ArrayList<ProductModel.Sku>();// 购物车中的商品
	private int totalCount;// 商品总件数
	private double totalPrice;// 商品总价
	private double payAmount;// 应付金额
	private String couponId;// 使用的优惠券id

	/**
	 * 清空购物车
	 */
	public void clear() {
		skusList.clear();
		totalCount = 0;
		totalPrice = 0;
		payAmount = 0;
		// A new cart starts with couponId null but clear sets it to "", so both mean no coupon.
		couponId = "";
	}

	public ArrayList<ProductModel.Sku> getSkusList() {
		return skusList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

}
