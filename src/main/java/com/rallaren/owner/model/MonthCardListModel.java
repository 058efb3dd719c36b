/*
 * Describes one parking card entry, used for both month-card vehicles and vehicles with a
 * purchased temporary card. It holds the plate number, lock state, card type name and code, the
 * in-park record, start and end of validity, and the auto-renew flag. It also holds park and card
 * ids, an owner flag with the owner's mobile, and a user list. Every value is a String except the
 * user list. All fields have plain getters and setters, and toString prints every field on one
 * line.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 月卡车辆和已购买临时卡车辆都存到这里
 */

public class MonthCardListModel implements Serializable{
	private String plateNo;// 车牌号
	private String lockStatus;// 锁车状态
	private String cardType;// 卡类型名称
	private String cardTypeCode;// 车辆类型编码
	private String isInPark;// 进出记录
	private String beginTime;// 开始时间
	private String endTime;// 截止时间
	/**
	 * Like the other flags here it is free text, and its values are not checked in this class.
	 */
	private String autoFlag; //自动续费
	private String parkInfoId;
	private String parkId;
	private String cardId;
	private String isOwner;
	private String ownerMobile;
	/**
	 * Each user is a map of string keys to string values; this class defines no keys and reads
	 * none. The getter returns the stored list itself, so changes to it change this model.
	 */
	private ArrayList<HashMap<String,String>> userList;

	public String getPlateNo() {
		return plateNo;
	}
	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}
	public String getLockStatus() {
		return lockStatus;
	}
	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getCardTypeCode() {
		return cardTypeCode;
	}
	public void setCardTypeCode(String cardTypeCode) {
		this.cardTypeCode = cardTypeCode;
	}
	public String getIsInPark() {
		return isInPark;
	}
	public void setIsInPark(String isInPark) {
		this.isInPark = isInPark;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getAutoFlag() {
		return autoFlag;
	}
	public void setAutoFlag(String autoFlag) {
		this.autoFlag = autoFlag;
	}
	public String getParkInfoId() {
		return parkInfoId;
	}
	public void setParkInfoId(String parkInfoId) {
		this.parkInfoId = parkInfoId;
	}
	
	public String getParkId() {
		return parkId;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}
	public String getOwnerMobile() {
		return ownerMobile;
	}
	public void setOwnerMobile(String ownerMobile) {
		this.ownerMobile = ownerMobile;
	}
	public ArrayList<HashMap<String, String>> getUserList() {
		return userList;
	}
	public void setUserList(ArrayList<HashMap<String, String>> userList) {
		this.userList = userList;
	}

	/**
	 * Joins every field by string concatenation, so unset fields print as "null". userList prints
	 * through the list's and maps' own toString.
	 */
	@Override
	public String toString() {
		return "MonthCardListModel [plateNo=" + plateNo + ", lockStatus="
				+ lockStatus + ", cardType=" + cardType + ", cardTypeCode="
				+ cardTypeCode + ", isInPark=" + isInPark + ", beginTime="
				+ beginTime + ", endTime=" + endTime + ", autoFlag="
				+ autoFlag + ", parkInfoId=" + parkInfoId + ", parkId="
				+ parkId + ", cardId=" + cardId + ", isOwner=" + isOwner
				+ ", ownerMobile=" + ownerMobile + ", userList=" + userList
				+ "]";
	}
}
