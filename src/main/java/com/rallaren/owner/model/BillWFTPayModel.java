/*
 * Holds what a bill payment needs to start: a payment token id, the order number and a key, all as
 * strings with plain getters and setters. The class implements Serializable so the whole object
 * can be passed between components.
 */
package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * @Description:威富通订单实体
 */
public class BillWFTPayModel implements Serializable {

	private String wftPayTokenId;//微信支付tokenId
	private String orderNo;//订单号
	private String wxKey;//物业方公钥
	
	public String getWftPayTokenId() {
		return wftPayTokenId;
	}
	public void setWftPayTokenId(String wftPayTokenId) {
		this.wftPayTokenId = wftPayTokenId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getWxKey() {
		return wxKey;
	}
	public void setWxKey(String wxKey) {
		this.wxKey = wxKey;
	}
	
	
}
