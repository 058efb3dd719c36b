/*
 * Read-only view of one hot-selling shop on the home list. It has no setters, so it is filled by
 * Gson from a type 5 row in AdvertListParser.getRow.
 */
package com.rallaren.owner.model;

/**
 * @Description:首页热销商家
 */
public class HomeListHotShopModel {

	private String id;// 商家id
	private String name;// 商家名称
	private String logo;// 商家图标
	private String address;// 地址
	private String shopDesc;// 简介
	private double deliveryAmount;// 起送金额
	private double deliveryFee;// 配送费
	/**
	 * Read this with deliveryPeriodUnit: a period of 30 with unit "1" means thirty minutes, and
	 * with unit "2" it means thirty hours.
	 */
	private int deliveryPeriod;// 送达时长
	private String deliveryPeriodUnit;// 时长单位 1分钟 2小时 3天

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public double getDeliveryAmount() {
		return deliveryAmount;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public int getDeliveryPeriod() {
		return deliveryPeriod;
	}

	public String getDeliveryPeriodUnit() {
		return deliveryPeriodUnit;
	}

}
