/*
 * Carries a feedback-history response: the code and msg inherited from BaseModel, plus a list of
 * feedback entries whose content, time and reply are public strings.
 */
package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

import java.util.ArrayList;

/**
 * @Description:意见反馈记录
 */
public class FeedBackRecordModel extends BaseModel {

	private ArrayList<FeedBack> feedbacks;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<FeedBack> getFeedbacks() {
		return feedbacks;
	}

	public static class FeedBack {

		public String content;// 反馈内容

		public String createTime;// 反馈时间

		public String reply;// 回复
	}
}
