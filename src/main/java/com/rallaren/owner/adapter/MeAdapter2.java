/*
 * Renders string maps as rows of layout_me_item1, the same row layout MeAdapter1 uses, here with
 * three status icons. setDatas replaces the list, and the position-based getters read from it.
 * getView sets the name, icon and count badge only when status is neither null, empty nor "-1";
 * any other row is returned without any field being set.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MeAdapter2 extends BaseAdapter {
	/**
	 * Initialised empty so that getCount returns 0 before setDatas is called.
	 */
	private ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	private Activity activity;

	public MeAdapter2(Activity activity) {
		this.activity = activity;
	}

	public void setDatas(ArrayList<HashMap<String, String>> lists) {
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.layout_me_item1, null);
			viewHolder = new ViewHolder(convertView);
		}
		// New rows get their tag in the ViewHolder constructor, so this cast works on both
		// branches.
		viewHolder = (ViewHolder) convertView.getTag();
		HashMap<String, String> map = lists.get(position);
		String status = map.get("status");
		String count = map.get("count");
		// TextUtils.isEmpty covers both null and "", so a map with no status key skips binding,
		// and "-1" is skipped the same way.
		if (!TextUtils.isEmpty(status) && !"-1".equals(status)) {
			if (!TextUtils.isEmpty(map.get("statusName"))) {
				viewHolder.tv_me_item_name.setText(map.get("statusName"));
			}
			if ("1".equals(status)) {
				viewHolder.iv_me_item_icon.setImageResource(R.drawable.icon_me_myintegral);
			} else if ("2".equals(status)) {
				viewHolder.iv_me_item_icon.setImageResource(R.drawable.icon_me_myredenvelope);
			} else if ("3".equals(status)) {
				viewHolder.iv_me_item_icon.setImageResource(R.drawable.my_grouplist);
			}
			// The badge is hidden when count is empty or "0"; a count of "12" is shown as 12.
			if (WarmhomeUtils.isEmpty(count) || "0".equals(count)) {
				viewHolder.tv_me_item_count.setVisibility(View.GONE);
			} else {
				viewHolder.tv_me_item_count.setVisibility(View.VISIBLE);
				viewHolder.tv_me_item_count.setText(count);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_me_item_icon;
		private TextView tv_me_item_name;
		private TextView tv_me_item_count;

		public ViewHolder(View v) {
			this.iv_me_item_icon = (ImageView) v.findViewById(R.id.iv_me_item_icon);
			this.tv_me_item_name = (TextView) v.findViewById(R.id.tv_me_item_name);
			this.tv_me_item_count = (TextView) v.findViewById(R.id.tv_me_item_count);
			v.setTag(this);
		}
	}
}
