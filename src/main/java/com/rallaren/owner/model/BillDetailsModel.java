/*
 * Holds one month's bill detail: two totals and the list of charge items, each item's values in
 * public fields. Amounts and codes are strings, so callers parse them before arithmetic.
 * getDataList returns the list itself, not a copy, and it is null if never filled.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:物业缴费-某月账单明细
 */
public class BillDetailsModel implements Serializable {

	private String totalAmount;// 本期费用合计
	private String payAmount;// 本期未缴合计
	private ArrayList<ThisPeriodChargeList> dataList;// 收费项目

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public ArrayList<ThisPeriodChargeList> getDataList() {
		return dataList;
	}

	public static class ThisPeriodChargeList implements Serializable {

		public String feeType;// 费用类型 01 02

		public String chargeItemName;// 收费项目名称

		public String status;// 01未缴 02已缴

		public String receivableAmount;// 本期应收

		public String receivablePenalty;// 滞纳金

		public String totalAmount;// 合计

		public String recordMsg;// 抄表读数
	}
}
