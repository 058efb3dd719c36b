package com.rallaren.owner.model;

import com.rallaren.owner.model.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:订单（订单详情order，订单列表orders）
 */
public class OrderListModel extends BaseModel {

	private Order order;// 订单详情
	private ArrayList<Order> orders;// 订单列表
	private String total;// 订单总数

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Order getOrder() {
		return order;
	}

	public ArrayList<Order> getOrders() {
		return orders;
	}

	public String getTotal() {
		return total;
	}

	/**
	 * 订单（以"order"传给退款界面）
	 */
	public static class Order implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;// 订单id
		public String bn;// 订单号
		public String type;// 订单类型 OrderListActivity.commonOrder/groupOrder
		public String status;// 订单状态
		public String refundStatus;// 退款状态
		public String commented;// 是否已评价
		public String statusTip;// 状态提示
		public String receiver;// 收货人
		public String receiveTel;// 收货人电话
		public String receiveAddr;// 收货地址
		public String createTime;// 下单时间
		public String remark;// 备注
		public String payTime;// 付款时间
		public String payMode;// 支付方式
		public String deliveryTime;// 发货时间
		public String completeTime;// 完成时间
		public String deliveryFee;// 配送费
		public String couponAmount;// 优惠金额
		public String payAmount;// 实付款
		public String consumerTel;// 客服电话
		public String groupActivityId;// 团购活动id
		public String skuCount;// 商品件数
		public MerchantsAroundModel.Shop shop;// 商家
		public ArrayList<ProductModel.Sku> skus;// 商品
		public Comment comment;// 评价
		public int button2click;// 列表中按钮2的操作
		public int button3click;// 列表中按钮3的操作
	}

	/**
	 * 订单评价
	 */
	public static class Comment implements Serializable {

		private static final long serialVersionUID = 1L;

		public String score;// 评分 1-5
		public String problems;// 问题
		public String content;// 评价内容
		public String imgs;// 图片，逗号分隔
		public String reply;// 商家回复
	}
}
