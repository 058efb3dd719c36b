/*
 * Binds a list of Order objects to order rows, each with a nested ListView of that order's SKUs
 * filled by an inner SkusAdapter. The caller passes the list to setDatas, and the framework then
 * calls getView for each row. getView picks the status label, its color and which of three buttons
 * show from order.status, and for some statuses from refundStatus or commented. It writes the
 * chosen actions into order.button2click and order.button3click and tags the buttons, row and shop
 * name with the position, so the Context, used as the click listener, can find the order and its
 * action. SKU rows of unpaid orders append a styled marker when stock is short or the item is
 * unavailable, and load a picture whose requested size comes from the width field.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.OrderListModel.Order;
import com.rallaren.owner.model.ProductModel.Sku;
import com.rallaren.owner.view.shequgou.order.OrderListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SQGOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Order> myList;

	/**
	 * Pixel size for 70 dp as returned by WarmhomeUtils.dip2px; it is computed once here and
	 * appended to each SKU picture URL.
	 */
	private int width;

	/**
	 * The context must also implement View.OnClickListener, because getView casts it to that type
	 * for every clickable view it binds.
	 */
	public SQGOrderListAdapter(Context context) {
		this.mContext = context;
		width = WarmhomeUtils.dip2px(mContext, 70);
	}

	/**
	 * Keeps the caller's list by reference without copying, and does not call
	 * notifyDataSetChanged, so the caller has to trigger the redraw after setting data.
	 */
	public void setDatas(ArrayList<Order> myList) {
		this.myList = myList;
	}

	/**
	 * Empties the same list object the caller passed to setDatas, so the caller's list is emptied
	 * too, then redraws with a count of zero.
	 */
	public void clearDatas() {
		if (null != myList)
			myList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setDatas is called, counts as zero rows rather than failing.
		return myList == null ? 0 : myList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when nothing is recycled; its nested SkusAdapter is created
		// once here and reused for every order the row later shows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sqg_orderlist, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_me_inter = (ImageView) convertView.findViewById(R.id.iv_me_inter);
			holder.tv_orderlist_status = (TextView) convertView.findViewById(R.id.tv_orderlist_status);
			holder.tv_totalcount = (TextView) convertView.findViewById(R.id.tv_totalcount);
			holder.tv_totalsale = (TextView) convertView.findViewById(R.id.tv_totalsale);
			holder.tv_button1 = (TextView) convertView.findViewById(R.id.tv_button1);
			holder.tv_button2 = (TextView) convertView.findViewById(R.id.tv_button2);
			holder.tv_button3 = (TextView) convertView.findViewById(R.id.tv_button3);
			holder.tv_deliveryFee = (TextView) convertView.findViewById(R.id.tv_deliveryFee);
			holder.ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);
			holder.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
			holder.lv_myskus = (ListView) convertView.findViewById(R.id.lv_myskus);
			holder.skusAdapter = new SkusAdapter();
			holder.lv_myskus.setAdapter(holder.skusAdapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = myList.get(position);

		// 订单状态
		String status = order.status;
		// The position tag lets the shared listener map a clicked view back to
		// myList.get(position) and read the action stored on that order below.
		holder.tv_button1.setTag(position);
		holder.tv_button2.setTag(position);
		holder.tv_button3.setTag(position);
		holder.tv_button1.setOnClickListener((OnClickListener) mContext);
		holder.tv_button2.setOnClickListener((OnClickListener) mContext);
		holder.tv_button3.setOnClickListener((OnClickListener) mContext);

		holder.rl_view.setTag(position);
		holder.rl_view.setOnClickListener((OnClickListener) mContext);

		// Every branch sets the visibility of all three buttons, so a recycled row never keeps a
		// button from an order with another status.
		if (WarmhomeContants.LLG_ORDER_STATUS_UNPAY.equals(status)) {
			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitPay));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			// 取消订单
			// 立即支付
			holder.tv_button2.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_cancelOrder));
			holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_payNow));

			// Button 1 is hidden in every branch, so only buttons 2 and 3 are ever shown and carry
			// actions.
			holder.tv_button1.setVisibility(View.GONE);
			holder.tv_button2.setVisibility(View.VISIBLE);
			holder.tv_button3.setVisibility(View.VISIBLE);

			// 取消订单
			order.button2click = WarmhomeContants.LLG_ORDER_CLICK_CANCEL;
			// 立即支付
			order.button3click = WarmhomeContants.LLG_ORDER_CLICK_PAY;

		} else if (WarmhomeContants.LLG_ORDER_STATUS_UNACCEPT.equals(status)) {
			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitAcceptOrder));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			// 打给商家
			holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));

			holder.tv_button1.setVisibility(View.GONE);
			holder.tv_button2.setVisibility(View.GONE);
			holder.tv_button3.setVisibility(View.VISIBLE);

			// 打给商家
			order.button3click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
		} else if (WarmhomeContants.LLG_ORDER_STATUS_DELIVERING.equals(status)) {
			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_deliveringOrder));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			// 打给商家
			holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));

			holder.tv_button1.setVisibility(View.GONE);
			holder.tv_button2.setVisibility(View.GONE);
			holder.tv_button3.setVisibility(View.VISIBLE);

			// 打给商家
			order.button3click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
		} else if (WarmhomeContants.LLG_ORDER_STATUS_UNDELIVER.equals(status)) {
			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitDeliverGoods));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			// 打给商家
			holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));

			holder.tv_button1.setVisibility(View.GONE);
			holder.tv_button2.setVisibility(View.GONE);
			holder.tv_button3.setVisibility(View.VISIBLE);

			// 打给商家
			order.button3click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
		} else if (WarmhomeContants.LLG_ORDER_STATUS_UNRECEIVE.equals(status)) {

			// refundStatus must not be null here, since equals is called on it directly.
			String refundStatus = order.refundStatus;

			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitReceiveGoods));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			// Refund codes 0, 2, 4 and 9 show two buttons; codes 1 and 3 show only the seller-call
			// button; any other code falls to the unknown branch below.
			if (refundStatus.equals("0") || refundStatus.equals("2") || refundStatus.equals("4") || refundStatus.equals("9")) {
				// 打给商家
				holder.tv_button2.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));
				// 确认收货
				holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_sureReceiveGoods));

				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button2.setVisibility(View.VISIBLE);
				holder.tv_button3.setVisibility(View.VISIBLE);

				// 打给商家
				order.button2click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				// 确认收货
				order.button3click = WarmhomeContants.LLG_ORDER_CLICK_ARRIVED;
			} else if (refundStatus.equals("1") || refundStatus.equals("3")) {
				// 打给商家
				holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));

				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button2.setVisibility(View.GONE);
				holder.tv_button3.setVisibility(View.VISIBLE);

				// 打给商家 
				order.button3click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else {
				// Only the label text changes here; the color stays as set above for the
				// waiting-to-receive status.
				holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_unknown));
				// 打给商家
				holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));

				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button2.setVisibility(View.GONE);
				holder.tv_button3.setVisibility(View.VISIBLE);

				// 打给商家
				order.button3click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			}

		} else if (WarmhomeContants.LLG_ORDER_STATUS_FINISH.equals(status)) {

			// commented must not be null for a finished order, since equals is called on it
			// directly.
			String commented = order.commented;

			// Any value other than "1" or "2", such as "0", gets the comment action on button 3
			// and moves the seller call to button 2.
			if (!commented.equals("1") && !commented.equals("2")) {
				// 打给商家
				holder.tv_button2.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));
				// 评价服务
				holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_evaluateService));

				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button2.setVisibility(View.VISIBLE);
				holder.tv_button3.setVisibility(View.VISIBLE);

				// 打给商家
				order.button2click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				// 评价服务
				order.button3click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
			} else {
				// 打给商家
				holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_callBusiness));

				holder.tv_button1.setVisibility(View.GONE);
				holder.tv_button2.setVisibility(View.GONE);
				holder.tv_button3.setVisibility(View.VISIBLE);

				// 打给商家
				order.button3click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			}

			// Set after the inner branch, so both commented outcomes show the same finished label
			// in gray.
			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_finished));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
		} else if (WarmhomeContants.LLG_ORDER_STATUS_CANCEL.equals(status)) {
			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_canceled));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
			// 删除订单
			holder.tv_button3.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_deleteOrder));

			holder.tv_button1.setVisibility(View.GONE);
			holder.tv_button2.setVisibility(View.GONE);
			holder.tv_button3.setVisibility(View.VISIBLE);

			// 删除订单
			order.button3click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
		}  else {
			// An unrecognised status hides all three buttons and stores no click action, so the
			// row has no button to press.
			holder.tv_orderlist_status.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_unknown));
			holder.tv_orderlist_status.setTextColor(mContext.getResources().getColor(R.color.red));
			
			holder.tv_button1.setVisibility(View.GONE);
			holder.tv_button2.setVisibility(View.GONE);
			holder.tv_button3.setVisibility(View.GONE);
		}

		// 商家名称
		holder.tv_name.setText(order.shop.name);

		// 判断商家名字是否可点，商家名字后是否添加图标
		if (order.type.equals(OrderListActivity.commonOrder)) {
			// Only common orders get the trailing icon and a clickable shop name; group orders
			// hide the icon and turn clicking off.
			holder.iv_me_inter.setVisibility(View.VISIBLE);
			holder.tv_name.setClickable(true);
			holder.tv_name.setOnClickListener((OnClickListener) mContext);
			holder.tv_name.setTag(position);
		} else if (order.type.equals(OrderListActivity.groupOrder)) {
			holder.iv_me_inter.setVisibility(View.GONE);
			holder.tv_name.setClickable(false);
		}

		// 共●件
		holder.tv_totalcount.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_total) + order.skuCount
				+ WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_piece));

		// 实付款
		holder.tv_totalsale.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_realityPay) + WarmhomeUtils.getDouble2Num(order.payAmount));

		// 配送费用
		String deliveryFee = order.deliveryFee;
		// A missing or empty delivery fee hides the line rather than showing an empty label.
		if (!WarmhomeUtils.isEmpty(deliveryFee)) {
			holder.tv_deliveryFee.setVisibility(View.VISIBLE);
			holder.tv_deliveryFee.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_merchants_deliveryCosts) + deliveryFee);
		} else {
			holder.tv_deliveryFee.setVisibility(View.GONE);
		}

		// When skus is null the inner list is not rebound and its height is left unchanged.
		ArrayList<Sku> skus = order.skus;
		if (skus != null) {
			int size = skus.size();
			holder.skusAdapter.setDatas(skus, status, order.type);
			//手动调用计算listview 的高度
			LayoutParams layoutParams = holder.lv_myskus.getLayoutParams();
			// Each SKU row is counted as 70 + 20 + 1 = 91 dp, so three SKUs give 273 dp, which
			// dip2px turns into the pixel height set on the nested list.
			layoutParams.height = WarmhomeUtils.dip2px(mContext, size * (70 + 20 + 1));
			holder.lv_myskus.setLayoutParams(layoutParams);
			holder.skusAdapter.notifyDataSetChanged();
		}

		return convertView;
	}

	/**
	 * Caches the views looked up once per inflated order row, so recycled rows skip repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		public TextView tv_name;
		public ImageView iv_me_inter;
		public TextView tv_orderlist_status;
		public TextView tv_totalcount;
		public TextView tv_totalsale;
		public TextView tv_button1;
		public TextView tv_button2;
		public TextView tv_button3;
		public TextView tv_deliveryFee;
		public LinearLayout ll_button;
		public RelativeLayout rl_view;
		public ListView lv_myskus;
		public SkusAdapter skusAdapter;
	}

	/**
	 * One instance belongs to each order row; setDatas replaces its SKUs, the order status and the
	 * order type before the outer getView calls notifyDataSetChanged.
	 */
	class SkusAdapter extends BaseAdapter {
		ArrayList<Sku> skusList;
		private String status, orderType;

		/**
		 * status and orderType are kept so each SKU row can decide whether to show stock markers
		 * and whether to show the group icon.
		 */
		public void setDatas(ArrayList<Sku> skus, String status, String orderType) {

			this.skusList = skus;
			this.status = status;
			this.orderType = orderType;
		}

		@Override
		public int getCount() {
			return skusList == null ? 0 : skusList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * skusList must be set before rows are requested; getCount returns zero while it is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sqg_orderlist_sub, null);
				holder.tv_salePrice = (TextView) convertView.findViewById(R.id.tv_salePrice);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_standard = (TextView) convertView.findViewById(R.id.tv_standard);
				holder.tv_origPrice = (TextView) convertView.findViewById(R.id.tv_origPrice);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.iv_product_group = (ImageView) convertView.findViewById(R.id.iv_product_group);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			Sku sku = skusList.get(position);
			// 商品名字
			String name = sku.name;
			// 商品规格
			if (!TextUtils.isEmpty(sku.spec)) {
				// An empty string is set explicitly so a recycled row does not keep the previous
				// SKU's spec text.
				holder.tv_standard.setText(sku.spec);
			} else {
				holder.tv_standard.setText("");
			}

			// 售价
			holder.tv_salePrice.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(sku.salePrice));

			// 原价
			if (!WarmhomeUtils.isEmpty(sku.origPrice)) {
				holder.tv_origPrice.setVisibility(View.VISIBLE);
				holder.tv_origPrice.setText(WarmhomeUtils.getDouble2Num(sku.origPrice));

				// setFlags replaces every paint flag, anti-aliasing included, which is why
				// anti-aliasing is switched back on right after.
				holder.tv_origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv_origPrice.getPaint().setAntiAlias(true);
			} else {
				holder.tv_origPrice.setVisibility(View.GONE);
			}

			// 数量
			int count = Integer.valueOf(sku.count);
			// sku.count must hold a whole number, because Integer.valueOf throws on anything else,
			// and the parsed value is also compared with stock below.
			holder.tv_count.setText("x " + count);

			// 待付款状态：
			if (WarmhomeContants.LLG_ORDER_STATUS_UNPAY.equals(status)) {
				// 判断这个sku是否上下架
				String shelved = sku.shelved;

				// 库存状态
				String stockStatus = sku.stockStatus;

				// Shelved must equal "1" and the stock status must differ from the lack constant;
				// otherwise the unavailable marker is shown instead.
				if ("1".equals(shelved) && !WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)) {

					// 证明是上架的
					int stock = Integer.valueOf(sku.stock);// 库存
					// For example, a count of 5 against a stock of 3 appends the short-stock
					// marker, while a count of 3 leaves the name plain.
					if (count > stock) {
						name = name + WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_stockNotEnoughs);
						SpannableStringBuilder builder = new SpannableStringBuilder(name);
						ForegroundColorSpan fSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.juhuangse));
						BackgroundColorSpan bSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.bjuhuangse2));
						// The three spans cover the last six characters of the combined text, so
						// this count must match the length of the appended string resource.
						builder.setSpan(fSpan, name.length() - 6, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(bSpan, name.length() - 6, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(new RelativeSizeSpan((float) 0.8), name.length() - 6, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.tv_name.setText(builder);
					} else {
						holder.tv_name.setText(name);
					}
				} else {
					name = name + WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_sellOvers);
					SpannableStringBuilder builder = new SpannableStringBuilder(name);
					ForegroundColorSpan fSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.juhuangse));
					BackgroundColorSpan bSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.bjuhuangse2));
					// Here the styled range is the last five characters, which must match the
					// length of this second appended string.
					builder.setSpan(fSpan, name.length() - 5, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(bSpan, name.length() - 5, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new RelativeSizeSpan((float) 0.8), name.length() - 5, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tv_name.setText(builder);
				}
			} else {
				// Orders in any status other than unpaid show the plain name without checking
				// shelf or stock.
				holder.tv_name.setText(name);
			}

			// 图片
			Picasso.with(mContext).load(sku.pic + "!" + width + "x" + width).into(holder.iv_pic);

			// 团购 还是 普通订单
			if (orderType.equals(OrderListActivity.groupOrder)) {
				// orderType must not be null, since equals is called on it, and each row sets the
				// icon either way so recycling cannot leave it wrong.
				holder.iv_product_group.setVisibility(View.VISIBLE);
			} else {
				holder.iv_product_group.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches the views of one SKU row, set as the tag of each inflated sub-row.
	 */
	class ViewHolder2 {
		TextView tv_salePrice;
		TextView tv_name;
		TextView tv_standard;
		TextView tv_origPrice;
		TextView tv_count;
		ImageView iv_pic;
		ImageView iv_product_group;
	}
}
