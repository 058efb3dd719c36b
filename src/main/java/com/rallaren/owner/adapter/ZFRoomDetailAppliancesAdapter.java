/*
 * Fills the appliance grid, with one cell per DicModel showing its value text. setDatas only
 * stores the list, so the caller redraws.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.model.DicModel;

import java.util.ArrayList;

/**
 * 房屋详情的家电配置宫格：每格显示一项家电名称(value)
 */
public class ZFRoomDetailAppliancesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DicModel> appList;

	public ZFRoomDetailAppliancesAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<DicModel> appList) {
		// Stores the list without notifying; a null list shows no cells.
		this.appList = appList;
	}

	@Override
	public int getCount() {
		return appList == null ? 0 : appList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appliance, null);
			holder.tv_appliance_name = (TextView) convertView.findViewById(R.id.tv_appliance_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only getValue is shown; any key in the DicModel is not used here.
		holder.tv_appliance_name.setText(appList.get(position).getValue());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_appliance_name;
	}
}
