/*
 * Shows one row per feedback record with content, time and, when present, the reply. Each row's
 * reply line is shown or hidden on every bind. setDatas only stores the list, so the caller
 * triggers the redraw.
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
import com.rallaren.owner.model.FeedBackRecordModel;

import java.util.ArrayList;

/**
 * 意见反馈记录：每行显示反馈内容、提交时间，有回复时显示回复内容
 */
public class FeedBackRecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FeedBackRecordModel.FeedBack> feedbacks;

	public FeedBackRecordAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the list without notifying; a null list shows no rows.
	 */
	public void setDatas(ArrayList<FeedBackRecordModel.FeedBack> feedbacks) {
		this.feedbacks = feedbacks;
	}

	@Override
	public int getCount() {
		return feedbacks == null ? 0 : feedbacks.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_record, null);
			holder.tv_feedback_content = (TextView) convertView.findViewById(R.id.tv_feedback_content);
			holder.tv_feedback_time = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			holder.tv_feedback_reply = (TextView) convertView.findViewById(R.id.tv_feedback_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FeedBackRecordModel.FeedBack feedBack = feedbacks.get(position);
		// Content and createTime are shown exactly as received, with no formatting.
		holder.tv_feedback_content.setText(feedBack.content);
		holder.tv_feedback_time.setText(feedBack.createTime);
		// Visibility is set in both branches because a recycled row may come from a record in the
		// opposite state.
		if (WarmhomeUtils.isEmpty(feedBack.reply)) {
			holder.tv_feedback_reply.setVisibility(View.GONE);
		} else {
			holder.tv_feedback_reply.setVisibility(View.VISIBLE);
			// The reply text is prefixed with the string_feedback_reply resource, e.g. the prefix
			// followed by "Fixed".
			holder.tv_feedback_reply.setText(WarmhomeUtils.getResourcesString(mContext,
					R.string.string_feedback_reply) + feedBack.reply);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_feedback_content;
		TextView tv_feedback_time;
		TextView tv_feedback_reply;
	}
}
