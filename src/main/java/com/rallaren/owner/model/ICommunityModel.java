/*
 * Wraps one community returned by the server: id, name, county and two text flags. enabled decides
 * whether the community may be chosen, and opened is the switch for a feature's visibility.
 */
package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

import java.io.Serializable;

/**
 * @Description: 小区model
 */
public class ICommunityModel extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	//community 下面单个小区信息
	public CommunityModel community;
	//小区信息
	public static class CommunityModel implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String county;//所在区县
		public String enabled;//0未启用 1启用的————只能选启用的
		public String opened;//2.0该功能总开关，1.0全部能看，0.0全部不能看
	}
}
