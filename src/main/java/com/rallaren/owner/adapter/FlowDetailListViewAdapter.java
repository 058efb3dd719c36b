/*
 * Renders a progress timeline of flow nodes, one string map per node. The first node is drawn in
 * the juhuangse color with a taller dot, and the rest are drawn in gray. Each row shows the node
 * description, the complaining person, an underlined phone that opens the dialer, the update time
 * and an optional stay time. setDatas only swaps the list, while update swaps it and refreshes the
 * view. Because rows are recycled, every visual property changed for one case is set again for the
 * other.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FlowDetailListViewAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 before any data arrives; setDatas may later set it to null,
	 * which getCount also treats as 0.
	 */
	ArrayList<HashMap<String, String>> nodeList = new ArrayList<HashMap<String, String>>();
	Context mContext;

	public void setDatas(ArrayList<HashMap<String, String>> list) {
		this.nodeList = list;
	}

	public FlowDetailListViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return nodeList == null ? 0 : nodeList.size();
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
					R.layout.layout_flowdetail, null);
			holder.nodeCodeDesc = (TextView) convertView.findViewById(R.id.nodeCodeDesc);
			holder.complainPerson = (TextView) convertView.findViewById(R.id.complainPerson);
			holder.contactPhone = (TextView) convertView.findViewById(R.id.contactPhone);
			holder.shortPhone = (TextView) convertView.findViewById(R.id.shortPhone);
			holder.updateTime = (TextView) convertView.findViewById(R.id.updateTime);
			holder.stoptime = (TextView) convertView.findViewById(R.id.stoptime);
			// Keeps the stay-time view's inflated layout params so a later bind can undo the
			// below-update-time placement that an earlier bind may have applied.
			holder.stoptimeParams = holder.stoptime.getLayoutParams();
			holder.icon_dian02 = (ImageView) convertView.findViewById(R.id.icon_dian02);
			holder.line2 = (ImageView) convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> tempMap = nodeList.get(position);
		
		// 联系电话为空时不显示
		if ("".equals(tempMap.get("contactPhone"))) {
			// Only an exact empty string hides the field; a missing key leaves it visible.
			holder.contactPhone.setVisibility(View.GONE);
		} else {
			holder.contactPhone.setVisibility(View.VISIBLE);
		}
		// 报修人为空时,不显示
		if("".equals(tempMap.get("complainPerson"))){
			holder.complainPerson.setVisibility(View.GONE);
		} else {
			holder.complainPerson.setVisibility(View.VISIBLE);
		}
		// 当前节点角标颜色
		if (position == 0) {
			holder.icon_dian02.setBackgroundResource(R.drawable.icon_dian01);
			holder.nodeCodeDesc.setTextColor(convertView.getResources().getColor(R.color.juhuangse));
			holder.complainPerson.setTextColor(convertView.getResources().getColor(R.color.juhuangse));
			holder.contactPhone.setTextColor(convertView.getResources().getColor(R.color.juhuangse));
			holder.updateTime.setTextColor(convertView.getResources().getColor(R.color.juhuangse));
			holder.stoptime.setTextColor(convertView.getResources().getColor(R.color.juhuangse));
			// Margins and heights here are raw pixel values, not dp: the first node's second line
			// starts 25 px lower and its dot is 30 px tall, against 0 px and 15 px for other
			// nodes.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.line2.getLayoutParams();
			params.topMargin = 25;
			holder.line2.setLayoutParams(params);
			ViewGroup.LayoutParams mParams2 = holder.icon_dian02.getLayoutParams();
			mParams2.height = 30;
			holder.icon_dian02.setLayoutParams(mParams2);
		} else {
			holder.icon_dian02.setBackgroundResource(R.drawable.icon_dian02);
			holder.nodeCodeDesc.setTextColor(convertView.getResources().getColor(R.color.textColorGray));
			holder.complainPerson.setTextColor(convertView.getResources().getColor(R.color.textColorGray));
			holder.contactPhone.setTextColor(convertView.getResources().getColor(R.color.textColorGray));
			holder.updateTime.setTextColor(convertView.getResources().getColor(R.color.textColorGray));
			holder.stoptime.setTextColor(convertView.getResources().getColor(R.color.textColorGray));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.line2.getLayoutParams();
			params.topMargin = 0;
			holder.line2.setLayoutParams(params);
			ViewGroup.LayoutParams mParams2 = holder.icon_dian02.getLayoutParams();
			mParams2.height = 15;
			holder.icon_dian02.setLayoutParams(mParams2);
			// 颜色可能被复用，把其他颜色还原
		}
		holder.nodeCodeDesc.setText(tempMap.get("nodeCodeDesc"));
		holder.complainPerson.setText(tempMap.get("complainPerson"));
		// The number is wrapped in <u> and parsed as HTML so it shows underlined.
		holder.contactPhone.setText(Html.fromHtml("<u>" + tempMap.get("contactPhone") + "</u>"));
		
		//拨打电话的点击事件
		holder.contactPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨出电话
				Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+ tempMap.get("contactPhone")));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		holder.updateTime.setText(tempMap.get("updateTime"));
		final TextView temp = holder.stoptime;
		// Restores the saved params in case an earlier posted check moved this view below the
		// update time.
		if (holder.stoptime.getLayoutParams() != holder.stoptimeParams) {
			holder.stoptime.setLayoutParams(holder.stoptimeParams);
		}
		if (WarmhomeUtils.isStringRule(tempMap.get("stayTime"))) {
			holder.stoptime.setVisibility(View.VISIBLE);
			holder.stoptime.setText(new StringBuilder()
					.append(WarmhomeUtils.getResourcesString(mContext,
							R.string.string_reportNew_stayTime))
					.append(tempMap.get("stayTime")).toString());
			
			// 滞留时间超过一行时移到更新时间下方
			holder.stoptime.post(new Runnable() {
				@Override
				public void run() {
					int lineCount = temp.getLineCount();
					if (lineCount > 1) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.BELOW, R.id.updateTime);
						lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.updateTime);
						temp.setLayoutParams(lp);
					}
				}
			});
		} else {
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
			holder.stoptime.setText("");
			holder.stoptime.setVisibility(View.INVISIBLE);
		}
		// The short number field is hidden on every row.
		holder.shortPhone.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView nodeCodeDesc;//状态名称
		TextView complainPerson;//报修人
		TextView contactPhone;//联系电话
		TextView shortPhone;//小号码
		TextView updateTime;//更新时间
		TextView stoptime;//滞留时间
		ViewGroup.LayoutParams stoptimeParams;
		ImageView icon_dian02;//小圆点
		ImageView line2;//第二个纵线条
	}

	

	/**
	 * Replaces the list and redraws in one step.
	 */
	public void update(ArrayList<HashMap<String, String>> list) {
		this.setDatas(list);
		this.notifyDataSetChanged();
	}
}
