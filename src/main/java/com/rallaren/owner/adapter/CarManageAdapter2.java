/*
 * Renders a list of month-card car records as rows, each showing plate number, card type, expiry,
 * and optional owner and recharge controls. setDatas supplies the records together with a canPay
 * flag. getView then inflates or reuses a row, resets the shared views to a default state and
 * applies the record's fields. Clicks on the owner row and on the recharge button go to the
 * Context, which must implement View.OnClickListener. Each clicked view carries its list position
 * as tag.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MonthCardListModel;

import java.util.ArrayList;

public class CarManageAdapter2 extends BaseAdapter {
	private Context context;
	private int paddingSize_5dp;
	private int paddingSize_8dp;
	private ArrayList<MonthCardListModel> lists = new ArrayList<MonthCardListModel>();
	/**
	 * Recharge controls appear only when this is exactly "Y"; the default empty string hides them.
	 */
	private String canPay = "";

	public CarManageAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference without copying it. getCount and getView read the new list from
	 * then on, but nothing here asks the list view to redraw.
	 */
	public void setDatas(ArrayList<MonthCardListModel> lists, String canPay) {
		this.lists = lists;
		this.canPay = canPay;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the record across
		// setDatas calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets its holder stored as tag. A recycled row returns the holder made when it
		// was first inflated, so the views are looked up once per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_carmanage_mainlist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 动态设置padding值
		paddingSize_5dp = WarmhomeUtils.dip2px(context, 5);
		// dip2px turns 5 and 8 density-independent units into pixels for the current screen. They
		// are recomputed on every call even though they do not depend on position.
		paddingSize_8dp = WarmhomeUtils.dip2px(context, 8);
		holder.tv_monthCard_lock.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
		holder.tv_monthCard_recharge.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
		holder.rl_monthCard_relationUser.setPadding(0, paddingSize_5dp, 0, paddingSize_5dp);

		// 初始化默认颜色和背景
		holder.tv_monthCard_recharge.setTextColor(context.getResources().getColor(R.color.white));
		holder.tv_monthCard_recharge.setBackgroundResource(R.drawable.activity_common_radius_yellow2yellow);

		// 默认隐藏
		holder.tv_carInfo_info2.setVisibility(View.GONE);
		holder.tv_carInfo_carState.setVisibility(View.GONE);
		holder.line_common_divider2.setVisibility(View.GONE);
		holder.iv_carInfo_lockState.setVisibility(View.GONE);
		holder.tv_carInfo_lockState.setVisibility(View.GONE);
		holder.tv_monthCard_lock.setVisibility(View.GONE);// 隐藏锁车按钮
		// The record is read only after the visibility and colour defaults are applied, so each
		// branch below only has to switch views on or set text.
		final MonthCardListModel monthCard = lists.get(position);
		// The top row hides its leading divider and every later row shows it, so dividers appear
		// only between rows.
		if (position == 0) {
			holder.line_common_divider1.setVisibility(View.GONE);
		} else {
			holder.line_common_divider1.setVisibility(View.VISIBLE);
		}
		// 车牌号码
		if (!TextUtils.isEmpty(monthCard.getPlateNo())) {
			holder.tv_carInfo_carNumber.setText(monthCard.getPlateNo());
		} else {
			holder.tv_carInfo_carNumber.setText("");
		}
		// 车辆状态
		if (!TextUtils.isEmpty(monthCard.getIsInPark())) {
			// Only "Y" counts as in park; any other non-empty value shows the not-in-park text. An
			// empty value leaves whatever text the recycled row held.
			if ("Y".equals(monthCard.getIsInPark())) {
				holder.tv_carInfo_carState.setText(R.string.string_carManage_inParking);
			} else {
				holder.tv_carInfo_carState.setText(R.string.string_carManage_notInParking);
			}
		}
		// 卡类型
		if (!TextUtils.isEmpty(monthCard.getCardType())) {
			holder.tv_monthCard_cardType.setText(monthCard.getCardType());
		} else {
			holder.tv_monthCard_cardType.setText("");
		}
		// 有效期
		if (!TextUtils.isEmpty(monthCard.getBeginTime()) && !TextUtils.isEmpty(monthCard.getEndTime())) {
			// Both dates must be present, yet only the end time is shown. If either date is empty
			// the field is cleared.
			holder.tv_monthCard_periodOfValidity.setText(monthCard.getEndTime());
		} else {
			holder.tv_monthCard_periodOfValidity.setText("");
		}
		// 关联车主
		if (!TextUtils.isEmpty(monthCard.getIsOwner())) {
			if ("Y".equals(monthCard.getIsOwner())) {// 车主
				holder.rl_monthCard_relationUser.setVisibility(View.VISIBLE);
				holder.view_monthCard_line.setVisibility(View.VISIBLE);
				holder.rl_monthCard_relationUser.setOnClickListener((View.OnClickListener) context);
				// The position tag lets the Context's click handler map the tapped view back to an
				// item of the list.
				holder.rl_monthCard_relationUser.setTag(position);
			} else {// 非车主
				holder.rl_monthCard_relationUser.setVisibility(View.GONE);
				holder.view_monthCard_line.setVisibility(View.GONE);
			}
		} else {
			holder.rl_monthCard_relationUser.setVisibility(View.GONE);
			holder.view_monthCard_line.setVisibility(View.GONE);
		}
		Log.i("print", "canPay:" + canPay);
		Log.i("print", "CardTypeCode:" + monthCard.getCardTypeCode());
		// 是否有充值按钮权限
		if (!WarmhomeUtils.isEmpty(canPay) && "Y".equals(canPay)) {
			// With an empty card type code, the recharge views are hidden, as for cards that are not
			// month cards.
			if (!TextUtils.isEmpty(monthCard.getCardTypeCode())) {
				// Example: canPay "Y" with code "02" shows the button row, the recharge button and
				// divider5. canPay "Y" with code "01", or canPay "N" with any code, hides all
				// three.
				if ("02".equals(monthCard.getCardTypeCode())) {// 月卡车
					holder.ll_monthCard_operationButton.setVisibility(View.VISIBLE);
					holder.tv_monthCard_recharge.setVisibility(View.VISIBLE);
					holder.line_common_divider5.setVisibility(View.VISIBLE);
					// Recharge clicks also go to the Context, with the position tag set the same
					// way as for the owner row.
					holder.tv_monthCard_recharge.setOnClickListener((View.OnClickListener) context);
					holder.tv_monthCard_recharge.setTag(position);
				} else {
					holder.tv_monthCard_recharge.setVisibility(View.GONE);// 非月卡车
					holder.ll_monthCard_operationButton.setVisibility(View.GONE);
					holder.line_common_divider5.setVisibility(View.GONE);
				}
			} else {
				holder.tv_monthCard_recharge.setVisibility(View.GONE);
				holder.ll_monthCard_operationButton.setVisibility(View.GONE);
				holder.line_common_divider5.setVisibility(View.GONE);
			}
		} else {
			holder.tv_monthCard_recharge.setVisibility(View.GONE);
			holder.ll_monthCard_operationButton.setVisibility(View.GONE);
			holder.line_common_divider5.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		@Bind(R.id.tv_monthCard_lock)
		TextView tv_monthCard_lock;
		@Bind(R.id.tv_monthCard_periodOfValidity)
		TextView tv_monthCard_periodOfValidity;
		@Bind(R.id.iv_carInfo_lockState)
		ImageView iv_carInfo_lockState;
		@Bind(R.id.view_monthCard_line)
		View view_monthCard_line;
		@Bind(R.id.tv_carInfo_carNumber)
		TextView tv_carInfo_carNumber;
		@Bind(R.id.tv_carInfo_info2)
		TextView tv_carInfo_info2;
		@Bind(R.id.rl_monthCard_relationUser)
		RelativeLayout rl_monthCard_relationUser;
		@Bind(R.id.ll_monthCard_operationButton)
		LinearLayout ll_monthCard_operationButton;
		@Bind(R.id.tv_carInfo_carState)
		TextView tv_carInfo_carState;
		@Bind(R.id.line_common_divider5)
		View line_common_divider5;
		@Bind(R.id.line_common_divider2)
		View line_common_divider2;
		@Bind(R.id.tv_carInfo_lockState)
		TextView tv_carInfo_lockState;
		@Bind(R.id.line_common_divider1)
		View line_common_divider1;
		@Bind(R.id.tv_monthCard_recharge)
		TextView tv_monthCard_recharge;
		@Bind(R.id.tv_monthCard_cardType)
		TextView tv_monthCard_cardType;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
