/*
 * Renders a handling-progress timeline from object maps, one per step, each showing the step
 * status, a two-line block of person and update time, and an optional grid of handled pictures.
 * The first row drops its top line and gets a larger point and text in the juhuangse color; later
 * rows use a smaller point and gray text. When a step has pictures, the row sizes its GridView to
 * fit three 70 dp cells per row and gives it a new PictureAdapter. setDatas swaps the list without
 * notifying the view.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FusionAdapter2 extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();

	public FusionAdapter2(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setDatas(ArrayList<HashMap<String, Object>> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_fusion_item2, null);
			// ViewHolder 在构造时把自己设为 tag
			new ViewHolder(convertView);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// 图片设置
		final int mWidth = WarmhomeUtils.dip2px(activity, 70);
		final int mHeight = WarmhomeUtils.dip2px(activity, 70);
		final int verticalSpacing = WarmhomeUtils.dip2px(activity, 10);
		final int horizontalSpacing = WarmhomeUtils.dip2px(activity, 10);
		
		HashMap<String, Object> map = lists.get(position);
		//第一个竖线、第一个圆圈状态设置
		if (position == 0) {
			viewHolder.view_fusion_lineTop.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view_fusion_point.getLayoutParams();
			// The point is 15 dp for the first step and 13 dp for the others; both branches set
			// size, image, top line and colors, so recycled rows never keep the other branch's
			// look.
			params.width = WarmhomeUtils.dip2px(activity, 15);
			params.height = WarmhomeUtils.dip2px(activity, 15);
			viewHolder.view_fusion_point.setLayoutParams(params);
			viewHolder.view_fusion_point.setImageResource(R.drawable.icon_progress_point1);
			viewHolder.view_fusion_status.setTextColor(activity.getResources().getColor(R.color.juhuangse));
			viewHolder.view_fusion_content.setTextColor(activity.getResources().getColor(R.color.juhuangse));
		}else {
			viewHolder.view_fusion_lineTop.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view_fusion_point.getLayoutParams();
			params.width = WarmhomeUtils.dip2px(activity, 13);
			params.height = WarmhomeUtils.dip2px(activity, 13);
			viewHolder.view_fusion_point.setLayoutParams(params);
			viewHolder.view_fusion_point.setImageResource(R.drawable.icon_progress_point2);
			viewHolder.view_fusion_status.setTextColor(activity.getResources().getColor(R.color.color_gray_919191));
			viewHolder.view_fusion_content.setTextColor(activity.getResources().getColor(R.color.color_gray_919191));
		}
		
		// 处理状态
		if (!WarmhomeUtils.isEmpty(map.get("handleDesc"))) {
			viewHolder.view_fusion_status.setText(map.get("handleDesc").toString());
		} else {
			viewHolder.view_fusion_status.setText("");
		}
		// 人名和时间
		String  content = (map.get("complainPerson") == null ? "" : (String) map.get("complainPerson"))+"\n"+(map.get("updateTime") == null ? "" : (String) map.get("updateTime"));
		if (!WarmhomeUtils.isEmpty(content.trim())) {
			viewHolder.view_fusion_content.setText(content);
		} else {
			viewHolder.view_fusion_content.setText("");
		}
		// 图片部分
		if (!WarmhomeUtils.isEmpty(map.get("handlePicList"))) {
			// handlePicList is expected to be a list of maps, the type PictureAdapter.setDatas1
			// takes with DATATYPE_1.
			ArrayList<HashMap<String, Object>> handlePicLists = (ArrayList<HashMap<String, Object>>) map.get("handlePicList");
			if (handlePicLists != null && handlePicLists.size()>0) {
				// Row count is the picture count divided by three, rounded up: 4 pictures give 4/3
				// = 1, plus 1 for the remainder, so 2 rows.
				int line = handlePicLists.size() / 3;
				if (handlePicLists.size() % 3 !=0) {
					line = line+1;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.gv_fusion_images.getLayoutParams();
				// Width fits three cells and two gaps, and height fits the rows with one gap
				// between each pair: for 2 rows that is (70+10)*2-10 = 150 dp worth of pixels, and
				// the width is 70*3+10*2 = 230 dp worth.
				lp.width = mWidth*3 + horizontalSpacing * 2;
				lp.height = (mHeight+verticalSpacing)*line - verticalSpacing;
				viewHolder.gv_fusion_images.setLayoutParams(lp);
				
				// A new adapter is built on each bind, so the grid shows this step's pictures even
				// in a recycled row.
				PictureAdapter pictureAdapter = new PictureAdapter(activity,mWidth,mHeight);
				pictureAdapter.setDatas1(PictureAdapter.DATATYPE_1,handlePicLists);
				viewHolder.gv_fusion_images.setAdapter(pictureAdapter);
				viewHolder.gv_fusion_images.setVisibility(View.VISIBLE);
			}else {
				// An empty picture list hides the grid just as a missing value does.
				viewHolder.gv_fusion_images.setVisibility(View.GONE);
			}
		}else {
			viewHolder.gv_fusion_images.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private View view_fusion_line;
		private View view_fusion_lineTop;
		private ImageView view_fusion_point;
		private View view_fusion_lineBottom;
		private TextView view_fusion_status;
		private TextView view_fusion_content;
		private GridView gv_fusion_images;

		public ViewHolder(View v) {
			view_fusion_lineTop = v.findViewById(R.id.view_fusion_lineTop);
			view_fusion_point = (ImageView) v.findViewById(R.id.view_fusion_point);
			view_fusion_lineBottom = v.findViewById(R.id.view_fusion_lineBottom);
			view_fusion_status = (TextView) v.findViewById(R.id.view_fusion_status);
			view_fusion_content = (TextView) v.findViewById(R.id.view_fusion_content);
			gv_fusion_images = (GridView) v.findViewById(R.id.gv_fusion_images);
			view_fusion_line = v.findViewById(R.id.view_fusion_line);
			v.setTag(this);
		}
	}
}
