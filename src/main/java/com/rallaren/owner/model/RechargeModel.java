/*
 * Monthly-card recharge options: a list of month and amount pairs. Each pair has a public
 * isSelected string flag that can be toggled in place.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:月卡充值可选的月数和金额
 */
public class RechargeModel implements Serializable {

	private ArrayList<RechargeList> mapList;

	public ArrayList<RechargeList> getMapList() {
		return mapList;
	}

	public static class RechargeList implements Serializable {

		public String month;// 月数

		public String amount;// 金额

		public String isSelected;// 是否选中 1选中 0未选中
	}
}
