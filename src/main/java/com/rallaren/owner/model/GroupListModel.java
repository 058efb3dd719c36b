/*
 * Holds one page of group-buy activities together with the total count and the page count, on top
 * of the BaseModel fields.
 */
package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

import java.util.List;

/**
 * @Description: 团购列表
 */
public class GroupListModel extends BaseModel{
	public List<HomeListHotGroupModel> activities;
	public int total;
	public int pageCount;
	
}
