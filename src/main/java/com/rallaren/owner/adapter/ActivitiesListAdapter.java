/*
 * Fills a list view with product SKU rows. Each row is a full-width picture with a transparent
 * purchase button over it. The caller passes one click listener to the constructor and supplies
 * the SKUs through setDatas. getView reuses row views through a ViewHolder kept in the view's tag.
 * Screen size and the two dp paddings are measured once in the constructor and then read for every
 * row.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.file.PicLoadTool;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ProductModel;

import java.util.ArrayList;

public class ActivitiesListAdapter extends BaseAdapter {

	private Context mContext;
	private PicLoadTool picLoadTool;

	private ArrayList<ProductModel.Sku> lists = new ArrayList<ProductModel.Sku>();
	private View.OnClickListener listener;

	public ActivitiesListAdapter(Context mContext, View.OnClickListener listener) {
		this.mContext = mContext;
		this.listener = listener;
		picLoadTool = new PicLoadTool(mContext);
		width = WarmhomeUtils.getScreenWidth(mContext);
		height = WarmhomeUtils.getScreenHeight(mContext);
		dp10 = WarmhomeUtils.dip2px(mContext, 10);
		dp5 = WarmhomeUtils.dip2px(mContext, 5);
	}

	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the list itself; a null list makes getCount report zero rows.
	 */
	public void setDatas(ArrayList<ProductModel.Sku> lists) {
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
	int dp10, dp5;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its two views are looked up once, then cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_activities, null);
			holder.iv_activitiesItem_bgImage = (ImageView) convertView
					.findViewById(R.id.iv_activitiesItem_bgImage);
			holder.tv_activitiesItem_shopping = (TextView) convertView
					.findViewById(R.id.tv_activitiesItem_shopping);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductModel.Sku sku = lists.get(position);
		String image = sku.pic;// 图片地址
		/** 加载图片 **/
		if (!WarmhomeUtils.isEmpty(image)) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);
			holder.iv_activitiesItem_bgImage.setLayoutParams(lp);
			picLoadTool.loadImage4List4Activities(image, "LLG",
					holder.iv_activitiesItem_bgImage, width, 0);
		}

		// 立即购买
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) holder.tv_activitiesItem_shopping
				.getLayoutParams();
		// These fixed pixel values go through px2dip and then back through dip2px before they
		// become the button's width and height.
		int purchaseWidth = 150;
		int purchaseHeight = 80;
		lps.width = WarmhomeUtils.dip2px(mContext,
				WarmhomeUtils.px2dip(mContext, purchaseWidth));
		lps.height = WarmhomeUtils.dip2px(mContext,
				WarmhomeUtils.px2dip(mContext, purchaseHeight));
		lps.setMargins(0, 0, dp5, dp5);
		holder.tv_activitiesItem_shopping.setLayoutParams(lps);
		holder.tv_activitiesItem_shopping.setPadding(dp10, dp10, dp10, dp10);
		// An alpha of 0 makes the button's background drawable fully transparent, so the picture
		// behind it stays visible.
		holder.tv_activitiesItem_shopping.getBackground().setAlpha(0);
		// The row position is stored on the button's tag so that the one listener shared by every
		// row can tell which SKU was tapped.
		holder.tv_activitiesItem_shopping.setTag(position);
		holder.tv_activitiesItem_shopping.setOnClickListener(listener);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_activitiesItem_bgImage;
		TextView tv_activitiesItem_shopping;
	}
}
