/*
 * Fills a grid of buildings or rooms from maps of id, name and department name. update swaps the
 * data and redraws in one call. Each cell exposes the id and name as text, and the department line
 * appears only when it has a value.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 楼栋、房间宫格。每项是FloorAndRoomParser生成的map，键为"id"、"name"、"departName"；
 * 点击事件从afr_id、afr_name读取所选的id和名称
 */
public class FloorAndRoomInfoListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> list;

	public FloorAndRoomInfoListAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 替换数据并刷新
	 */
	public void update(ArrayList<HashMap<String, String>> list) {
		// Redraws right away, so one call is enough; passing null shows an empty grid.
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_floor_room, null);
			holder.afr_id = (TextView) convertView.findViewById(R.id.afr_id);
			holder.afr_name = (TextView) convertView.findViewById(R.id.afr_name);
			holder.afr_departName = (TextView) convertView.findViewById(R.id.afr_departName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hm = list.get(position);
		holder.afr_id.setText(hm.get("id"));
		holder.afr_name.setText(hm.get("name"));
		String departName = hm.get("departName");
		// Both branches set visibility, since a recycled cell may have hidden or shown the line
		// for another entry.
		if (WarmhomeUtils.isEmpty(departName)) {
			holder.afr_departName.setVisibility(View.GONE);
		} else {
			holder.afr_departName.setVisibility(View.VISIBLE);
			// Text is set only when visible; a hidden cell keeps its old text, which is never
			// seen.
			holder.afr_departName.setText(departName);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView afr_id;
		TextView afr_name;
		TextView afr_departName;
	}
}
