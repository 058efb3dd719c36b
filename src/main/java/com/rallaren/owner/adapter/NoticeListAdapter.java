/*
 * Binds NoticeListModel items to rows with title, send time, introduction and url, and colours the
 * title by its importance level code. setDatas replaces the list, and loadMoreDatas appends to it.
 * Through IMyAdapter, setIfDownMove(true) makes the next getView call that receives a recycled
 * view return it untouched and clear the flag, skipping exactly one rebind.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.model.NoticeListModel;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter implements IMyAdapter {

	ArrayList<NoticeListModel> list;
	/**
	 * This is a one-shot flag, set through setIfDownMove and cleared by the first recycled getView
	 * call that sees it.
	 */
	private boolean ifDownMove = false;
	Context mContext;
	
	public NoticeListAdapter(Context context){
		
		this.mContext = context;

	}

	public void setDatas(ArrayList<NoticeListModel> datalist){
		    
		    this.list = datalist;
	}
	public void loadMoreDatas(ArrayList<NoticeListModel> moreList){
		// This appends into the list passed to setDatas. It throws NullPointerException if no list
		// has been set.
		this.list.addAll(moreList);
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_notice_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.sendTime = (TextView) convertView.findViewById(R.id.sendTime);
			holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			holder.url = (TextView) convertView.findViewById(R.id.url);
			convertView.setTag(holder);
		}else{
			// Only the recycled-view path checks the flag, so newly inflated rows are always
			// bound. The skipped view keeps the content of its previous binding.
			if(ifDownMove){
				ifDownMove  = false;
				return convertView;
			}
			holder = (ViewHolder) convertView.getTag();
		}
		String importantLevelCode = list.get(position).getImportantLevelCode();
		if("01".equals(importantLevelCode)){
			holder.title.setTextColor(mContext.getResources().getColor(R.color.red));
		}else if("02".equals(importantLevelCode)){
			holder.title.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
		}else if("03".equals(importantLevelCode)){
			holder.title.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
		}
		
		holder.title.setText(list.get(position).getTitle());
		holder.sendTime.setText(list.get(position).getSendTime());
		holder.introduction.setText(list.get(position).getIntroduction());
		holder.url.setText(list.get(position).getUrl());
		return convertView;
	}

	static class ViewHolder {
		
		TextView title,sendTime,introduction,url;
	}
	@Override
	public void setIfDownMove(boolean ifdownmove) {
		this.ifDownMove = ifdownmove;
		
	}
	
}
