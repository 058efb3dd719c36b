/*
 * Serializable holder for one small image URL of a listing, with only a getter.
 */
package com.rallaren.owner.model;

import java.io.Serializable;

/**
 * @Description:房源图片
 */
public class PicModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smallPicUrl;// 图片地址

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

}
