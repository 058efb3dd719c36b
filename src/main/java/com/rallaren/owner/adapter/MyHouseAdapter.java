/*
 * Lists a user's houses with their address detail, check type, certification status and an
 * optional rejection reason. setType chooses the divider style. Type 1 indents the divider 10dp on
 * both sides, hides it under the last row and paints the row white. Type 2 and any other value
 * leave it full width. getView first resets the reason and divider that a recycled row may have
 * changed, then applies the type and the status of the house at that position. setDatas replaces
 * the list without notifying.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.DisplayUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HouseModel;

import java.util.ArrayList;
import java.util.List;

public class MyHouseAdapter extends BaseAdapter {
	List<HouseModel> houseList = new ArrayList<HouseModel>();
	Context mContext;
	/**
	 * The default is 0; only the values 1 and 2 have branches in getView.
	 */
	private int typeList = 0;
	/**
	 * 10dp in pixels, computed once and reused as the side margins of the type 1 divider.
	 */
	private int dp10;

	public MyHouseAdapter(Context context) {
		this.mContext = context;
		dp10 = DisplayUtil.dip2px(mContext, 10);
	}

	/**
	 * 设置加载时的不同类型列表
	 * 
	 * @param type
	 */
	public void setType(int type) {
		typeList = type;
	}

	// 填充list数据
	public void setDatas(List<HouseModel> houseLists) {
		this.houseList = houseLists;
	}

	@Override
	public int getCount() {
		return houseList == null ? 0 : houseList.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_myhouse, null);
			holder.tv_houseDetail = (TextView) convertView.findViewById(R.id.tv_houseDetail);
			holder.tv_checkType = (TextView) convertView.findViewById(R.id.tv_checkType);
			holder.tv_certificateStatus = (TextView) convertView.findViewById(R.id.tv_certificateStatus);
			holder.tv_unpassReason = (TextView) convertView.findViewById(R.id.tv_unpassReason);
			holder.ll_myhouselist = (LinearLayout) convertView.findViewById(R.id.ll_myhouselist);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The reset undoes what an earlier bind may have left on a recycled row: a visible reason,
		// a hidden divider or indented margins.
		holder.tv_unpassReason.setVisibility(View.GONE);
		holder.iv_line.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_line.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		holder.iv_line.setLayoutParams(params);
		holder.tv_houseDetail.setText(houseList.get(position).getHouseDetail()); // 房屋信息
		String checkTypeStr = houseList.get(position).getCheckType();
		// "01" and "02" each map to their own label string; any other value, including null, gets
		// the user3 string.
		if ("01".equals(checkTypeStr)) {
			holder.tv_checkType.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_user4));
		} else if ("02".equals(checkTypeStr)) {
			holder.tv_checkType.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_user2));
		} else {
			holder.tv_checkType.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_user3));
		}
		if (typeList == 1) {
			// 设置分隔线
			params.setMargins(dp10, 0, dp10, 0);
			holder.iv_line.setLayoutParams(params);
			// Under type 1, only the final row loses its divider. The visibility reset above
			// brings it back when the view is reused for another position.
			if (position == houseList.size() - 1) {
				holder.iv_line.setVisibility(View.GONE);
			}
			holder.ll_myhouselist.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else if (typeList == 2) {
			// Repeats the zero margins already set by the reset, so type 2 rows keep a full-width
			// divider.
			params.setMargins(0, 0, 0, 0);
			holder.iv_line.setLayoutParams(params);
		}
		String certificateStatusStr = houseList.get(position).getCertificateStatus();
		// "01" and "03" both show as passed in gray, and "04" shows as not passed in red. Anything
		// else, including null, shows as waiting in the juhuangse color.
		if ("01".equals(certificateStatusStr) || "03".equals(certificateStatusStr)) { // 已通过
			holder.tv_certificateStatus.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_passed));
			holder.tv_certificateStatus.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
		} else if ("04".equals(certificateStatusStr)) { // 未通过
			holder.tv_certificateStatus.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_unpass));
			holder.tv_certificateStatus.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.tv_unpassReason.setVisibility(View.VISIBLE);
			// The reason line appears only for "04" with a non-empty remark; an empty remark hides
			// it again.
			if (!WarmhomeUtils.isEmpty(houseList.get(position).getRemark())) { // 审核未通过
				holder.tv_unpassReason.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_unpassReason) + houseList.get(position).getRemark());
			} else {
				holder.tv_unpassReason.setVisibility(View.GONE);
			}
		} else { // 待审核
			holder.tv_certificateStatus.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_waitPermit));
			holder.tv_certificateStatus.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_houseDetail;
		TextView tv_checkType;
		TextView tv_certificateStatus;
		TextView tv_unpassReason;
		LinearLayout ll_myhouselist;
		ImageView iv_line;
	}
}
