/*
 * Lists the large detail pictures, one full-width image per row, from PictureCommonModel entries.
 * clearDatas empties the list and redraws before new pictures are set.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallaren.owner.R;
import com.rallaren.owner.model.PictureCommonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 团购详情的图文详情：每行一张铺满宽度的大图(bigPicUrl)
 */
public class GroupDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<PictureCommonModel> list;

	public GroupDetailAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(List<PictureCommonModel> list) {
		// Stores the list without notifying, so the caller must redraw afterwards.
		this.list = list;
	}

	/**
	 * 清空上次加载的图片
	 */
	public void clearDatas() {
		if (list != null) {
			// Clears the caller's list object in place and redraws; does nothing if no list was
			// ever set.
			list.clear();
			notifyDataSetChanged();
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture_big, null);
			holder.iv_bigPic = (ImageView) convertView.findViewById(R.id.iv_bigPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// No explicit cancel is needed: Picasso's into() on the same ImageView replaces any
		// earlier request for it, and every row loads an image. A failed load shows the no-picture
		// icon.
		Picasso.with(mContext).load(list.get(position).getBigPicUrl())
				.error(R.drawable.icon_picture_no).into(holder.iv_bigPic);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_bigPic;
	}
}
