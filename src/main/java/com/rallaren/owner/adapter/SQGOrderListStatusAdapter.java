/*
 * Fills a row of order-status tabs from a list of string maps with the keys "count", "selected"
 * and "status". For each map, getView shows the count badge only for a non-empty value other than
 * "0", and chooses the label and icon from the status. When selected is "1", it shows the
 * underline, uses the highlight color and switches to the second set of drawables. Any status that
 * matches none of the four query constants is shown as the all-orders tab.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @说明: 订单状态adapter
 */
public class SQGOrderListStatusAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each map is read by getView using the keys "count", "selected" and "status"; a missing key
	 * yields null and takes the unselected or all-orders path.
	 */
	private ArrayList<HashMap<String, String>> myList;

	public SQGOrderListStatusAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Keeps the caller's list without copying and does not redraw; the caller calls
	 * notifyDataSetChanged.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> myList) {
		this.myList = myList;
	}
	
	/**
	 * Clears the caller's list in place but does not call notifyDataSetChanged, so the caller must
	 * redraw the tabs afterwards.
	 */
	public void clearDatas() {
		if(null != myList)
			myList.clear();
	}

	@Override
	public int getCount() {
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
		// A row is inflated only when no recycled view is given; otherwise its cached ViewHolder
		// is reused and every field is rebound below.
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sqg_orderlist_status, null);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> hm= myList.get(position);
		
		//该状态的订单数
		String count = hm.get("count");
		// Both null or empty and "0" hide the badge, so a status with no orders shows no number.
		if(!WarmhomeUtils.isEmpty(count) && !"0".equals(hm.get("count"))) {
			holder.count.setText(hm.get("count"));
			holder.count.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.GONE);
		}
		
		//是否选中
		String selected = hm.get("selected");
		String status = hm.get("status");
		// Only the exact string "1" counts as selected; null or any other value takes the
		// unselected path.
		if("1".equals(selected)) {
			holder.line.setVisibility(View.VISIBLE);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			//未付款
			if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNPAY.equals(status)) {
				// Selected tabs use the drawables with the extra suffix; the unselected branch
				// below uses the same labels with the plain drawables.
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitPay));
				holder.pic.setBackgroundResource(R.drawable.icon_02_2);
				//待发货
			} else if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNDELIVER.equals(status)) {
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitDeliverGoods));
				holder.pic.setBackgroundResource(R.drawable.icon_03_3);
				//待收货
			} else if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNRECEIVE.equals(status)) {
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitReceiveGoods));
				holder.pic.setBackgroundResource(R.drawable.icon_04_4);
				//待评论
			} else if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNCOMMENTED.equals(status)) {
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitEvaluate));
				holder.pic.setBackgroundResource(R.drawable.icon_05_5);
			} else {
				//全部订单
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_all));
				// The fallback covers a null status as well as any unknown value.
				holder.pic.setBackgroundResource(R.drawable.llg_icon_01_1);
			}
		} else {
			// INVISIBLE rather than GONE keeps the underline's space, so the tab keeps the same
			// height whether or not it is selected.
			holder.line.setVisibility(View.INVISIBLE);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
			//未付款
			if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNPAY.equals(status)) {
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitPay));
				holder.pic.setBackgroundResource(R.drawable.icon_02);
				//待发货
			} else if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNDELIVER.equals(status)) {
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitDeliverGoods));
				holder.pic.setBackgroundResource(R.drawable.icon_03);
				//待收货
			} else if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNRECEIVE.equals(status)) {
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitReceiveGoods));
				holder.pic.setBackgroundResource(R.drawable.icon_04);
				//待评论
			} else if(WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNCOMMENTED.equals(status)) {
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_waitEvaluate));
				holder.pic.setBackgroundResource(R.drawable.icon_05);
			} else {
				//全部订单
				holder.name.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_all));
				holder.pic.setBackgroundResource(R.drawable.llg_icon_01);
			}
		}
		
		return convertView;
	}

	/**
	 * Holds the count badge, label, icon and underline views looked up once per inflated tab.
	 */
	class ViewHolder {
		public TextView count;
		public ImageView pic, line;
		public TextView name;
	}
	
}
