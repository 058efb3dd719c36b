/*
 * Holds the signed-in user's profile, current community, houses grouped by community, upgrade
 * hints and check-in state. Per the class note, fields are filled from the login response's data
 * by key name, so renaming a field changes which key it reads. Some fields, such as checkType and
 * the upgrade fields, have only getters, so this class gives no way to change them after filling.
 * The two check-in fields have only setters.
 */
package com.rallaren.owner.model;

import java.util.HashMap;
import java.util.List;

/**
 * @Description:当前用户信息（登录时由应答的data填充，字段名即应答的键名）
 */
public class UserModel {

	private String loginName;// 登录名（手机号）
	private String mobileNo;// 手机号
	private String userName;// 姓名
	private String nickName;// 昵称
	private String email;// 邮箱
	private String sex;// 性别 01男 02女
	private String favorite;// 爱好
	private String personalMark;// 个性签名
	private long birthday;// 生日（毫秒），0为未设置
	private String emSmallPicUrl;// 头像地址（URL编码）
	private String communityId;// 当前小区id
	private String communityName;// 当前小区名称
	private String checkType;// 01业主 02家属 03租户 04未完善 05游客
	private ICommunityModel.CommunityModel community;// 当前小区（opened为社区购开关）
	/**
	 * The map values are typed Object, so a reader casts list back to List<HouseModel>; a wrong
	 * cast fails only at run time with ClassCastException.
	 */
	private List<HashMap<String, Object>> houseModels;// 按小区分组的房产：communityId, communityName, list(List<HouseModel>)
	/**
	 * When the key is absent the int defaults to 0, which reads as no upgrade needed; the same
	 * holds for forceUpgrade.
	 */
	private int upgrade;// 1需要升级
	private String version;// 新版本号
	private String url;// 新版本下载地址
	private int forceUpgrade;// 1强制升级
	private String pointIsRecord;// 今日是否已签到 Y/N
	private String pointTomorrowRecordDesc;// 明日签到说明

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getPersonalMark() {
		return personalMark;
	}

	public void setPersonalMark(String personalMark) {
		this.personalMark = personalMark;
	}

	/**
	 * Returns milliseconds. Callers must treat 0 as unset before formatting, or it would format as
	 * the epoch origin.
	 */
	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getEmSmallPicUrl() {
		return emSmallPicUrl;
	}

	public void setEmSmallPicUrl(String emSmallPicUrl) {
		this.emSmallPicUrl = emSmallPicUrl;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getCheckType() {
		return checkType;
	}

	public ICommunityModel.CommunityModel getCommunity() {
		return community;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it affect this user.
	 */
	public List<HashMap<String, Object>> getHouseModels() {
		return houseModels;
	}

	public void setHouseModels(List<HashMap<String, Object>> houseModels) {
		this.houseModels = houseModels;
	}

	public int getUpgrade() {
		return upgrade;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public int getForceUpgrade() {
		return forceUpgrade;
	}

	/**
	 * The check-in fields can be set here, but this class has no getters for them.
	 */
	public void setPointIsRecord(String pointIsRecord) {
		this.pointIsRecord = pointIsRecord;
	}

	public void setPointTomorrowRecordDesc(String pointTomorrowRecordDesc) {
		this.pointTomorrowRecordDesc = pointTomorrowRecordDesc;
	}

}
