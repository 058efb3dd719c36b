/*
 * Shows promotion rows built from maps. Each row displays its listPic image at full screen height
 * and a status badge chosen from its status string. Data arrives through setDatas, and rows are
 * recycled through a ViewHolder stored on the view's tag. Screen width and height are measured
 * once in the constructor.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.common.file.PicLoadTool;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitiesPromtionListAdapter extends BaseAdapter {
	private Context mContext;
	private PicLoadTool picLoadTool;
	/**
	 * The maps are read by key. listPic and status must hold Strings because getView casts them,
	 * and a value of any other type throws ClassCastException.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();

	public ActivitiesPromtionListAdapter(Context context) {
		this.mContext = context;
		this.picLoadTool = new PicLoadTool(mContext);
		width = WarmhomeUtils.getScreenWidth(mContext);
		height = WarmhomeUtils.getScreenHeight(mContext);
	}

	/**
	 * Stores the list reference without refreshing the view, so the caller must notify the adapter
	 * afterwards.
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	int width;
	int height;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_activities_promtion, null);
			holder.iv_activitiesPromtionItem_bgImage = (ImageView) convertView
					.findViewById(R.id.iv_activitiesPromtionItem_bgImage);
			holder.iv_activitiesPromtionItem_status = (ImageView) convertView
					.findViewById(R.id.iv_activitiesPromtionItem_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> mapItem = lists.get(position);
		String image = (String) mapItem.get("listPic");
		String status = (String) mapItem.get("status");// 1是秒杀中、0是未开始、2是已截至
		/** 加载图片 **/
		if (!WarmhomeUtils.isEmpty(image)) {
			// The image is as wide as its parent and as tall as the whole screen. For example, a
			// screen 1920 pixels tall gives an image 1920 pixels tall.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);
			holder.iv_activitiesPromtionItem_bgImage.setLayoutParams(lp);
			picLoadTool.loadImage4List4Activities(image, "LLG",
					holder.iv_activitiesPromtionItem_bgImage, width, 0);
		}
		// Status "0", "1" and "2" select the nostart, shopping and stopped badge drawables; an
		// empty status or any other value sets no drawable.
		if (!WarmhomeUtils.isEmpty(status)) {
			if ("0".equals(status)) {
				holder.iv_activitiesPromtionItem_status
						.setImageResource(R.drawable.icon_activities_nostart);
			} else if ("1".equals(status)) {
				holder.iv_activitiesPromtionItem_status
						.setImageResource(R.drawable.icon_activities_shopping);
			} else if ("2".equals(status)) {
				holder.iv_activitiesPromtionItem_status
						.setImageResource(R.drawable.icon_activities_stopped);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_activitiesPromtionItem_bgImage;
		ImageView iv_activitiesPromtionItem_status;
	}
}
