/*
 * Lists report types, showing each map's "name" value in a single text view. setDatas only stores
 * the list, so the caller redraws.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报事类型列表（户内、公共、建议），每项是ReportTypeParser生成的map，显示其"name"
 */
public class ReportTypeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> datas;

	public ReportTypeAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<HashMap<String, Object>> datas) {
		// Stores the list without notifying; a null list shows no rows.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_type, null);
			holder.tv_reportType_name = (TextView) convertView.findViewById(R.id.tv_reportType_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are Objects, so a missing name shows as empty text instead of "null".
		Object name = datas.get(position).get("name");
		holder.tv_reportType_name.setText(name == null ? "" : name.toString());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_reportType_name;
	}
}
