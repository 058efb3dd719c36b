package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

/**
 * @Description:退出团购结果
 */
public class GroupExitModel extends BaseModel {
	/**
	 * status 状态：2.0 退款成功，3.0 失败
	 */
	public String status;
	
	/**
	 * refundStatus 退款状态 0.0 未退款无需退款 1.0 未退款需要退款 2.0 已经退款
	 */
	public String refundStatus;
}
