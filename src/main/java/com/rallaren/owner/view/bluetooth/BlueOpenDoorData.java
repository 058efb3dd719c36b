/*
 * Holds one Bluetooth door-opening attempt as a serializable record: who tried, which device and
 * signature, the result and failure code, and how long each stage took. The four stage timings
 * after scanning start at -1 for "not set". Their setters replace the -1 on the first call and add
 * to the total on later calls, so repeated stages within one attempt are summed. Timing fields and
 * result fields are filled in separately, before and after the door responds, so the same object
 * is shared across the whole attempt.
 */
package com.rallaren.owner.view.bluetooth;

import android.os.Build;

import java.io.Serializable;

public class BlueOpenDoorData implements Serializable{
	private String userAccount;
	private String userType;
	/**
	 * Starts as "" rather than null, so the getter returns an empty string until a matched device
	 * is assigned.
	 */
	private String deviceId = "";
	private String communityId;// 社区id
	private String openTimeStr;// 开门时间
	private String openType;// 开门类型
	/**
	 * Also "" until a device is chosen and the signature is computed for it.
	 */
	private String base64String = ""; // 签名
	private String isOpen; // 是否开门成功 Y/N
	private String phoneModel; // 手机型号
	private String openDuration;// 开门所耗时间
	private String failoverTimes;// 失败切换次数
	private String singalDegree = "";// 信号强度
	/**
	 * Defaults to "01" for every new record; the setter may override it.
	 */
	private String clietType = "01";
	/**
	 * Read from the platform once, when the object is constructed, and there is no setter, so it
	 * always reflects the OS release of the running phone.
	 */
	private String phoneVersion = Build.VERSION.RELEASE;
	private String version;
	// 蓝牙所用的时间
	private long scanningTime = -1;// 查找时间
	private long connectTime = -1;// 连接时间
	private long serviceTime = -1;// 查找服务时间
	private long getSignatureTime = -1;// 获取签名时间
	private long openDoorTime = -1;// 开门结果返回时间
	// 开门结果失败原因编码 01: 没有扫描到设备, 02: rssi在阀值外
	// 03: 不在权限列表, 07: 不在开门时间内
	private String openFail;
	// 关于失败原因的说明
	private String openFailInformation;
	/**
	 * Unlike the stage timings this defaults to 0, not -1, and its setter overwrites instead of
	 * accumulating.
	 */
	private long waitTime;

	public String getPhoneVersion() {
		return phoneVersion;
	}

	public String getClietType() {
		return clietType;
	}

	public void setClietType(String clietType) {
		this.clietType = clietType;
	}

	/**
	 * Failure information starts as "-1", so a record that never gets a result carries that marker
	 * rather than null.
	 */
	public BlueOpenDoorData(){
		openFailInformation = "-1";
	}

	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getOpenTimeStr() {
		return openTimeStr;
	}

	public void setOpenTimeStr(String openTimeStr) {
		this.openTimeStr = openTimeStr;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getBase64String() {
		return base64String;
	}

	public void setBase64String(String base64String) {
		this.base64String = base64String;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getOpenDuration() {
		return openDuration;
	}

	public void setOpenDuration(String openDuration) {
		this.openDuration = openDuration;
	}

	public String getFailoverTimes() {
		return failoverTimes;
	}

	public void setFailoverTimes(String failoverTimes) {
		this.failoverTimes = failoverTimes;
	}

	public String getSingalDegree() {
		return singalDegree;
	}

	public void setSingalDegree(String singalDegree) {
		this.singalDegree = singalDegree;
	}

	public long getScanningTime() {
		return scanningTime;
	}

	/**
	 * Plain overwrite: scanning is recorded once per attempt, unlike the accumulating setters
	 * below.
	 */
	public void setScanningTime(long scanningTime) {
		this.scanningTime = scanningTime;
	}

	public long getConnectTime() {
		return connectTime;
	}

	/**
	 * Accumulates across calls: from -1, setConnectTime(300) stores 300, then setConnectTime(200)
	 * stores 500. Only the initial -1 is treated as empty.
	 */
	public void setConnectTime(long connectTime) {
		if(this.connectTime != -1){
			this.connectTime = this.connectTime+connectTime;
		}else{
			this.connectTime = connectTime;
		}
	}

	public long getServiceTime() {
		return serviceTime;
	}

	/**
	 * Same accumulate-after-first-call rule as connect time.
	 */
	public void setServiceTime(long serviceTime) {
		if(this.serviceTime != -1){
			this.serviceTime = this.serviceTime+serviceTime;
		}else{
			this.serviceTime = serviceTime;
		}
	}

	public long getGetSignatureTime() {
		return getSignatureTime;
	}

	/**
	 * Same accumulate-after-first-call rule as connect time.
	 */
	public void setGetSignatureTime(long getSignatureTime) {
		if(this.getSignatureTime != -1){
			this.getSignatureTime = this.getSignatureTime+getSignatureTime;
		}else{
			this.getSignatureTime = getSignatureTime;
		}
	}

	public long getOpenDoorTime() {
		return openDoorTime;
	}

	/**
	 * Same accumulate-after-first-call rule as connect time.
	 */
	public void setOpenDoorTime(long openDoorTime) {
		if(this.openDoorTime != -1){
			this.openDoorTime = this.openDoorTime+openDoorTime;
		}else{
			this.openDoorTime = openDoorTime;
		}
	}

	public String getOpenFail() {
		return openFail;
	}

	public void setOpenFail(String openFail) {
		this.openFail = openFail;
	}

	public String getOpenFailInformation() {
		return openFailInformation;
	}

	public void setOpenFailInformation(String openFailInformation) {
		this.openFailInformation = openFailInformation;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
}
