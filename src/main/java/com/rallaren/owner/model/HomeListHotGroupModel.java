package com.rallaren.owner.model;

/**
 * @Description: 团购列表
 */
public class HomeListHotGroupModel {
	/**
	 * id 活动id
	 */
	public String id;
	/**
	 * 图片
	 */
	public String pic;
	/**
	 * 活动名称
	 */
	public String name;
	/**
	 * endTime 结束时间
	 */
	public String endTime;
	/**
	 * startTime 开始时间
	 */
	public String startTime;
	/**
	 * 说明
	 */
	public String intro;
	/**
	 * 0.0 未开始 1.0进行中 2.0结束
	 */
	public int status;
	/**
	 * buyPerson 开团人数 再这几人下开团有效
	 */
	public int buyPerson;
	/**
	 *  minPerson 团购最少多少成员成团
	 */
	public int minPerson;
	/**
	 *  leftTime 结束时间，也就是距离过期的毫秒数
	 */
	public long leftTime;
	/**
	 * sku
	 */
	public ProductModel.Sku sku;
	//团购状态
	public final static int  UNSTART = 0;
	/**
	 * Compared against the int status field: 0 not started, 1 running, 2 ended. GroupOrderModel
	 * keeps its status as a string instead.
	 */
	public final static int  STARTING= 1;
	public final static int  END = 2;
}
