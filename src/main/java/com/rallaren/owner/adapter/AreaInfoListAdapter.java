/*
 * Lists area choices from string maps, showing each area's name and id. A row whose map carries a
 * cityName also shows a city header. Each row chooses its bottom separator by looking at the next
 * row: a thin line inside a city group, or extra spacing before the row that starts the next city.
 * Callers refresh the list through update.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaInfoListAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * getCount accepts a null list and then reports no rows.
	 */
	ArrayList<HashMap<String, String>> areaList = new ArrayList<HashMap<String, String>>();

	public AreaInfoListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<HashMap<String, String>> reportList) {
		this.areaList = reportList;
	}

	@Override
	public int getCount() {
		return areaList == null ? 0 : areaList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_register_area_listview, null);
			holder.afr_name = (TextView) convertView.findViewById(R.id.afr_name); // 区域地址
			holder.afr_id = (TextView) convertView.findViewById(R.id.afr_id); // 区域id
			holder.cityName = (TextView) convertView.findViewById(R.id.cityName); // 城市名
			holder.iv_register_line = (ImageView) convertView
					.findViewById(R.id.iv_register_line); // 有城市的 间距
			holder.iv_register_line1 = (ImageView) convertView
					.findViewById(R.id.iv_register_line1);// 竖线
			holder.ll_spacing = (LinearLayout) convertView
					.findViewById(R.id.ll_spacing); // 间距

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Separator example: with rows A (city X), B, C (city Y), row 0 gets the line because B
		// has no city. Row 1 gets spacing because C starts a city. Row 2 is last, so the bounds
		// check gives it the line and keeps get(position + 1) in range.
		HashMap<String, String> tempMap = areaList.get(position);

		holder.afr_name.setText(tempMap.get("name"));
		holder.afr_id.setText(tempMap.get("id"));
		// Only a null cityName hides the header; an empty string still shows an empty header
		// together with its vertical line.
		if(tempMap.get("cityName")!=null){
			holder.cityName.setText(tempMap.get("cityName"));
			holder.cityName.setVisibility(View.VISIBLE);
			holder.iv_register_line1.setVisibility(View.VISIBLE);
		}else{
			holder.iv_register_line1.setVisibility(View.GONE);
			holder.cityName.setVisibility(View.GONE);
		}
		 // 判断有城市集合后一条数据的城市是否为空，都不为空，就加间距。一个一个取出地址集合中的数据中有无城市
		if(position<areaList.size() - 1 && areaList.get(position + 1).get("cityName") != null){
			holder.iv_register_line.setVisibility(View.GONE);
			holder.ll_spacing.setVisibility(View.VISIBLE);
		}else{
			holder.iv_register_line.setVisibility(View.VISIBLE);
			holder.ll_spacing.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Use this rather than setDatas while the list is on screen, because setDatas alone does not
	 * redraw the list.
	 */
	public void update(ArrayList<HashMap<String, String>> reportList) {
		setDatas(reportList);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView afr_name;
		TextView afr_id;
		TextView cityName;
		ImageView iv_register_line;
		ImageView iv_register_line1;
		LinearLayout ll_spacing;
	}
}
