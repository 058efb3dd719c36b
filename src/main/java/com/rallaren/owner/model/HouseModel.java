/*
 * Describes one house the user has certified or applied to certify: ids, address, relation to the
 * house, default flag, review status and rejection reason. All are mutable strings with plain
 * getters and setters and no validation.
 */
package com.rallaren.owner.model;

/**
 * @Description:已认证（申请认证）的房产
 */
public class HouseModel {

	private String checkId;// 认证id
	private String houseId;// 房产id
	private String houseDetail;// 房产地址
	private String checkType;// 01业主 02家属 03租户
	/**
	 * This is a "Y"/"N" string rather than a boolean, so compare it with equals and do not parse
	 * it.
	 */
	private String isDefault;// 是否默认 Y/N
	/**
	 * Approval has two codes, so a test for a passed house must match both "01" and "03".
	 */
	private String certificateStatus;// 认证状态 01、03通过 02待审核 04未通过
	private String remark;// 未通过原因

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHouseDetail() {
		return houseDetail;
	}

	public void setHouseDetail(String houseDetail) {
		this.houseDetail = houseDetail;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getCertificateStatus() {
		return certificateStatus;
	}

	public void setCertificateStatus(String certificateStatus) {
		this.certificateStatus = certificateStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
