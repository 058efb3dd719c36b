package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;
import com.rallaren.owner.model.base.ViewBaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:商品（单个商品sku，或商品列表skus）
 */
public class ProductModel extends BaseModel {

	private String total;// 商品总数
	private Sku sku;// 单个商品
	private ArrayList<Sku> skus;// 商品列表
	private String name;// 特卖活动名称
	private String status;// 特卖活动状态：0未开始，1进行中，2已结束

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getTotal() {
		return total;
	}

	public Sku getSku() {
		return sku;
	}

	public ArrayList<Sku> getSkus() {
		return skus;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * 商品，列表中的view类型为1
	 */
	public static class Sku extends ViewBaseModel implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;// 商品id
		public String name;// 商品名称
		public String spec;// 规格
		public String pic;// 图片
		public String imgs;// 详情图片，逗号分隔
		public String count;// 购买数量
		public String stock;// 库存
		public String stockStatus;// 库存状态 3无货
		public String shelved;// 上架状态 1上架
		public String salePrice;// 售价
		public String origPrice;// 原价
		public String orderLimit;// 限购数量
		public String select;// 退款时是否选中 1选中 0未选中
		public String refundStatus;// 退款状态 0正常 1申请中 2已退款
		public String activityStatus;// 所属专题活动的状态
		public MerchantsAroundModel.Shop shop;// 所属商家

		public Sku() {
			setType();
		}

		@Override
		public void setType() {
			type = 1;
		}
	}
}
