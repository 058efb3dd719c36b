/*
 * Shows the accounts linked to the user's house, loaded by one POST to findUserAccountList whose
 * parsed map arrives on findUserAccountListHandler. The adapter gets deleteHandler, so its delete
 * results come back here, and a successful delete reloads the list. Returning from the add or
 * check screens with a non-null result Intent also reloads. The add row starts hidden and is shown
 * only while the loaded list has at most one entry. Tapping it passes the first entry's houseId to
 * the add screen.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MyUsersInHouseAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.MyUsersInHouseListParser;

import java.util.HashMap;
import java.util.List;

public class MyUsersInHouseListActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private WarmhomeListView lv_myusersinhouse;
	private LinearLayout rl_add;
	private MyUsersInHouseAdapter myUsersInHouseAdapter;
	private List<HashMap<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate already runs with
		// this content view in place.
		setContentView(R.layout.activity_user_in_house_main);
		super.onCreate(savedInstanceState);
		// On a restore from saved state, only startMain runs, so context, the views and the list
		// stay unset on that path.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
			loadFromServer();
		}
	}

	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_houseAccount_name));
		lv_myusersinhouse = (WarmhomeListView) findViewById(R.id.lv_myhouse);
		myUsersInHouseAdapter = new MyUsersInHouseAdapter(context);
		myUsersInHouseAdapter.setDeleteHandler(deleteHandler);
		lv_myusersinhouse.setAdapter(myUsersInHouseAdapter);
		rl_add = (LinearLayout) findViewById(R.id.rl_add);
		rl_add.setVisibility(View.GONE);
		rl_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add:
			// With no entries there is no houseId to pass on, so only a warning is logged and no
			// screen opens.
			if (list != null && list.size() >= 1) {
				Intent intent = new Intent(context,
						MyUsersInHouseAddActivity.class);
				// The houseId comes from the first entry only, and calling toString on it needs
				// the key to be present.
				intent.putExtra("houseId", list.get(0).get("houseId").toString());
				startActivityForResult(intent, WarmhomeContants.ADDUSERINHOUSEREQUESTCODE);
			} else {
				LogUtil.w("MyUsersInHouseListActivity", "有权限，无房产，后台错误！");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent skips the reload whatever the request code is, and both known
		// request codes lead to the same reload.
		if (data != null) {
			if (requestCode == WarmhomeContants.ADDUSERINHOUSEREQUESTCODE) {
				loadFromServer();
			} else if (requestCode == WarmhomeContants.CHECKUSERINHOUSEREQUESTCODE) {
				loadFromServer();
			}
		}
	}

	private Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The map comes from the adapter's delete request, and only a deleteResult of 0 counts
			// as success.
			final HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if (rMap != null
					&& (Integer) rMap.get("deleteResult") == 0) {
				WarmhomeUtils.toast(context, WarmhomeUtils
						.getResourcesString(context,
								R.string.string_text_deleteSuccess));
				loadFromServer();
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils
						.getResourcesString(context,
								R.string.string_text_deleteFail));
			}
		};
	};

	/**
	 * 请求网络加载数据
	 */
	void loadFromServer() {
		// APPSTART is shared static state: the first load sets notification type 1 and marks it 1,
		// so later loads skip this step.
		if (WarmhomeContants.APPSTART != 1) {
			setNotificationType(1);
			WarmhomeContants.APPSTART = 1;
		}
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_loading), context);
		HttpRequestUtils.postRequest(WarmhomeContants.findUserAccountList,
				null, new MyUsersInHouseListParser(), findUserAccountListHandler,
				context);
		// This runs after showDialog, so it applies to the loading dialog just shown, which each
		// handler then dismisses.
		WarmhomeUtils.setCancelable(false);
	}

	private Handler findUserAccountListHandler = new Handler() {
		public void handleMessage(Message msg) {
			final HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if (rMap != null) {
				list = (List<HashMap<String, Object>>) rMap.get("data");
				myUsersInHouseAdapter.setDatas(list);
				myUsersInHouseAdapter.notifyDataSetChanged();
				// 判断是否显示添加按钮
				if (list != null && list.size() > 1) {
					rl_add.setVisibility(View.GONE);
				} else {
					rl_add.setVisibility(View.VISIBLE);
				}
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils
						.getResourcesString(context,
								R.string.string_text_toast_failRequest));
			}
		};
	};
}
