/*
 * Binds a list of point records, each a map of strings, to rows showing a description, a sign-in
 * time and a count. The count's color follows its sign: green for a deduction, red for a gain,
 * gray otherwise.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;

import java.util.HashMap;
import java.util.List;

public class MyPointDetailListAdapter extends BaseAdapter {

	Context mContext;

	public MyPointDetailListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Holds the caller's list itself, so loadMoreDatas appends to the caller's list too.
	 */
	List<HashMap<String, String>> detailList;

	/**
	 * 设置数据
	 * 
	 * @param pointDetaiList
	 */
	public void setDatas(List<HashMap<String, String>> pointDetaiList) {
		detailList = pointDetaiList;
	}

	/**
	 * 加载更多
	 * 
	 * @param morelList
	 */
	public void loadMoreDatas(List<HashMap<String, String>> morelList) {
		// setDatas must have been given a non-null list first, or this throws.
		detailList.addAll(morelList);
	}

	@Override
	public int getCount() {
		return detailList == null ? 0 : detailList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_point_detail_list, null);
			holder.tv_recordDesc = (TextView) convertView.findViewById(R.id.tv_recordDesc);
			holder.tv_signinTime = (TextView) convertView.findViewById(R.id.tv_signinTime);
			holder.tv_recordCount = (TextView) convertView.findViewById(R.id.tv_recordCount);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		HashMap<String, String> hm = detailList.get(position);
		holder.tv_recordDesc.setText(hm.get("recordDesc"));
		holder.tv_signinTime.setText(hm.get("signinTime"));
		String recordCount = hm.get("recordCount");
		holder.tv_recordCount.setText(hm.get("recordCount"));
		// Every record needs a non-null "recordCount". The "-" check runs first, so "-5" turns
		// green, "+10" turns red, and "0" stays gray.
		if (recordCount.contains("-")) {
			holder.tv_recordCount.setTextColor(mContext.getResources().getColor(R.color.green));
		} else if (recordCount.contains("+")) {
			holder.tv_recordCount.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			holder.tv_recordCount.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_recordDesc;
		TextView tv_signinTime;
		TextView	 tv_recordCount;
	}

}
