/*
 * Shows recharge options as list rows with an amount, a month text and a selected or unselected
 * style, and reports taps to the context. getView inflates a fresh row on every call instead of
 * recycling one, so no holder is kept. setSelectedPosition moves the "1" selected marker between
 * two items, and the caller then redraws.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.DisplayUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RechargeModel;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<RechargeModel.RechargeList> lists = new ArrayList<RechargeModel.RechargeList>();
	private int dp5;
	private int dp15;

	public RechargeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		// Padding values are converted from dp to pixels once, then reused for every row.
		dp15 = DisplayUtil.dip2px(mContext, 15);
		dp5 = DisplayUtil.dip2px(mContext, 5);
	}

	public void setDatas(ArrayList<RechargeModel.RechargeList> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, which is what the ViewHolder lint suppression covers, so every
		// call costs a layout inflation.
		View view = View.inflate(mContext, R.layout.layout_recharge_item, null);

		RelativeLayout rl_recharge_layout = (RelativeLayout)view.findViewById(R.id.rl_recharge_layout);
		TextView tv_recharge_money = (TextView)view.findViewById(R.id.tv_recharge_money);
		TextView tv_recharge_month = (TextView)view.findViewById(R.id.tv_recharge_month);

		rl_recharge_layout.setPadding(dp5, dp15, dp5, dp15);
		rl_recharge_layout.setGravity(Gravity.CENTER);

		RechargeModel.RechargeList dataList = lists.get(position);
		if (dataList != null) {
			// 金额
			if (!WarmhomeUtils.isEmpty(dataList.amount)) {
				String temp = WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign);
				temp = temp + dataList.amount;
				tv_recharge_money.setText(temp);
			} else {
				tv_recharge_money.setText("");
			}

			// 月份
			if (!WarmhomeUtils.isEmpty(dataList.month)) {
				String temp = dataList.month + WarmhomeUtils.getResourcesString(mContext, R.string.string_carManage_monthName);
				tv_recharge_month.setText(temp);
			} else {
				tv_recharge_month.setText("");
			}

			// 选中颜色设置
			if ("1".equals(dataList.isSelected)) {
				// Only "1" counts as selected: white text on the orange background marks the
				// chosen option, and any other value gets normal text on the white background.
				tv_recharge_money.setTextColor(mContext.getResources().getColor(R.color.white));
				tv_recharge_month.setTextColor(mContext.getResources().getColor(R.color.white));
				rl_recharge_layout.setBackgroundResource(R.drawable.drawable_bg_radius_orange2orange);
			} else {
				tv_recharge_money.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
				tv_recharge_month.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
				rl_recharge_layout.setBackgroundResource(R.drawable.drawable_bg_radius_white2orange);
			}

			tv_recharge_month.setGravity(Gravity.BOTTOM);
			// The context must implement View.OnClickListener, and the position tag tells it which
			// option was tapped.
			rl_recharge_layout.setOnClickListener((View.OnClickListener)mContext);
			rl_recharge_layout.setTag(Integer.valueOf(position));
		}
		return view;
	}

	/**
	 * 
	 * @param lastPos
	 *            上次选择的位置
	 * @param thisPos
	 *            本次选择的位置
	 */
	public void setSelectedPosition(int lastPos, int thisPos) {
		// Both positions must be valid indices. For example, lastPos 2 and thisPos 0 clear item 2
		// and select item 0, while equal positions end selected because the second assignment
		// wins. The adapter is not notified, so the caller must call notifyDataSetChanged to
		// redraw.
		if (lists != null && lists.size() > 0) {
			lists.get(lastPos).isSelected = "0";
			lists.get(thisPos).isSelected = "1";
		}
	}
}
