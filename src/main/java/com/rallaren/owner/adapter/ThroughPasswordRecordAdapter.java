/*
 * Lists access-password applications. Each row shows the apply time and one generated line per
 * share record with code, status and expiry, rebuilt on every bind. The share button's tag holds
 * the row position, and the button reports clicks to mContext as a View.OnClickListener.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ThroughPasswordRecordModel;

import java.util.ArrayList;

/**
 * 通行密码记录：每行是一次申请，显示申请时间和每个门禁的密码、是否生效、生效时间。
 * 分享按钮的tag是行的位置，点击交给mContext(须实现View.OnClickListener)处理。
 */
public class ThroughPasswordRecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ThroughPasswordRecordModel> lists;

	public ThroughPasswordRecordAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<ThroughPasswordRecordModel> lists) {
		// Stores the list without notifying; a null list shows no rows.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_password_record, null);
			holder.tv_record_createdTime = (TextView) convertView.findViewById(R.id.tv_record_createdTime);
			holder.ll_record_codes = (LinearLayout) convertView.findViewById(R.id.ll_record_codes);
			holder.btn_record_share = (Button) convertView.findViewById(R.id.btn_record_share);
			// Attached once per inflated button. The cast throws ClassCastException at the first
			// inflation if mContext is not an OnClickListener.
			holder.btn_record_share.setOnClickListener((View.OnClickListener) mContext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThroughPasswordRecordModel model = lists.get(position);
		holder.tv_record_createdTime.setText(WarmhomeUtils.getResourcesString(mContext,
				R.string.string_throughPassword_applyTime) + model.createdTime);
		// Rewritten on every bind, or a recycled button would report an earlier row's position;
		// the tag is an autoboxed Integer.
		holder.btn_record_share.setTag(position);
		// 每个门禁一行，复用的行先清掉上次的内容
		holder.ll_record_codes.removeAllViews();
		// A record without share entries leaves the code area empty after the clear above.
		if (model.shareRecordList != null) {
			for (ThroughPasswordRecordModel.ShareRecordList record : model.shareRecordList) {
				TextView tv = new TextView(mContext);
				// This overload takes sp units, so the text scales with the user's font setting.
				tv.setTextSize(14);
				// Only top padding, 4 dp converted to pixels, to space out the stacked entries.
				tv.setPadding(0, WarmhomeUtils.dip2px(mContext, 4), 0, 0);
				// Only the string "1" counts as effective; null or any other value shows grey with
				// the not-effective text.
				boolean effect = "1".equals(record.isEffect);
				tv.setTextColor(effect ? 0xff333333 : 0xff999999);
				// For accessName "Gate", shareCode "1234" and effective status, this gives
				// "Gate：1234  " plus the effect text, a newline, then the invalidTimes text and
				// effectTime.
				tv.setText(record.accessName + "：" + record.shareCode + "  " + WarmhomeUtils.getResourcesString(mContext,
						effect ? R.string.string_throughPassword_effect : R.string.string_throughPassword_notEffect)
						+ "\n" + WarmhomeUtils.getResourcesString(mContext, R.string.string_throughPassword_invalidTimes)
						+ record.effectTime);
				holder.ll_record_codes.addView(tv);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_record_createdTime;
		LinearLayout ll_record_codes;
		Button btn_record_share;
	}
}
