/*
 * Binds a list of yellow-page entries, each a string map, to rows showing name, description,
 * address, phone, dial count and id, and lets the user dial a number from the row's phone icon.
 * setDatas installs the list and loadMoreDatas appends to it, so setDatas must run first with a
 * non-null list. Tapping the icon posts the entry's yellowPageId to the server, opens the dialer,
 * bumps the stored dialCount and redraws the list. setIfDownMove arms a one-shot flag that makes
 * the next bind of a recycled row return that row unchanged.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FWYellowPageListAdapter extends BaseAdapter implements IMyAdapter {
	Context mContext;
	ArrayList<HashMap<String, String>> yellowList;
	/**
	 * One-shot flag set through setIfDownMove; getView clears it the first time it is handed a
	 * recycled view.
	 */
	private boolean ifDownMove = false;

	public FWYellowPageListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<HashMap<String, String>> yellowList) {
		this.yellowList = yellowList;
	}

	/**
	 * Appends to the list given to setDatas, so it throws NullPointerException if no list was set;
	 * it does not notify the view, so the caller must call notifyDataSetChanged to show the new
	 * rows.
	 */
	public void loadMoreDatas(ArrayList<HashMap<String, String>> yellowList) {
		this.yellowList.addAll(yellowList);
	}

	@Override
	public int getCount() {
		return yellowList == null ? 0 : yellowList.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_fw_yellowlist, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.descript = (TextView) convertView
					.findViewById(R.id.descript);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.contactPhone = (TextView) convertView
					.findViewById(R.id.contactPhone);
			holder.dialCount = (TextView) convertView
					.findViewById(R.id.dialCount);
			holder.yellowPageId = (TextView) convertView
					.findViewById(R.id.yellowPageId);
			holder.iv_phone = (ImageView) convertView
					.findViewById(R.id.iv_phone);
			holder.ll_ge = (LinearLayout) convertView.findViewById(R.id.ll_ge);
			convertView.setTag(holder);
		} else {
			// While the flag is set, the recycled row is handed back as is, still showing the
			// entry it last held, and only this one call is affected.
			if (ifDownMove) {
				ifDownMove = false;
				return convertView;
			}
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the separator is reset on every bind: hidden on the last entry,
		// shown on all others.
		if (position == yellowList.size()-1) {
			holder.ll_ge.setVisibility(View.GONE);
		}else {
			holder.ll_ge.setVisibility(View.VISIBLE);
		}
		holder.name.setText(yellowList.get(position).get("commerceName"));
		holder.descript.setText(yellowList.get(position).get("descript"));
		holder.addr.setText(yellowList.get(position).get("addr"));
		holder.contactPhone.setText(yellowList.get(position)
				.get("contactPhone"));
		// The dial count reads as the call prefix resource, the raw dialCount value, then the
		// count suffix resource.
		holder.dialCount.setText(new StringBuilder()
				.append(
						WarmhomeUtils.getResourcesString(mContext,
								R.string.string_yellowPage_call))
				.append(yellowList.get(position).get("dialCount"))
				.append(WarmhomeUtils.getResourcesString(mContext,
						R.string.string_yellowPage_count)).toString());
		holder.yellowPageId.setText(yellowList.get(position).get(
				"yellowPageId"));
		
		// Only when isStringRule accepts the phone does the icon get a listener; otherwise the
		// listener is cleared, so a recycled row cannot dial an earlier entry's number.
		if (WarmhomeUtils.isStringRule(yellowList.get(position).get(
				"contactPhone"))) {
			holder.iv_phone.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 提交数据
					HashMap<String, String> pMap = new HashMap<String, String>();
					pMap.put("yellowPageId",
							yellowList.get(position).get("yellowPageId"));
					// Posts a map holding only this entry's yellowPageId to the phoneDialOut
					// address before the dialer opens.
					HttpRequestUtils.postRequest(WarmhomeContants.phoneDialOut,
							pMap, null, null, null);
					// 拨出电话
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:"
									+ yellowList.get(position).get(
											"contactPhone")));
					// NEW_TASK lets startActivity work when mContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

					// 打电话次数+1
					String oldDialCount = yellowList.get(position).get(
							"dialCount");
					// Increments the count in the shared map, so "7" becomes "8"; dialCount must
					// be a decimal integer string or Integer.valueOf throws NumberFormatException.
					// notifyDataSetChanged then redraws the row with the new count.
					yellowList.get(position).put(
							"dialCount",
							new StringBuilder().append(Integer
									.valueOf(oldDialCount) + 1).toString());
					notifyDataSetChanged();
				}
			});
		} else {
			holder.iv_phone.setOnClickListener(null);
		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * 姓名
		 */
		TextView name;
		/**
		 * 负责项目
		 */
		TextView descript;
		/**
		 * 地址
		 */
		TextView addr;
		/**
		 * 联系电话
		 */
		TextView contactPhone;
		/**
		 * 拨打次数
		 */
		TextView dialCount;
		/**
		 * id
		 */
		TextView yellowPageId;
		/**
		 * 电话图标
		 */
		ImageView iv_phone;
		/**
		 * 分隔线
		 */
		LinearLayout ll_ge;
	}

	@Override
	public void setIfDownMove(boolean ifDownMove) {
		this.ifDownMove = ifDownMove;
	}
}
