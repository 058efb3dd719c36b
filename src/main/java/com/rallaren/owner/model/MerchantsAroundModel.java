package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:周边商家列表
 */
public class MerchantsAroundModel extends BaseModel {

	private String total;// 商家总数
	private ArrayList<Shop> shops;// 本页商家

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getTotal() {
		return total;
	}

	public ArrayList<Shop> getShops() {
		return shops;
	}

	/**
	 * 商家
	 */
	public static class Shop implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;// 商家id
		public String name;// 商家名称
		public String logo;// 商家图标
		public String opened;// 是否营业 1营业
		public String openTime;// 开始营业时间
		public String closeTime;// 结束营业时间
		public String address;// 地址
		public String shopDesc;// 简介（公告）
		public String deliveryAmount;// 起送金额
		public String deliveryFee;// 配送费
		public String freeDeliveryAmount;// 满多少免配送费
		public String deliveryPeriod;// 送达时长
		public String deliveryPeriodUnit;// 时长单位 1分钟 2小时 3天
		public String consumerTel;// 商家电话
		public String consumerNotice;// 商家提示
	}
}
