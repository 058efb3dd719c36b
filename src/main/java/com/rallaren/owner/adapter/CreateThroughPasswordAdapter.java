/*
 * Lists choices for creating a pass password, where each string is "value;label", and shows the
 * label with a selected or unselected icon. Selection lives in the static selectedItems map keyed
 * by position, so all instances and other classes share it. setDatas resets every position to
 * false, and setSelectedPosition flips only the given position, leaving the others as they are.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.HashMap;

/**
 * 创建直通密码
 *
 */
@SuppressLint("UseSparseArrays")
public class CreateThroughPasswordAdapter extends BaseAdapter {

	/**
	 * Static, so its state outlives any single adapter and is replaced whenever any instance's
	 * setDatas runs.
	 */
	public static HashMap<Integer, Boolean> selectedItems = new HashMap<Integer, Boolean>();
	private String[] datas;
	private Context mContext;

	public CreateThroughPasswordAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(String[] items) {
		datas = items;
		// Null items leave the old selections in place while getCount drops to zero.
		if (items != null) {
			selectedItems.clear();
			for (int i = 0; i < items.length; i++) {
				selectedItems.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return datas != null && datas.length > 0 ? datas.length : 0;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_select, null);
			holder.tv_common_text = (TextView) convertView.findViewById(R.id.tv_common_text);
			holder.iv_common_selected = (ImageView) convertView.findViewById(R.id.iv_common_selected);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每项格式为 "值;显示文字"
		String[] data = datas[position].split(";");
		// For "1;Gate A", data[1] is "Gate A". An entry without ';' leaves the recycled row's text
		// and icon unchanged.
		if (data != null && data.length > 1) {
			holder.tv_common_text.setText(data[1]);

			// 处理单选按钮
			if (selectedItems.get(position)) {
				holder.iv_common_selected.setImageResource(R.drawable.fu_zhong);
			} else {
				holder.iv_common_selected.setImageResource(R.drawable.fu_zhong02);
			}
		}

		// The row is 45dp high, and the same 45dp is reserved as right padding on the text.
		int checkWidth = WarmhomeUtils.dip2px(mContext, 45);
		int leftPadding = WarmhomeUtils.dip2px(mContext, 10);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv_common_text.getLayoutParams();
		lp.height = checkWidth;
		holder.tv_common_text.setLayoutParams(lp);
		holder.tv_common_text.setPadding(leftPadding, 0, checkWidth, 0);

		return convertView;
	}

	static class ViewHolder {
		TextView tv_common_text;
		ImageView iv_common_selected;
	}

	public void setSelectedPosition(int pos) {
		// Unboxes the current value, so pos must have been set by setDatas. The caller must
		// refresh the list to show the new icon.
		selectedItems.put(pos, !selectedItems.get(pos));
	}
}
