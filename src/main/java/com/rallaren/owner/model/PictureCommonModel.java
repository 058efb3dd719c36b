/*
 * Holds one large-image URL, with a getter and setter and no checks.
 */
package com.rallaren.owner.model;

/**
 * @Description:图片（大图地址）
 */
public class PictureCommonModel {

	private String bigPicUrl;// 大图地址

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

}
