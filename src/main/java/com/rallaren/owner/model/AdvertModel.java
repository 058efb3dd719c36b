/*
 * Holds one news or ad banner item: an id, an image, and how a tap forwards, given by forwardType
 * with forwardUrl and forwardParams. It also holds how long the item plays. Plain getters and
 * setters; playTime starts at 5, so an item whose play time is never set still plays for 5
 * seconds.
 */
package com.rallaren.owner.model;

/**
 * @Description:新闻广告model
 */
public class AdvertModel {
	
	private String id;
	
	private String pic;// 图片
	
	/**
	 * Kept as a String, so callers compare it as text "0", "1" or "2", not as a number.
	 */
	private String forwardType;// 转发类型【0 无转向（只展示），1图片，2url】
	
	private String forwardUrl;// 转发专用，可以是商家id，图片或url【根据forwardType】
	
	private String forwardParams;// 转发专用，预留(json{})
	
	private int playTime = 5;// 默认5s

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getForwardType() {
		return forwardType;
	}

	public void setForwardType(String forwardType) {
		this.forwardType = forwardType;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public String getForwardParams() {
		return forwardParams;
	}

	public void setForwardParams(String forwardParams) {
		this.forwardParams = forwardParams;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	
}
