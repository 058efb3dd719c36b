/*
 * Holds one community bulletin list item: internal id, title, target url, importance level code,
 * send time, short introduction and read flag. Every value is a String with a plain getter and
 * setter.
 */
package com.rallaren.owner.model;

/**
 * @Description:社区公告列表项
 */
public class NoticeListModel {
	private String communityBulletinId;// 社区公告内部id
	private String title;// 公告标题
	private String url;// 指向url
	private String importantLevelCode;// 重要级别
	private String sendTime;// 发布时间
	private String introduction;// 简单介绍
	/**
	 * Text "0" means unread and "1" means read. Because it is a String, compare it with equals;
	 * null means the flag was never set.
	 */
	private String readFlag;// 是否已读(0:否 1:是)

	public String getCommunityBulletinId() {
		return communityBulletinId;
	}

	public void setCommunityBulletinId(String communityBulletinId) {
		this.communityBulletinId = communityBulletinId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImportantLevelCode() {
		return importantLevelCode;
	}

	public void setImportantLevelCode(String importantLevelCode) {
		this.importantLevelCode = importantLevelCode;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

}
