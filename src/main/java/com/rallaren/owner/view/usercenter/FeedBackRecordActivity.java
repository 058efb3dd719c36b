/*
 * Lists the user's past feedback fetched from the server. onCreate binds the views, and initView
 * shows the title bar, creates a parser for FeedBackRecordModel and attaches the adapter. It then
 * calls requestData, which shows a loading dialog and posts the community id and mobile number.
 * The reply handler stores the result in fields. On success isData switches between the list and a
 * no-data layout and passes the entries to the adapter.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.FeedBackRecordAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.FeedBackRecordModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedBackRecordActivity extends BaseActivity {
	public final String TAG = this.getClass().getSimpleName();
	private Context context;
	@Bind(R.id.lv_common_listView)
	ListView lv_common_listView;
	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;
	@Bind(R.id.rl_common_titleBar)
	RelativeLayout rl_common_titleBar;
	public Intent intent;
	private FeedBackRecordAdapter adapter;// 列表适配器
	/**
	 * Holds the entries from the last successful reply; isData hands it to the adapter.
	 */
	private ArrayList<FeedBackRecordModel.FeedBack> feedbacks;
	private FeedBackRecordModel data;
	private String url = null;
	private MyParser parser;
	private Type type;
	private Handler mHandler;

	/**
	 * On a restored instance only startMain runs, so no request is made.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_list);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			ButterKnife.bind(this);
			context = this;
			initView();
		}

	}

	private void initView() {
		// The shared list layout also has a title bar, shown here for this screen.
		rl_common_titleBar.setVisibility(View.VISIBLE);
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_feedback_recordList));
		url = WarmhomeContants.url_queryAppFeedbacks;
		type = new TypeToken<FeedBackRecordModel>() {
		}.getType();
		parser = new MyParserImpl(type);
		adapter = new FeedBackRecordAdapter(context);
		lv_common_listView.setAdapter(adapter);
		requestData();
	}

	/**
	 * @Description 请求反馈记录数据
	 * @return void
	 */
	public void requestData() {
		// The handler writes data and feedbacks into fields. With a non-"001" code it shows the
		// server message and leaves the list unchanged.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				WarmhomeUtils.cancelDialog();
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					data = (FeedBackRecordModel) rMap.get("data");
					if (data != null && !WarmhomeUtils.isEmpty(data.getCode())) {
						if ("001".equals(data.getCode())) {
							feedbacks = data.getFeedbacks();
							// A null list and an empty list both go to the no-data view.
							if (feedbacks != null && feedbacks.size() > 0) {
								isData(true);
							} else {
								isData(false);
							}
						} else {
							WarmhomeUtils.toast(context, data.getMsg());
						}
					} else {
						WarmhomeUtils
								.toast(context, WarmhomeUtils
										.getResourcesString(
												context,
												R.string.string_text_toast_failRequest));
					}
				} else {
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_text_toast_failRequest));
				}
			}
		};
		WarmhomeUtils.showDialog(
				WarmhomeUtils.getResourcesString(context,
						R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Only these two values are sent, telling the server whose feedback to return.
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
		HttpRequestUtils.postRequest(url, pMap, parser, mHandler, context);
	}

	/**
	 * @Description 更新UI
	 * @param isData
	 * @return void
	 */
	private void isData(boolean isData) {
		// Exactly one of the list and the no-data layout is visible after this branch.
		if (isData) {
			lv_common_listView.setVisibility(View.VISIBLE);
			rl_notData.setVisibility(View.GONE);
		} else {
			lv_common_listView.setVisibility(View.GONE);
			rl_notData.setVisibility(View.VISIBLE);
		}
		// The adapter gets feedbacks in both cases, including when it is null or empty.
		adapter.setDatas(feedbacks);

		// The cast to Activity holds because context is set to this activity in onCreate.
		WarmhomeUtils.setViewGroupHeight(lv_common_listView,
				(Activity) context);
		adapter.notifyDataSetChanged();
	}// END isData()
	
	/**
	 * Passes the result straight to BaseActivity and adds nothing of its own.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
