/*
 * Holds a list of bill payment records, each with payment method name, paid date, paid amount and
 * remark as strings. Only the list has a getter and setter; the nested record class exposes public
 * fields.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:账单缴费记录
 */
public class BillPayRecordModel implements Serializable{

	private ArrayList<PayRecordList> recordList;//缴费记录

	public static class PayRecordList implements Serializable{
		
		public String payMethodName;// 支付方式
		
		public String paidDate;// 支付日期
		
		public String paidAmount;// 支付金额
		
		public String remark;// 备注
	}

	public ArrayList<PayRecordList> getRecordList() {
		return recordList;
	}

	public void setRecordList(ArrayList<PayRecordList> recordList) {
		this.recordList = recordList;
	}
	

}
