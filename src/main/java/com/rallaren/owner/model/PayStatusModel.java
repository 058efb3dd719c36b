package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * Each flag is kept as the raw string sent. An absent field stays null, so compare with
 * "1".equals(...) to avoid a NullPointerException.
 */
public class PayStatusModel implements Serializable {
//	openFee	是否开启物业费功能: 0:否, 1:是
//	openPay	是否开启物业费充值功能: 0:否, 1:是
//	isAli	是否开启支付宝: 0:否, 1: 是
//	isWft	是否开启威富通支付: 0:否, 1:是
//	isWx	是否开启微信支付: 0:否, 1:是

	private String openFee, openPay, isAli, isWft, isWx;

	public String getOpenFee() {
		return openFee;
	}

	public void setOpenFee(String openFee) {
		this.openFee = openFee;
	}

	public String getOpenPay() {
		return openPay;
	}

	public void setOpenPay(String openPay) {
		this.openPay = openPay;
	}

	public String getIsAli() {
		return isAli;
	}

	public void setIsAli(String isAli) {
		this.isAli = isAli;
	}

	public String getIsWft() {
		return isWft;
	}

	public void setIsWft(String isWft) {
		this.isWft = isWft;
	}

	public String getIsWx() {
		return isWx;
	}

	public void setIsWx(String isWx) {
		this.isWx = isWx;
	}
}
