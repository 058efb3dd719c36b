/*
 * Shows each DicModel as a row with its value and its code, and highlights rows whose checked flag
 * is "1" in the juhuangse colour on both the text and the underline. Selection state lives only in
 * the models, so a caller changes the checked flags and refreshes the list to move the highlight.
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
import com.rallaren.owner.model.DicModel;

import java.util.List;

public class NewTopAdapter extends BaseAdapter {
	List<DicModel> dicList;
	
	Context mContext;
	
	public NewTopAdapter(Context context){
		
		this.mContext = context;

	}

	public void setDatas(List<DicModel> datalist){
		    
		    this.dicList = datalist;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return dicList==null?0:dicList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_new_top, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(dicList.get(position).getValue());
		holder.tv_id.setText(dicList.get(position).getCode());
		String checked = dicList.get(position).getChecked();
		// Both colours are set in each branch because a recycled row would otherwise keep the
		// highlight of the position it showed before.
		if("1".equals(checked)){
			holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			holder.iv_line.setBackgroundColor(mContext.getResources().getColor(R.color.juhuangse));
		}else{
			holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));			
			holder.iv_line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_content,tv_id;
		ImageView iv_line;
	}
	
	
	}
