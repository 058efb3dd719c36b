/*
 * Shows a list of hot SKU models as rows of layout_homelist_hotskus_item. setDatas swaps in a list
 * and clearDatas empties it, and each then calls notifyDataSetChanged so the host view asks
 * getCount and getView again. getView reuses a row's ButterKnife-bound ViewHolder through the view
 * tag and fills in the name, price and image. It also writes the SKU id and two fixed
 * ModuleSettingsModel constants into TextViews of the row.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HomeListHotSkusModel;
import com.rallaren.owner.model.ModuleSettingsModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeListHotSkusAdapter extends BaseAdapter {

	Context mContext;
	List<HomeListHotSkusModel> list;
	/**
	 * Pixel size from WarmhomeUtils.dip2px(mContext, 50), computed once and appended to every
	 * image URL.
	 */
	private int width;
	private int height;

	public HomeListHotSkusAdapter(Context mContext) {
		this.mContext = mContext;
		this.width = WarmhomeUtils.dip2px(this.mContext, 50);
		this.height = WarmhomeUtils.dip2px(this.mContext, 50);
	}
	
	public void setDatas(List<HomeListHotSkusModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the list in place, so the same list object the caller passed to setDatas is emptied
	 * too.
	 */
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_homelist_hotskus_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		HomeListHotSkusModel hm = list.get(position);
		holder.name.setText(hm.getName());
		holder.salePrice.setText("￥"+hm.getSalePrice());
		holder.forwardParam.setText(hm.getId());
		holder.forwardType.setText(ModuleSettingsModel.FORWARDTYPE_APP);
		holder.forwardUrl.setText(ModuleSettingsModel.MODULE_CODE_SKUS_HOT);
		// If dip2px gave 100, the request is hm.getPic() + "!100x100". Picasso cancels any earlier
		// load into the same ImageView, so a recycled row does not later receive a stale image.
		Picasso.with(mContext).load(hm.getPic() + "!" + width + "x" + height).into(holder.pic);
		
		return convertView;
	}
	
	class ViewHolder{
		@Bind(R.id.name)TextView name;	
		@Bind(R.id.pic)ImageView pic;	
		@Bind(R.id.forwardParam)TextView forwardParam;		
		@Bind(R.id.salePrice)TextView salePrice;
		@Bind(R.id.forwardType)TextView forwardType;
		@Bind(R.id.forwardUrl)TextView forwardUrl;		
		public ViewHolder(View convertView){
			ButterKnife.bind(this, convertView);
		}
	}

}
