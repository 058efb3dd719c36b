package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

import java.util.List;

/**
 * @Description: 我的团购列表
 */
public class GroupMyListModel extends BaseModel{
	// orders 团购订单数组
	// pageCount 页数
	public List<GroupOrderModel> orders;
	/**
	 * Counts for the whole result set. orders holds only the current page.
	 */
	public int pageCount;
	public int total;
}
