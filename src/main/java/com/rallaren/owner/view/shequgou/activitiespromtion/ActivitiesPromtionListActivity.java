/*
 * Lists special-sale activities. onCreate sets the title from the "title" extra, binds the adapter
 * to the common list view and posts one request. mHandler turns the reply into rows and shows the
 * empty view when there are none. Tapping a row opens ActivitiesActivity with that row's "id" as
 * the "activityId" extra.
 */
package com.rallaren.owner.view.shequgou.activitiespromtion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ActivitiesPromtionListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.ActivitiesPromtionListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 促销列表：特卖活动（querySpecialActivities），点击打开该活动的商品页ActivitiesActivity
 */
public class ActivitiesPromtionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Context context;
	private ActivitiesPromtionListAdapter adapter;
	private ArrayList<HashMap<String, Object>> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_list);
		super.onCreate(savedInstanceState);
		context = this;
		title.setText(getIntent().getStringExtra("title"));
		ListView lv_common_listView = (ListView) findViewById(R.id.lv_common_listView);
		adapter = new ActivitiesPromtionListAdapter(context);
		lv_common_listView.setAdapter(adapter);
		lv_common_listView.setOnItemClickListener(this);
		// No parameters are sent. mHandler closes the loading dialog for every outcome.
		HttpRequestUtils.postRequest(WarmhomeContants.url_specialActivities_List, null,
				new ActivitiesPromtionListParser(), mHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap == null) {
				WarmhomeUtils.toast(context,
						WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else if (!"001".equals(rMap.get("code"))) {
				// For a non-"001" code, the server's own msg is shown.
				WarmhomeUtils.toast(context, (String) rMap.get("msg"));
			} else {
				// lists stays null until this succeeds. The adapter only gets rows here, so
				// onItemClick has no rows to tap before then.
				lists = (ArrayList<HashMap<String, Object>>) rMap.get("lists");
				// The no-data view is shown only for an empty list.
				findViewById(R.id.rl_notData).setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.setDatas(lists);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, ActivitiesActivity.class);
		intent.putExtra("activityId", (String) lists.get(position).get("id"));
		startActivity(intent);
	}
}
