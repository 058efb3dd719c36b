/*
 * Holds one entry of a community activity list as private fields with accessors. activityId,
 * status and loginName have setters but no getters, so outside code can write them but never read
 * them back; the other fields have both. Nothing is validated or defaulted, so unset strings stay
 * null and activityId stays 0.
 */
package com.rallaren.owner.model;

/**
 * @Description:社区活动列表项
 */
public class ActivitiesListModel {

	private int activityId;// 活动id
	private String createTime;// 发布时间
	private String detailUrl;// 详情页地址
	private String smallPicUrl;// 缩略图（URL编码）
	private String status;// 活动状态
	private String statusDesc;// 活动状态说明
	private String title;// 标题
	private String loginName;// 所属用户

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

}
