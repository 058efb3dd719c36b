/*
 * Feeds a ListView a mixed list of coupon rows and product rows, and picks each layout from the
 * model's type field: 0 for a coupon, 1 for a product. On first use getView inflates a row and its
 * ButterKnife holder, and afterwards it reuses the holder stored in the row's tag, then fills the
 * row from the model at that position. A coupon's claim button and a product's plus and minus
 * buttons send clicks to the context, which must implement View.OnClickListener, and each button's
 * tag holds the row position. Separators depend on the neighbouring row and on whether the row is
 * the last one.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MerchantCouponsModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.model.base.ViewBaseModel;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds Coupon and Sku models side by side, and setDatas replaces it with the caller's own
	 * list instead of a copy.
	 */
	private List<ViewBaseModel> myList = new ArrayList<ViewBaseModel>();
	/**
	 * Width and height are both 70dp in pixels, and getView appends them to the image URL as
	 * "!WxH", for example "!140x140" when 70dp converts to 140 pixels.
	 */
	private int width;
	private int height;
	private final int defaultPic = R.drawable.icon_xiao_ge;// 默认图片
	public ProductListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.width = WarmhomeUtils.dip2px(mContext, 70);
		this.height = WarmhomeUtils.dip2px(mContext, 70);
	}

	public void setDatas(List<ViewBaseModel> list) {
		this.myList = list;
	}

	/**
	 * The model's type must be 0 or 1, because getViewTypeCount reports two types and the list
	 * view needs each type below that count.
	 */
	@Override
	public int getItemViewType(int position) {
		return myList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	/**
	 * getItem and getItemId return no real data, so click handlers find rows by the position
	 * stored in the button tags.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSku skuHolder = null;
		ViewHolderCoupon couponHolder = null;
		int type = getItemViewType(position);
		// A new row is inflated only when there is nothing to recycle, and recycled rows come back
		// with the same type, so their tags can be cast by type below.
		if (convertView == null) {
			// 没有缓存，创建
			switch (type) {
				case 0:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_shopping_coupons, null);
					couponHolder = new ViewHolderCoupon(convertView);
					convertView.setTag(couponHolder);
					break;
				case 1:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sqg_skus, null);
					skuHolder = new ViewHolderSku(convertView);
					convertView.setTag(skuHolder);
					break;
				// For a type other than 0 or 1 no row is created, so a null convertView is
				// returned.
				default:
					break;
			}
		} else {
			// 有缓存
			switch (type) {
				case 0:
					couponHolder = (ViewHolderCoupon)convertView.getTag();
					break;
				case 1:
					skuHolder = (ViewHolderSku)convertView.getTag();
					break;
				default:
					break;
			}
		}

		// 数据转换
		switch (type) {
			case 0:
				// Rows of type 0 must hold a MerchantCouponsModel.Coupon, otherwise this cast
				// throws.
				MerchantCouponsModel.Coupon coupon = (MerchantCouponsModel.Coupon)myList.get(position);
				if (coupon != null) {
					// 减免金额
					if (!WarmhomeUtils.isEmpty(coupon.faceAmount)) {
						String temp = WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign);
						temp = temp + WarmhomeUtils.getDouble2Num(coupon.faceAmount);
						couponHolder.tv_coupons_money.setText(temp);
					} else {
						couponHolder.tv_coupons_money.setText("");
					}

					// 折扣说明
					if (!WarmhomeUtils.isEmpty(coupon.consumeAmount)) {
						String temp = WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_useExplains);
						// The resource string serves as a format pattern, which receives the
						// formatted consumeAmount.
						temp = String.format(temp, WarmhomeUtils.getDouble2Num(coupon.consumeAmount));
						couponHolder.tv_coupons_details.setText(temp);
					} else {
						couponHolder.tv_coupons_details.setText("");
					}

					// 立即领取
					couponHolder.tv_coupons_goGetIt.setOnClickListener((View.OnClickListener)mContext);
					// The position tag lets the context's click handler, set just above, tell
					// which coupon was tapped.
					couponHolder.tv_coupons_goGetIt.setTag(Integer.valueOf(position));

					// 下一项是商品时显示分隔线
					if (position + 1 < myList.size()) {
						// Example: for rows coupon, coupon, product, row 0 hides its lines because
						// the next row is a coupon, and row 1 shows them because the next row is a
						// product; a coupon in the last position always hides them.
						if (myList.get(position + 1).type == 1) {
							// 显示分隔线
							couponHolder.line_common_interval2.setVisibility(View.VISIBLE);
							couponHolder.line_common_divider1.setVisibility(View.VISIBLE);
						} else {
							// 隐藏分隔线
							couponHolder.line_common_interval2.setVisibility(View.GONE);
							couponHolder.line_common_divider1.setVisibility(View.GONE);
						}
					} else {
						// 隐藏分隔线
						couponHolder.line_common_interval2.setVisibility(View.GONE);
						couponHolder.line_common_divider1.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				// Rows of type 1 must hold a ProductModel.Sku, otherwise this cast throws.
				ProductModel.Sku sku = (ProductModel.Sku)myList.get(position);

				// 商品名称
				skuHolder.tv_name.setText(sku.name);

				// 规格
				if (!TextUtils.isEmpty(sku.spec)) {
					skuHolder.tv_standard.setText(sku.spec);
				} else {
					skuHolder.tv_standard.setText("");
				}

				// 价格
				String temp = WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign);
				temp = temp + WarmhomeUtils.getDouble2Num(sku.salePrice);
				skuHolder.tv_salePrice.setText(temp);

				// 划线原价
				if (!WarmhomeUtils.isEmpty(sku.origPrice)) {
					skuHolder.tv_origPrice.setVisibility(View.VISIBLE);
					skuHolder.tv_origPrice.setText(WarmhomeUtils.getDouble2Num(sku.origPrice));
					// setFlags replaces the paint's flags with strike-through alone, so
					// anti-aliasing is switched back on right after.
					skuHolder.tv_origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					skuHolder.tv_origPrice.getPaint().setAntiAlias(true);// 抗锯齿
				} else {
					skuHolder.tv_origPrice.setVisibility(View.GONE);
				}

				// 购买数量
				if (!"1".equals(ShoppingCartContants.shop.opened)) {
					// This runs when the shop's opened flag is not "1": the quantity buttons are
					// hidden, no count is shown and no click listeners are attached.
					skuHolder.iv_add.setVisibility(View.GONE);
					skuHolder.iv_minus.setVisibility(View.GONE);
					skuHolder.tv_count.setText("");
				} else {
					// stock must be a decimal integer string, or Integer.valueOf throws
					// NumberFormatException.
					Integer stock = Integer.valueOf(sku.stock);
					String myCount = sku.count;
					if (stock.intValue() == 0) {
						// 规格没货
						skuHolder.iv_add.setVisibility(View.GONE);
						skuHolder.iv_minus.setVisibility(View.GONE);
						skuHolder.iv_none.setVisibility(View.VISIBLE);
						skuHolder.tv_count.setText("");
					} else {
						// An empty or "0" count shows only the add button, while any other count
						// also shows minus and the count text.
						if (WarmhomeUtils.isEmpty(myCount) || "0".equals(myCount)) {
							myCount = "";
							skuHolder.tv_count.setText(myCount);
							skuHolder.iv_minus.setVisibility(View.GONE);
							skuHolder.iv_none.setVisibility(View.GONE);
							skuHolder.iv_add.setVisibility(View.VISIBLE);
						} else {
							// 有购买的数量
							skuHolder.tv_count.setText(myCount);
							skuHolder.iv_minus.setVisibility(View.VISIBLE);
							skuHolder.iv_add.setVisibility(View.VISIBLE);
							skuHolder.iv_none.setVisibility(View.GONE);
						}
					}
					skuHolder.iv_minus.setTag(position);
					skuHolder.iv_minus.setOnClickListener((View.OnClickListener)mContext);
					skuHolder.iv_add.setTag(position);
					skuHolder.iv_add.setOnClickListener((View.OnClickListener)mContext);
				}

				// 商品图片
				Picasso.with(mContext).load(sku.pic + "!" + width + "x" + height).placeholder(defaultPic).error(defaultPic).into(skuHolder.iv_pic);

				// 显示隐藏分隔线
				if (position == myList.size() - 1) {
					// 最后一个显示商品编号
					skuHolder.iv_line.setVisibility(View.GONE);// 隐藏connector
					skuHolder.tv_id.setVisibility(View.VISIBLE);// 显示tv_id
				} else {
					// 非最后一个显示Connector
					skuHolder.iv_line.setVisibility(View.VISIBLE);// 显示connector
					skuHolder.tv_id.setVisibility(View.GONE);// 隐藏tv_id
				}
				break;
			default:
				break;
		}

		return convertView;
	}

	// 用ButterKnife绑定视图
	class ViewHolderSku {
		@Bind(R.id.iv_line)
		ImageView iv_line;
		@Bind(R.id.tv_salePrice)
		TextView tv_salePrice;
		@Bind(R.id.iv_none)
		ImageView iv_none;
		@Bind(R.id.tv_id)
		TextView tv_id;
		@Bind(R.id.tv_count)
		TextView tv_count;
		@Bind(R.id.tv_name)
		TextView tv_name;
		@Bind(R.id.tv_standard)
		TextView tv_standard;
		@Bind(R.id.iv_minus)
		ImageView iv_minus;
		@Bind(R.id.iv_add)
		ImageView iv_add;
		@Bind(R.id.tv_origPrice)
		TextView tv_origPrice;
		@Bind(R.id.iv_pic)
		ImageView iv_pic;

		public ViewHolderSku(View view) {
			ButterKnife.bind(this, view);
		}
	}

	// 用ButterKnife绑定视图
	class ViewHolderCoupon {
		@Bind(R.id.line_common_interval1)
		View line_common_interval1;
		@Bind(R.id.tv_coupons_money)
		TextView tv_coupons_money;
		@Bind(R.id.line_common_divider1)
		View line_common_divider1;
		@Bind(R.id.line_common_interval2)
		View line_common_interval2;
		@Bind(R.id.tv_coupons_details)
		TextView tv_coupons_details;
		@Bind(R.id.tv_coupons_goGetIt)
		TextView tv_coupons_goGetIt;

		public ViewHolderCoupon(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * setDatas keeps the caller's list, so clearing here also empties it for the caller; the list
	 * view is then told to redraw.
	 */
	public void clearDatas() {
		if (myList != null) {
			myList.clear();
			notifyDataSetChanged();
		}
	}
}
