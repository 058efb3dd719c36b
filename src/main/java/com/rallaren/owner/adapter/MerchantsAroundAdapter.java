/*
 * Turns a list of nearby shops into list rows, each showing a logo, the name, a not-open mark,
 * delivery terms or the address, a delivery time and a description. setDatas swaps the backing
 * list without calling notifyDataSetChanged, so the caller triggers the redraw; clear empties the
 * list and does notify. getView inflates a row only when there is no recycled view, binds it
 * through the ButterKnife ViewHolder and caches the divider's layout params in the holder. It then
 * rewrites the row for the current shop. getItem and getItemId return null and 0, so a click
 * handler can rely only on the position.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MerchantsAroundModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MerchantsAroundAdapter extends BaseAdapter {
	private Context										mContext;
	/**
	 * Starts empty, but setDatas may store null. getCount then reports zero rows, so getView is
	 * never asked for a position.
	 */
	private ArrayList<MerchantsAroundModel.Shop>		list	= new ArrayList<MerchantsAroundModel.Shop>();
	private int											width;
	private int											height;

	/**
	 * The logo is requested at 70dp square, converted to pixels once. getView appends "!" + width
	 * + "x" + height to the logo URL; for example, 140 px gives a URL ending in "!140x140".
	 */
	public MerchantsAroundAdapter(Context context) {
		mContext = context;
		width = WarmhomeUtils.dip2px(mContext, 70);
		height = WarmhomeUtils.dip2px(mContext, 70);
	}

	/** 给list赋值 */
	public void setDatas(ArrayList<MerchantsAroundModel.Shop> pList) {
		// Keeps a reference to the caller's list, not a copy, so clear() later empties that same
		// list object.
		list = pList;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_merchantsaround, null);
			vh = new ViewHolder(convertView);
			// The divider's params object is kept per holder and changed in place on every bind,
			// instead of building new params for each row.
			vh.lp = (RelativeLayout.LayoutParams) vh.line_transversal_divider1.getLayoutParams();
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MerchantsAroundModel.Shop shop = list.get(position);
		if (shop != null) {
			// Only the exact string "1" hides the not-open image. Any other value, including null,
			// shows it.
			if ("1".equals(shop.opened)) {
				vh.iv_unopen.setVisibility(View.GONE);
			} else {
				vh.iv_unopen.setVisibility(View.VISIBLE);
			}
			// 图标
			Picasso.with(mContext).load(shop.logo + "!" + width + "x" + height).error(R.drawable.icon_picture_no).into(vh.iv_merchantsAround_merchantsIcon);
			// Bold is set on every bind because recycled rows all share this same styling.
			vh.tv_merchantsAround_merchantsName.getPaint().setFakeBoldText(true);
			vh.tv_merchantsAround_merchantsName.setText(shop.name);
			// 配送信息
			if ((!WarmhomeUtils.isEmpty(shop.deliveryAmount) && Double.valueOf(shop.deliveryAmount) != 0) || (!WarmhomeUtils.isEmpty(shop.deliveryFee) && Double.valueOf(shop.deliveryFee) != 0)
					|| (!WarmhomeUtils.isEmpty(shop.deliveryPeriod) && Double.valueOf(shop.deliveryPeriod) != 0)) {// 配送费
				// This branch runs when any one of amount, fee or period is non-empty and parses
				// to a non-zero number. A null amount or fee is printed as an empty string next to
				// its label.
				vh.tv_merchantsAround_deliveryPrice.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_merchants_deliveryFee) + (shop.deliveryAmount == null ? "" : shop.deliveryAmount) + "  |  "
						+ WarmhomeUtils.getResourcesString(mContext, R.string.string_merchants_deliveryCosts) + (shop.deliveryFee == null ? "" : shop.deliveryFee));
				// Without a unit, the time field is cleared. Otherwise the unit is compared with
				// the minute, hour and day constants to pick the suffix string.
				if (!WarmhomeUtils.isEmpty(shop.deliveryPeriodUnit)) {
					if (WarmhomeContants.DATETIME_UNIT_MINUTE.equals(shop.deliveryPeriodUnit)) {
						vh.tv_merchantsAround_deliveryTime.setText(shop.deliveryPeriod + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_minutes));
					} else if (WarmhomeContants.DATETIME_UNIT_HOUR.equals(shop.deliveryPeriodUnit)) {
						vh.tv_merchantsAround_deliveryTime.setText(shop.deliveryPeriod + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_hour));
					} else if (WarmhomeContants.DATETIME_UNIT_DAY.equals(shop.deliveryPeriodUnit)) {
						if (!WarmhomeUtils.isEmpty(shop.deliveryPeriod)) {
							// A one-day period shows the next-day string. Any other value is shown
							// as the number followed by the days string, so "3" becomes "3" plus
							// that suffix.
							if ("1".equals(shop.deliveryPeriod)) {
								vh.tv_merchantsAround_deliveryTime.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_nextDayTo));
							} else {
								vh.tv_merchantsAround_deliveryTime.setText(shop.deliveryPeriod + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_days));
							}
						} else {
							vh.tv_merchantsAround_deliveryTime.setText("");
						}
					}
				} else {
					vh.tv_merchantsAround_deliveryTime.setText("");
				}
			} else {
				// With no non-zero delivery data, the price field shows the shop address instead
				// and the time field is emptied.
				vh.tv_merchantsAround_deliveryPrice.setText(shop.address);
				vh.tv_merchantsAround_deliveryTime.setText("");
			}
			// 简介
			vh.tv_merchantsAround_notice.setText(shop.shopDesc);
		}
		// Row 0's divider starts at the left edge, and every other row indents it by 10dp. Both
		// cases are set explicitly because a recycled view may have come from a different
		// position.
		if (position == 0) {// 第一条横线从控件左侧开始
			vh.lp.leftMargin = 0;
		} else {
			vh.lp.leftMargin = WarmhomeUtils.dip2px(mContext, 10);
		}
		// The params are reassigned so the changed margin is applied to the view.
		vh.line_transversal_divider1.setLayoutParams(vh.lp);
		return convertView;
	}

	/**
	 * Does nothing when the list is null. Otherwise it empties the list in place and refreshes the
	 * view.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * The annotated fields are filled by ButterKnife.bind in the constructor. lp is not bound and
	 * is set by getView right after construction.
	 */
	class ViewHolder {

		@Bind(R.id.tv_merchantsAround_notice)
		TextView	tv_merchantsAround_notice;
		@Bind(R.id.iv_unopen)
		ImageView	iv_unopen;
		@Bind(R.id.line_transversal_divider2)
		View		line_transversal_divider2;
		@Bind(R.id.tv_merchantsAround_merchantsName)
		TextView	tv_merchantsAround_merchantsName;
		@Bind(R.id.iv_merchantsAround_merchantsIcon)
		ImageView	iv_merchantsAround_merchantsIcon;
		@Bind(R.id.tv_merchantsAround_deliveryTime)
		TextView	tv_merchantsAround_deliveryTime;
		@Bind(R.id.line_transversal_divider1)
		View		line_transversal_divider1;
		@Bind(R.id.tv_merchantsAround_deliveryPrice)
		TextView	tv_merchantsAround_deliveryPrice;
		RelativeLayout.LayoutParams	lp;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
