package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

import java.io.Serializable;

/**
 * @Description: 团购详情
 */
public class GroupInfoModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class. Each instance holds its GroupInfoModel, so serializing it also
	 * writes the outer object, and it cannot be created without one.
	 */
	public class GroupDetailModel implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * id 活动id
		 */
		public String id;
		/**
		 * 图片
		 */
		public String pic;
		/**
		 * 活动名称
		 */
		public String name;
		/**
		 * endTime 结束时间
		 */
		public String endTime;
		/**
		 * startTime 开始时间
		 */
		public String startTime;
		/**
		 * 说明
		 */
		public String intro;
		/**
		 * 0.0 未开始 1.0进行中 2.0结束
		 */
		public int status;
		/**
		 * buyPerson 开团人数 再这几人下开团有效
		 */
		public int buyPerson;
		/**
		 *  minPerson 团购最少多少成员成团
		 */
		public int minPerson;
		/**
		 *  leftTime 结束时间，也就是距离过期的毫秒数
		 */
		public long leftTime;
		/**
		 * sku
		 */
		public ProductModel.Sku sku;
		
			
	}
	/**
	 * Null until set. The detail fields are reached only through this member.
	 */
	public GroupDetailModel activity;
	

}
