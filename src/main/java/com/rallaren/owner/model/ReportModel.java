/*
 * One row of the user's report-and-repair list. It holds the type, status, content and time shown
 * in the list, plus the flow instance id that opens the row's detail. All fields are mutable
 * strings with plain accessors.
 */
package com.rallaren.owner.model;

/**
 * @Description:报事报修列表项
 */
public class ReportModel {

	private String flowInstanceId;// 报事流程id（查看详情用）
	private String matterTypeName;// 报事类型
	private String statusName;// 处理状态
	private String eventDetail;// 报事内容
	private String createTime;// 报事时间

	public String getFlowInstanceId() {
		return flowInstanceId;
	}

	public void setFlowInstanceId(String flowInstanceId) {
		this.flowInstanceId = flowInstanceId;
	}

	public String getMatterTypeName() {
		return matterTypeName;
	}

	public void setMatterTypeName(String matterTypeName) {
		this.matterTypeName = matterTypeName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getEventDetail() {
		return eventDetail;
	}

	public void setEventDetail(String eventDetail) {
		this.eventDetail = eventDetail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
