/*
 * Lists newly generated access passwords, one row per map with the access name, password and a
 * labelled expiry time. setDatas stores the list without redrawing.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新生成的通行密码：每行显示门禁名称(accessName)、密码(password)和失效时间(effectDate)
 */
public class ShareThroughPasswordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, String>> passwdList;

	public ShareThroughPasswordAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<HashMap<String, String>> passwdList) {
		// Stores the list without notifying; a null list shows no rows.
		this.passwdList = passwdList;
	}

	@Override
	public int getCount() {
		return passwdList == null ? 0 : passwdList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_password, null);
			holder.tv_share_accessName = (TextView) convertView.findViewById(R.id.tv_share_accessName);
			holder.tv_share_password = (TextView) convertView.findViewById(R.id.tv_share_password);
			holder.tv_share_effectDate = (TextView) convertView.findViewById(R.id.tv_share_effectDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> hm = passwdList.get(position);
		// Name and password are shown exactly as stored in the map.
		holder.tv_share_accessName.setText(hm.get("accessName"));
		holder.tv_share_password.setText(hm.get("password"));
		// The expiry is prefixed with the string_throughPassword_invalidTimes resource; a missing
		// effectDate is joined as the text "null".
		holder.tv_share_effectDate.setText(WarmhomeUtils.getResourcesString(mContext,
				R.string.string_throughPassword_invalidTimes) + hm.get("effectDate"));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_share_accessName;
		TextView tv_share_password;
		TextView tv_share_effectDate;
	}
}
