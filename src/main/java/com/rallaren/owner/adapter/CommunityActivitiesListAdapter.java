/*
 * Binds a list of ActivitiesListModel to rows showing status, title, a time hint, detail URL text
 * and a picture loaded with Picasso. The caller sets, appends to or clears the list, and a null
 * list counts as empty. setIfDownMove sets a flag, and while it is true getView returns recycled
 * rows unchanged, skipping both text binding and image loading.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ActivitiesListModel;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;

public class CommunityActivitiesListAdapter extends BaseAdapter implements IMyAdapter {

	Context mContext;
	ArrayList<ActivitiesListModel> activitiesList;

	/**
	 * Pictures are resized to the screen width by 200dp converted to pixels.
	 */
	private int height;
	private int width;

	public CommunityActivitiesListAdapter(Context context) {
		this.mContext = context;
		// target size for resizing the loaded pictures
		height = WarmhomeUtils.dip2px(mContext, 200);
		width = WarmhomeUtils.getScreenWidth(mContext);
	}

    public void setDatas(ArrayList<ActivitiesListModel> activitiesList){
        this.activitiesList = activitiesList;
    }

    /**
     * Appends in place, so setDatas must have supplied a non-null list first. No refresh is
     * triggered.
     */
    public void loadMoreDatas(ArrayList<ActivitiesListModel> moreList) {
        this.activitiesList.addAll(moreList);
    }

    /**
     * Empties the list but keeps the same list object, so later loadMoreDatas calls still append
     * to it.
     */
    public void clearDatas(){
        if(activitiesList!=null){
            activitiesList.clear();
        }
    }

	@Override
	public int getCount() {
		return activitiesList == null ? 0 : activitiesList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_communityactivities_main, null);
			holder.iv_smallPicUrl = (ImageView) convertView.findViewById(R.id.iv_smallPicUrl);
			holder.tv_statusDesc = (TextView) convertView.findViewById(R.id.tv_statusDesc);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
			holder.tv_detailUrl = (TextView) convertView.findViewById(R.id.tv_detailUrl);

			convertView.setTag(holder);
		} else {
		    // While the flag is set, a recycled row keeps whatever item it last displayed. Newly
		    // inflated rows are always bound.
		    if(ifDownMove) return convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		ActivitiesListModel activitiesListModel = activitiesList.get(position);

		holder.tv_statusDesc.setText(activitiesListModel.getStatusDesc());
		holder.tv_title.setText(activitiesListModel.getTitle());
		// The create time, followed by a localized suffix, is shown as hint text rather than as
		// text.
		holder.tv_createTime.setHint(activitiesListModel.getCreateTime()+WarmhomeUtils.getResourcesString(mContext, R.string.string_communityActivities_go));
		holder.tv_detailUrl.setText(activitiesListModel.getDetailUrl());
        // Cancels any pending load for this ImageView, so that a slower load for the row's
        // previous item cannot overwrite the new picture.
        Picasso.with(mContext).cancelRequest(holder.iv_smallPicUrl);
        if (!WarmhomeUtils.isEmpty(activitiesListModel.getSmallPicUrl())) {
            try {
                // The stored URL is decoded as UTF-8 before loading. Any exception here, or a
                // failed load, shows the placeholder picture.
                Picasso.with(mContext).load(URLDecoder.decode(activitiesListModel.getSmallPicUrl(), "utf-8")).resize(width, height).error(R.drawable.icon_picture_no).into(holder.iv_smallPicUrl);
            } catch (Exception e) {
                e.printStackTrace();
                holder.iv_smallPicUrl.setImageResource(R.drawable.icon_picture_no);
            }
        } else {
            holder.iv_smallPicUrl.setImageResource(R.drawable.icon_picture_no);
        }

		return convertView;
	}

	class ViewHolder {

		ImageView iv_smallPicUrl;

		TextView tv_statusDesc;

		TextView tv_title;

		TextView tv_detailUrl;

		TextView tv_createTime;

	}

    private boolean ifDownMove = false;

    @Override
    public void setIfDownMove(boolean ifDownMove){
        this.ifDownMove = ifDownMove;
    }

}
