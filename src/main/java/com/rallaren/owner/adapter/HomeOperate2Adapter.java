/*
 * Binds ModuleSettingsModel entries to rows of layout_homelist_operate2_item in the same way as
 * the module-1 list, filling the name and the three forward TextViews from the entry at each
 * position. Icons are smaller, sized from dip2px(mContext, 37). An entry whose forwardUrl matches
 * ModuleSettingsModel.MODULE_CODE_MORE gets a bundled drawable instead of a remote icon, and its
 * getIcon is not read. setDatas and clearDatas replace or empty the list and then call
 * notifyDataSetChanged.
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
 * 首页营销模块2
 * 
 * @ClassName:HomeOperate2Adapter
 */
public class HomeOperate2Adapter extends BaseAdapter {

	Context mContext;
	List<ModuleSettingsModel> list;
	/**
	 * Pixel edge of each icon, used both in the URL suffix and as the resize target for the
	 * bundled drawable.
	 */
	private int width;

	public HomeOperate2Adapter(Context mContext) {
		this.mContext = mContext;
		this.width = WarmhomeUtils.dip2px(this.mContext, 37);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_homelist_operate2_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.forwardUrl = (TextView) convertView.findViewById(R.id.forwardUrl);
			holder.forwardType = (TextView) convertView.findViewById(R.id.forwardType);
			holder.forwardParam = (TextView) convertView.findViewById(R.id.forwardParam);
			holder.showPic = (ImageView) convertView.findViewById(R.id.showPic);
			// Stored as the tag so that recycled rows reuse these lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.forwardUrl.setText(list.get(position).getForwardUrl());
		holder.forwardType.setText(list.get(position).getForwardType());
		holder.name.setText(list.get(position).getName());
		holder.forwardParam.setText(list.get(position).getForwardParams());
		// An entry whose forwardUrl is exactly "00000" shows the bundled more icon. Calling equals
		// on the constant also tolerates a null forwardUrl.
		if(ModuleSettingsModel.MODULE_CODE_MORE.equals(list.get(position).getForwardUrl())){
			// resize scales the local drawable to width by width pixels, matching the size
			// requested for remote icons.
			Picasso.with(mContext).load(R.drawable.icon_main_more).resize(width, width).into(holder.showPic);
		}else{
			// For width 74, the URL is getIcon() + "!74x74".
			Picasso.with(mContext).load(list.get(position).getIcon() + "!" + width + "x" + width).into(holder.showPic);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView name;	
		TextView forwardUrl;	
		TextView forwardType;
		TextView forwardParam;	
		ImageView showPic;
	}

}
