/*
 * Carries an online bill payment: a total payAmount and the list of unpaid bills it covers. Each
 * bill gives its charge month, receivable ids, total due and amount to pay, all as strings. Both
 * classes implement Serializable, so the model can be passed as a Serializable extra.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:账单在线支付
 */
public class BillPayOnLineModel implements Serializable {

	private String payAmount;//支付金额

	private ArrayList<NoPaymentBillList> dataList;// 待缴账单

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public ArrayList<NoPaymentBillList> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<NoPaymentBillList> dataList) {
		this.dataList = dataList;
	}

	public static class NoPaymentBillList implements Serializable {

		public String chargeMonth;// 缴款月份

		public String receivableIds;// 应收id

		public String totalAmount;// 总应收

		public String payAmount;// 支付金额

	}
}
