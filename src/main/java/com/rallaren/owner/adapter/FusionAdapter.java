/*
 * Shows a list of report detail strings, one per row, and draws a gray line under every row except
 * the last. setDatas replaces the list without refreshing the view, and the list must be non-null,
 * since getCount calls size on it.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;

import java.util.ArrayList;

public class FusionAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> lists = new ArrayList<String>();

	public FusionAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setDatas(ArrayList<String> lists) {
		this.lists = lists;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_fusion_item1, null);
			// ViewHolder 在构造时把自己设为 tag
			new ViewHolder(convertView);
		}
		// Works for fresh and recycled rows alike, because the holder's constructor stored itself
		// as the tag.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		//判断是否是最后一个报告详情，是：下面的小灰线不显示，否：下面的小灰线显示
		if (lists != null && lists.size() != 0) {
			// Visibility is set both ways because a recycled row may still carry the hidden line
			// from an earlier last row.
			if (position == lists.size()-1) {
				viewHolder.view_fusion_lineBottom.setVisibility(View.GONE);
			}else {
				viewHolder.view_fusion_lineBottom.setVisibility(View.VISIBLE);
			}
		}
		//判断下方的信息是否是空
		if (!TextUtils.isEmpty(lists.get(position))) {
			viewHolder.view_fusion_content.setText(lists.get(position));
		} else {
			viewHolder.view_fusion_content.setText("");
		}
		
		return convertView;
	}

	private class ViewHolder {
		private View view_fusion_lineBottom;
		private TextView view_fusion_content;

		public ViewHolder(View v) {
			view_fusion_lineBottom = v
					.findViewById(R.id.view_fusion_lineBottom);
			view_fusion_content = (TextView) v
					.findViewById(R.id.view_fusion_content);
			v.setTag(this);
		}
	}
}
