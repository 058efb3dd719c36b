/*
 * Shows marketing module entries of ModuleSettingsModel as rows of layout_homelist_operate1_item.
 * Each row has a name and an icon, and the entry's forwardUrl, forwardType and forwardParams are
 * written into TextViews. setDatas and clearDatas change the list and call notifyDataSetChanged,
 * and getView then reads each field from list.get(position). Child views are looked up with
 * findViewById once per inflated row and kept in a ViewHolder stored as the row's tag.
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
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ModuleSettingsModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页营销模块1
 * 
 * @ClassName:HomeOperate1Adapter
 */
public class HomeOperate1Adapter extends BaseAdapter {

	Context mContext;
	List<ModuleSettingsModel> list;
	/**
	 * Used for both sides of the icon size suffix, so every icon is requested square.
	 */
	private int width;

	public HomeOperate1Adapter(Context mContext) {
		this.mContext = mContext;
		this.width = WarmhomeUtils.dip2px(this.mContext, 55);
	}
	
	public void setDatas(List<ModuleSettingsModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void clearDatas(){
		if(list!=null){
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if(list==null){
			return 0;
		}
		return list.size();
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_homelist_operate1_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.forwardUrl = (TextView) convertView.findViewById(R.id.forwardUrl);
			holder.forwardType = (TextView) convertView.findViewById(R.id.forwardType);
			holder.forwardParam = (TextView) convertView.findViewById(R.id.forwardParam);
			holder.showPic = (ImageView) convertView.findViewById(R.id.showPic);
			// The tag lets later calls that get this row back as convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(position==0){
			holder.name.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
		}else{
			holder.name.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
		}
		holder.forwardUrl.setText(list.get(position).getForwardUrl());
		holder.forwardType.setText(list.get(position).getForwardType());
		holder.forwardParam.setText(list.get(position).getForwardParams());
		holder.name.setText(list.get(position).getName());
		// With width 110, the icon URL becomes getIcon() + "!110x110", and Picasso replaces any
		// load still pending for this recycled ImageView.
		Picasso.with(mContext).load(list.get(position).getIcon() + "!" + width + "x" + width).into(holder.showPic);
		
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row and is created only when a new row is inflated.
	 */
	class ViewHolder {
		TextView name;	
		TextView forwardUrl;	
		TextView forwardType;
		TextView forwardParam;	
		ImageView showPic;
	}

}
