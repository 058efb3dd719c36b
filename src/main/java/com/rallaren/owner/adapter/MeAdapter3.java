/*
 * Renders string maps as rows of layout_me_item2, where the status value is parsed into the icon's
 * resource id. setDatas swaps the list, and getCount, getItem and getItemId read it by position.
 * Each row shows a name from statusName and a red mark instead of a count text. The mark is
 * visible only when count is set and not "0".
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

public class MeAdapter3 extends BaseAdapter {
	private ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	private Activity activity;

	public MeAdapter3(Activity activity) {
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
			convertView = View.inflate(activity, R.layout.layout_me_item2, null);
			viewHolder = new ViewHolder(convertView);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		HashMap<String, String> map = lists.get(position);
		String count = map.get("count");
		// "status" carries the icon's drawable resource id here
		int resourceId = 0;
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric status, and
		// the catch leaves resourceId at 0.
		try {
			resourceId = Integer.parseInt(map.get("status"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// For 0 or -1, setImageResource is skipped and the ImageView keeps its previous drawable.
		if (resourceId != 0 && resourceId != -1) {
			viewHolder.iv_me_item_icon.setImageResource(resourceId);
		}
		if (!TextUtils.isEmpty(map.get("statusName"))) {
			viewHolder.tv_me_item_name.setText(map.get("statusName"));
		}
		// A count of "2" shows the red mark, while an empty count or "0" hides it.
		if (WarmhomeUtils.isEmpty(count) || "0".equals(count)) {
			viewHolder.iv_me_redmark.setVisibility(View.GONE);
		} else {
			viewHolder.iv_me_redmark.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_me_item_icon;
		private TextView tv_me_item_name;
		private TextView tv_me_item_count;
		private ImageView iv_me_redmark;

		/**
		 * Looks up the four child views once per inflated row and stores itself as the row's tag,
		 * which the getTag in getView reads back.
		 */
		public ViewHolder(View v) {
			this.iv_me_item_icon = (ImageView) v.findViewById(R.id.iv_me_item_icon);
			this.tv_me_item_name = (TextView) v.findViewById(R.id.tv_me_item_name);
			this.tv_me_item_count = (TextView) v.findViewById(R.id.tv_me_item_count);
			this.iv_me_redmark = (ImageView) v.findViewById(R.id.iv_me_redmark);
			v.setTag(this);
		}
	}
}
