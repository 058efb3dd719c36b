/*
 * Shows service phone rows, each built from one map of name, number and description. A valid
 * number makes the row's phone icon open the dialler; otherwise its listener is removed. setDatas
 * stores the list and destory empties it; neither redraws the list by itself.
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
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务电话列表。每项是CallPhoneListParser生成的map，键为"phoneName"、"phoneNo"、"phoneDesc"，
 * 点击电话图标打开拨号界面
 */
public class CallPhoneListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, String>> phoneList;

	public CallPhoneListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the caller's list by reference without notifying, so the caller must call
	 * notifyDataSetChanged for new rows to appear.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> phoneList) {
		this.phoneList = phoneList;
	}

	/**
	 * 释放数据，界面销毁时调用
	 */
	public void destory() {
		if (phoneList != null) {
			// Empties the same list object that setDatas received, so any other holder of that
			// list sees it cleared; getCount returns 0 afterwards.
			phoneList.clear();
			phoneList = null;
		}
	}

	@Override
	public int getCount() {
		return phoneList == null ? 0 : phoneList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_call_phone, null);
			holder.tv_phoneName = (TextView) convertView.findViewById(R.id.tv_phoneName);
			holder.tv_phoneNo = (TextView) convertView.findViewById(R.id.tv_phoneNo);
			holder.tv_phoneDesc = (TextView) convertView.findViewById(R.id.tv_phoneDesc);
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can read this row's number when tapped, long after
		// getView has returned.
		final HashMap<String, String> hm = phoneList.get(position);
		holder.tv_phoneName.setText(hm.get("phoneName"));
		holder.tv_phoneNo.setText(hm.get("phoneNo"));
		holder.tv_phoneDesc.setText(hm.get("phoneDesc"));
		// 没有号码的行不可拨打，复用的行也要清掉旧的监听
		if (WarmhomeUtils.isStringRule(hm.get("phoneNo"))) {
			holder.iv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialler with the number filled in, and the user
					// still places the call. For phoneNo "12345" the URI is tel:12345.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hm.get("phoneNo")));
					// Lets startActivity work when mContext is not an Activity; starting an
					// activity from a non-Activity context without this flag throws.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.iv_phone.setOnClickListener(null);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_phoneName;
		TextView tv_phoneNo;
		TextView tv_phoneDesc;
		ImageView iv_phone;
	}
}
