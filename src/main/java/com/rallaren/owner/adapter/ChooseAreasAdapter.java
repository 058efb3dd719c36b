/*
 * Fills a grid of followed communities from maps of id, name and picture URL. Each cell keeps its
 * id and name in TextViews for the click handler. The icon is chosen in order: plus icon for the
 * id-less add cell, placeholder when there is no picture URL, otherwise a resized thumbnail. The
 * cell matching the user's current community id is coloured differently.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注的小区宫格。每项是ChooseAreasParser生成的map，键为"id"、"name"、"smallPicUrl"；
 * 没有"id"的项是列表末尾的"添加小区"格，显示加号。当前小区的名称用橘色显示。
 */
public class ChooseAreasAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, String>> areaList;
	/**
	 * Pixel size for 60 dp, computed once in the constructor and appended to every thumbnail URL.
	 */
	private int width;

	public ChooseAreasAdapter(Context context) {
		mContext = context;
		width = WarmhomeUtils.dip2px(mContext, 60);
	}

	public void setDatas(ArrayList<HashMap<String, String>> areaList) {
		this.areaList = areaList;
	}

	/**
	 * 清空宫格，重新加载前调用
	 */
	public void clearDatas() {
		if (areaList != null) {
			areaList.clear();
			// Clears the caller's list in place and redraws; does nothing if setDatas was never
			// called.
			notifyDataSetChanged();
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_area, null);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.iv_areaPic = (ImageView) convertView.findViewById(R.id.iv_areaPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hm = areaList.get(position);
		String id = hm.get("id");
		// 点击事件从这两个TextView读取小区id和名称，添加格的id为空
		holder.id.setText(id == null ? "" : id);
		holder.name.setText(hm.get("name"));
		// A recycled cell may still have a pending load for another community; cancelling it stops
		// that image from overwriting the icon chosen below.
		Picasso.with(mContext).cancelRequest(holder.iv_areaPic);
		if (id == null) {
			holder.iv_areaPic.setImageResource(R.drawable.plus_icon);
		} else if (WarmhomeUtils.isEmpty(hm.get("smallPicUrl"))) {
			holder.iv_areaPic.setImageResource(R.drawable.icon_picture_no);
		} else {
			// Asks for a resized thumbnail by appending "!WxW". If width is 180, URL u becomes u +
			// "!180x180". A failed load shows the no-picture icon.
			Picasso.with(mContext).load(hm.get("smallPicUrl") + "!" + width + "x" + width)
					.error(R.drawable.icon_picture_no).into(holder.iv_areaPic);
		}
		// Only a cell whose id equals the current user's community id is highlighted. The add cell
		// (null id) and a null userInfo both fall to the else branch, which also resets colours
		// left on recycled cells.
		if (id != null && WarmhomeContants.userInfo != null && id.equals(WarmhomeContants.userInfo.getCommunityId())) {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.juhuangse2));
		} else {
			holder.name.setTextColor(0xff333333);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView id;
		TextView name;
		ImageView iv_areaPic;
	}
}
