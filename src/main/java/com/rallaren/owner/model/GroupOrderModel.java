/*
 * Describes one group-buy order: its activity, id, status, user phone and refund status, plus the
 * string codes those status fields are compared against. refundStatus starts as an empty string,
 * so reading it never gives null unless it is set to null.
 */
package com.rallaren.owner.model;

/**
 * @Description: 团购订单
 */
public class GroupOrderModel {
	public HomeListHotGroupModel activity;
	// 团购订单ID
	public String id;
	// 订单状态  //1进行中//3未成团//2成功//4已取消
	public String status;
	//用户电话
	public String consumerTel;
	/**
	 * refundStatus 退款状态
	 * 0.0 未退款无需退款
	 * 1.0 未退款需要退款
	 * 2.0 已经退款
	 */
	public String refundStatus = "";
	public final static String STATUS_GROUPING = "1";
	public final static String STATUS_GROUPED = "2";
	public final static String STATUS_UNGROUPED = "3";
	public final static String STATUS_EXITED = "4";
	public final static String REFUNDSTATUS_NOREFUND = "0";
	public final static String REFUNDSTATUS_UNREFUND = "1";
	public final static String REFUNDSTATUS_REFUNDED = "2";
}
