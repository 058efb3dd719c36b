/*
 * Binds news maps to rows with a picture, title, summary, publish time, hit count, url, praise,
 * praise and favourite flags and a news id. setDatas replaces the list, and loadMoreDatas appends
 * the next page into that same list, so setDatas must have been given a non-null list first. Each
 * picture URL is URL-decoded as UTF-8 before Picasso loads it, with a fallback drawable when that
 * step throws.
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
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsListAdapter extends BaseAdapter {

	ArrayList<HashMap<String,String>> newsList;
	
	Context mContext;
	
	public NewsListAdapter(Context context){
		
		this.mContext = context;

	}

	public void setDatas(ArrayList<HashMap<String,String>> datalist){
		    
		    this.newsList = datalist;
	}
	public void loadMoreDatas(ArrayList<HashMap<String,String>> moreList){
		// This appends into the list object passed to setDatas, so the caller's list grows too. It
		// throws NullPointerException if setDatas has not supplied a list.
		this.newsList.addAll(moreList);
	}
	@Override
	public int getCount() {
		return newsList==null?0:newsList.size();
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
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_news_list, null);
			holder.picUrl = (ImageView) convertView.findViewById(R.id.picUrl);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.summary = (TextView) convertView.findViewById(R.id.summary);
			holder.publishTime = (TextView) convertView.findViewById(R.id.publishTime);
			holder.showHits = (TextView) convertView.findViewById(R.id.showHits);
			holder.url = (TextView) convertView.findViewById(R.id.url);
			holder.praise = (TextView) convertView.findViewById(R.id.praise);
			holder.isPraise = (TextView) convertView.findViewById(R.id.isPraise);
			holder.isFavourite = (TextView) convertView.findViewById(R.id.isFavourite);
			holder.communityNewsId = (TextView) convertView.findViewById(R.id.communityNewsId);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// URLDecoder throws on a null value and on a malformed percent escape. The catch then
		// shows pic_jiping instead. Failures that Picasso reports later during the asynchronous
		// load are not caught here.
		try{
			Picasso.with(mContext).load(URLDecoder.decode(newsList.get(position).get("picUrl"), "utf-8")).into(holder.picUrl);
		}catch(Exception e){
			e.printStackTrace();
			holder.picUrl.setImageResource(R.drawable.pic_jiping);
		}
		
		holder.title.setText(newsList.get(position).get("title"));
		holder.summary.setText(newsList.get(position).get("summary"));
		holder.publishTime.setText(newsList.get(position).get("publishTime"));
		// The hit count is appended after a resource prefix. A missing showHits value is
		// concatenated as the text "null".
		holder.showHits.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_communityConsult_look)+newsList.get(position).get("showHits"));
		holder.url.setText(newsList.get(position).get("url"));
		holder.praise.setText(newsList.get(position).get("praise"));
		holder.isPraise.setText(newsList.get(position).get("isPraise"));
		holder.isFavourite.setText(newsList.get(position).get("isFavourite"));
		holder.communityNewsId.setText(newsList.get(position).get("communityNewsId"));
		return convertView;
	}

	static class ViewHolder {
		
		TextView title,summary,publishTime,showHits,url,praise,isPraise,isFavourite,communityNewsId;
		ImageView picUrl;
	}
	
	
	}
