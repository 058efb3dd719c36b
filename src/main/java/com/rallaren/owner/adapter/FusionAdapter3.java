/*
 * Builds each row of a vertical timeline list from maps keyed "createdTime", "userName", "content"
 * and "picList", showing the three texts and, when pictures exist, a three-column image grid sized
 * to fit them. The caller hands in the row data through setDatas, and getView then styles row 0 as
 * the highlighted head: no top connector line, a larger point icon and an accent text colour.
 * Other rows get the plain style. Rows are recycled, so every styling and text branch sets both
 * outcomes explicitly.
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

/**
 * FusionAdapter3
 * 自定义adapter
 */
public class FusionAdapter3 extends BaseAdapter {
	/**
	 * Backing rows; setDatas replaces this reference, so it may become null, which getCount
	 * reports as zero rows.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	private Activity activity;

	public FusionAdapter3(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Only swaps the reference without notifying, so the list redraws when the caller triggers
	 * notifyDataSetChanged or a fresh layout.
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
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is the position itself, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_fusion_item3, null);
			// The holder's constructor stores itself as the view's tag, which is why the result is
			// discarded here and recovered on the next line.
			new ViewHolder(convertView);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		// Cell size and gaps in px for the picture grid, used below to size the grid so it shows
		// every row of images without scrolling.
		int mWidth = WarmhomeUtils.dip2px(activity, 70);
		int mHeight = WarmhomeUtils.dip2px(activity, 70);
		int verticalSpacing = WarmhomeUtils.dip2px(activity, 10);
		int horizontalSpacing = WarmhomeUtils.dip2px(activity, 10);

		HashMap<String,Object> datas = lists.get(position);

		// The first row is the head of the timeline; both branches reset the connector, point
		// size, icon and colours because a recycled view may carry the other style.
		if (position == 0) {
			viewHolder.view_fusion_lineTop.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view_fusion_point.getLayoutParams();
            params.width = WarmhomeUtils.dip2px(activity,15);
            params.height = WarmhomeUtils.dip2px(activity,15);
            viewHolder.view_fusion_point.setLayoutParams(params);
            viewHolder.view_fusion_point.setImageResource(R.drawable.icon_progress_point1);

            viewHolder.view_fusion_date.setTextColor(activity.getResources().getColor(R.color.juhuangse));
            viewHolder.view_fusion_phone.setTextColor(activity.getResources().getColor(R.color.juhuangse));
            viewHolder.view_fusion_content.setTextColor(activity.getResources().getColor(R.color.juhuangse));
		} else {
			viewHolder.view_fusion_lineTop.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view_fusion_point.getLayoutParams();
            params.width = WarmhomeUtils.dip2px(activity,13);
            params.height = WarmhomeUtils.dip2px(activity,13);
            viewHolder.view_fusion_point.setLayoutParams(params);
            viewHolder.view_fusion_point.setImageResource(R.drawable.icon_progress_point2);

            viewHolder.view_fusion_date.setTextColor(activity.getResources().getColor(R.color.color_gray_919191));
            viewHolder.view_fusion_phone.setTextColor(activity.getResources().getColor(R.color.color_gray_919191));
            viewHolder.view_fusion_content.setTextColor(activity.getResources().getColor(R.color.color_gray_919191));
		}

		// Missing or empty values set an empty string so a recycled row does not keep the previous
		// row's text.
		if (!WarmhomeUtils.isEmpty(datas.get("createdTime"))) {
			viewHolder.view_fusion_date.setText(datas.get("createdTime").toString());
		} else {
			viewHolder.view_fusion_date.setText("");
		}
		if (!WarmhomeUtils.isEmpty(datas.get("userName"))) {
			viewHolder.view_fusion_phone.setText(datas.get("userName").toString());
		} else {
			viewHolder.view_fusion_phone.setText("");
		}

		if (!WarmhomeUtils.isEmpty(datas.get("content"))) {
			viewHolder.view_fusion_content.setText(datas.get("content").toString());
		} else {
			viewHolder.view_fusion_content.setText("");
		}

		// picList is expected to hold a list of maps; the grid is shown only when it has at least
		// one entry.
		if(!WarmhomeUtils.isEmpty(datas.get("picList"))) {
			ArrayList<HashMap<String,Object>>picLists = (ArrayList<HashMap<String,Object>>)datas.get("picList");
			if (picLists != null && picLists.size() > 0) {
				// Rows are rounded up to whole lines of three, e.g. 4 pictures give 4/3 = 1 plus 1
				// for the remainder, so 2 lines.
				int line = picLists.size() / 3;
				if (picLists.size() % 3 != 0) {
					line++;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.gv_fusion_images.getLayoutParams();
				// For 70dp cells and 10dp gaps this gives 3*70 + 2*10 = 230dp wide and, for 2
				// lines, (70+10)*2 - 10 = 150dp high, since the last line has no trailing gap.
				lp.width = (mWidth * 3) + horizontalSpacing * 2;
				lp.height = (mHeight + verticalSpacing) * line - verticalSpacing;
				viewHolder.gv_fusion_images.setLayoutParams(lp);
				// A new picture adapter is built on every bind so the grid always reflects this
				// row's pictures.
				PictureAdapter pictureAdapter = new PictureAdapter(activity, mWidth, mHeight);
				pictureAdapter.setDatas1(PictureAdapter.DATATYPE_1, picLists);
				viewHolder.gv_fusion_images.setAdapter(pictureAdapter);
				viewHolder.gv_fusion_images.setVisibility(View.VISIBLE);
			} else {
				viewHolder.gv_fusion_images.setVisibility(View.GONE);
			}
		}else{
			viewHolder.gv_fusion_images.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private View view_fusion_lineTop;
		private ImageView view_fusion_point;
		private View view_fusion_lineBottom;
		private TextView view_fusion_date;
		private TextView view_fusion_phone;
		private TextView view_fusion_content;
		private GridView gv_fusion_images;
        private View view_fusion_line;

		/**
		 * Looks up every child once per inflated view and stores itself as the view's tag for
		 * reuse by getView.
		 */
		public ViewHolder(View view) {
			view_fusion_lineTop = view.findViewById(R.id.view_fusion_lineTop);
			view_fusion_point = (ImageView) view.findViewById(R.id.view_fusion_point);
			view_fusion_lineBottom = view.findViewById(R.id.view_fusion_lineBottom);
			view_fusion_date = (TextView) view.findViewById(R.id.view_fusion_date);
			view_fusion_phone = (TextView) view.findViewById(R.id.view_fusion_phone);
			view_fusion_content = (TextView) view.findViewById(R.id.view_fusion_content);
			gv_fusion_images = (GridView) view.findViewById(R.id.gv_fusion_images);
            view_fusion_line = view.findViewById(R.id.view_fusion_line);
			view.setTag(this);
		}
	}
}
