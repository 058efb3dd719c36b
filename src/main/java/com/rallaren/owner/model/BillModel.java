/*
 * Holds the receivable summary: prepaid balance, outstanding total, the amount carried from before
 * the listed months, and one NoPaymentList per month. Values are strings behind getters only, but
 * the nested entries use public fields, and getDataList returns the list itself, so callers can
 * change entries in place.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:物业缴费-应收账单
 */
public class BillModel implements Serializable {

	private String balance;// 预存余额
	private String totalAmount;// 未缴款总额
	private String beforeAmountDesc;// 期前未缴费用（名称）
	private String beforeAmount;// 期前未缴费用（金额）
	private ArrayList<NoPaymentList> dataList;// 按月的应收

	public String getBalance() {
		return balance;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getBeforeAmountDesc() {
		return beforeAmountDesc;
	}

	public String getBeforeAmount() {
		return beforeAmount;
	}

	public ArrayList<NoPaymentList> getDataList() {
		return dataList;
	}

	public static class NoPaymentList implements Serializable {

		public String chargeMonth;// 收费月份 yyyy-MM

		public String status;// 是否已缴清 Y/N

		public String totalAmount;// 本期费用

		public String payAmount;// 本期未缴
	}
}
