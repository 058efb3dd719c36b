/*
 * Supplies rows to a drop-down list. refreshData swaps in a list and a selected index, and getView
 * renders each item as String.valueOf(item). The row at the selected index gets a different text
 * colour. T only decides what the list holds; the display relies on toString.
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
import java.util.List;

/**
 * 下拉框(SpinerPopWindow)的列表适配器，每行显示一项的toString()，选中项用橘色显示
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 下拉框某项被点击时回调，pos为该项在列表中的位置
	 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before the first refreshData; a later null from
	 * refreshData is also counted as 0.
	 */
	private List<T> mObjects = new ArrayList<T>();
	/**
	 * Matched against row positions only, so an index outside the list highlights no row.
	 */
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 替换列表数据，selIndex为当前选中项
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		mSelectItem = selIndex;
	}

	@Override
	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spiner, null);
			holder.tv_spiner_text = (TextView) convertView.findViewById(R.id.tv_spiner_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_spiner_text.setText(String.valueOf(mObjects.get(position)));
		// Both branches set a colour because a recycled row may still carry the highlight of
		// another position.
		holder.tv_spiner_text.setTextColor(position == mSelectItem ? 0xffff8c00 : 0xff333333);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_spiner_text;
	}
}
