/*
 * Shows visitor QR code records, each a map of string fields, as list rows with property name,
 * valid dates, creation time, usable entry count and closed state. setDatas supplies the list and
 * loadMoreDatas may extend it. getView reuses a holder kept in the row's tag, but while the
 * ifDownMove flag is set it returns one recycled row unchanged.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 访客记录Adapter
 */
public class QRCodeListViewAdapter extends BaseAdapter implements IMyAdapter {
	Context mContext;
	/**
	 * Set through setIfDownMove, and consumed by the next getView call that receives a recycled
	 * row.
	 */
	private boolean ifDownMove = false;

	List<HashMap<String, String>> qrcodeList;

	public QRCodeListViewAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(List<HashMap<String, String>> qrcodeList) {
		this.qrcodeList = qrcodeList;
	}

	/**
	 * Appends in place, so setDatas must already have supplied a non-null list that supports
	 * addAll, and the caller must notify the list view afterwards.
	 */
	public void loadMoreDatas(ArrayList<HashMap<String, String>> moreList) {
		this.qrcodeList.addAll(moreList);
	}

	@Override
	public int getCount() {
		// A list that was never set counts as zero rows.
		return qrcodeList == null ? 0 : qrcodeList.size();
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_visitor_history_qrcode, null);
			holder.propertyName = (TextView)convertView.findViewById(R.id.propertyName);
			holder.startDate = (TextView)convertView.findViewById(R.id.startDate);
			holder.endDate = (TextView)convertView.findViewById(R.id.endDate);
			holder.createTime = (TextView)convertView.findViewById(R.id.createTime);
			holder.canUsedTimes = (TextView)convertView.findViewById(R.id.canUsedTimes);
			holder.isEffect = (TextView)convertView.findViewById(R.id.isEffect);

			convertView.setTag(holder);
		} else if (ifDownMove) {
			// That recycled row keeps its earlier content, which may belong to another position,
			// and resetting the flag limits the skipped binding to this one call.
			ifDownMove = false;
			return convertView;
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// 小区名称
		holder.propertyName.setText(qrcodeList.get(position).get("propertyName"));

		// 有效起始时间
		holder.startDate.setText(qrcodeList.get(position).get("startDate"));

		// 有效结束时间
		holder.endDate.setText(qrcodeList.get(position).get("endDate"));

		// 生成时间
		holder.createTime.setText(qrcodeList.get(position).get("createTime"));

		// 可用进出次数
		String canUsedTimes = qrcodeList.get(position).get("canUsedTimes");
		// The count unit string is appended to the value, so a missing key shows up as "null"
		// followed by the unit.
		holder.canUsedTimes.setText(canUsedTimes + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_count1));// 次

		String isEffect = qrcodeList.get(position).get("isEffect");
		// Only "N" reads as not closed, so any other value, including a missing key, shows the
		// closed text.
		if ("N".equals(isEffect)) {
			// 未关闭
			holder.isEffect.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_notClose));
		} else {
			// 已关闭
			holder.isEffect.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_closed));
		}

		return convertView;
	}

	@Override
	public void setIfDownMove(boolean ifDownMove) {
		this.ifDownMove = ifDownMove;
	}

	static class ViewHolder {
		TextView propertyName;	// 小区名称
		TextView startDate;	// 有效起始时间
		TextView endDate;	// 有效结束时间
		TextView createTime;	// 生成时间
		TextView canUsedTimes;	// 可用进出次数
		TextView isEffect;	// 二维码是否关闭 - N未关闭
	}

}
