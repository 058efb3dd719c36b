/*
 * Lists the stored door entries a visitor pass code can be made for and requests a code for the
 * entries the user selects. initContants reads a comma-separated accessControlList from the
 * bluetooth3.0 preferences and keeps in datas2 only the semicolon-separated entries whose fourth
 * field is 02. datas2 feeds the adapter and is also what the create button indexes into.
 * onItemClick marks rows in the adapter. onClick gathers the first field of each entry marked in
 * the adapter's static selectedItems map, and requestServerData posts them. When the reply parses
 * to a VisitCodeModel, ShareThroughPasswordActivity is opened with it.
 */
package com.rallaren.owner.view.wuye.throughpassword;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CreateThroughPasswordAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PhoneUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.VisitCodeModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl2;
import com.rallaren.owner.view.main.WarmhomeApp;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成通行码界面
 */
public class CreateThroughPasswordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public final String TAG = getClass().getSimpleName();
	
	private Context context;
	public Intent intent;

	@Bind(R.id.ll_throughPassword)
	LinearLayout ll_throughPassword;
	@Bind(R.id.btn_titleBar_right)
	Button btn_titleBar_right;
	@Bind(R.id.btn_throughPassword_create)
	Button btn_throughPassword_create;
	@Bind(R.id.lv_throughPassword_listView)
	WarmhomeListView lv_throughPassword_listView;
	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;
	
	@Bind(R.id.title)
	TextView title;
	@Bind(R.id.line_common_divider)
	View line_common_divider;
	
	/**
	 * A new handler is assigned here on each requestServerData call.
	 */
	private Handler mHandler;
	private CreateThroughPasswordAdapter adapter;
	/**
	 * url, parser and type are set once in initContants and reused for every pass-code request.
	 */
	private String url = null;
	private MyParser parser;
	private Type type;
	private VisitCodeModel model;
	/**
	 * datas holds every entry read from preferences. datas2 holds only the 02 entries in their
	 * original order, and its indexes match the adapter rows and the selectedItems keys.
	 */
	private String[] datas;
	private String[] datas2;
	private SharedPreferences userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_throughpassword);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// When the system recreates this screen from saved state, it closes instead of
			// rebuilding.
			finish();
		} else {
			// 上下文初始化
			context = this;
			// Binding has to come after setContentView so the generated binder can find the ids
			// behind the @Bind fields.
			ButterKnife.bind(this);
			// 界面初始化
			initContants();
		}
	}

	private void initContants() {
		// The title text comes from the launching intent's title extra.
		title.setText(getIntent().getStringExtra("title"));
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context, R.string.string_throughPassword_history));
		btn_titleBar_right.setVisibility(View.VISIBLE);
		lv_throughPassword_listView.setOnItemClickListener(this);

		url = WarmhomeContants.url_throughPassword_getVisitCode;
		type = new TypeToken<VisitCodeModel>() {
		}.getType();
		// The parser is built with VisitCodeModel's type so that handleMessage can cast the
		// reply's data to VisitCodeModel.
		parser = new MyParserImpl2(type);
		adapter = new CreateThroughPasswordAdapter(context);
		lv_throughPassword_listView.setAdapter(adapter);
		
		userInfo = context.getSharedPreferences("bluetooth3.0", Context.MODE_PRIVATE);
		// A missing key gives the empty string, which ends in the empty-state layout.
		String accessControlList = userInfo.getString("accessControlList", "");
		if(!WarmhomeUtils.isEmpty(accessControlList)) {
			datas = accessControlList.split(",");
			if(datas != null && datas.length > 0) {
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i < datas.length; i++) {
					String[] data = datas[i].split(";");
					// Entries with fewer than four fields are skipped. For example,
					// A;x;y;02,B;x;y;01,C;z gives sb = "A;x;y;02," so only entry A is kept.
					if(data != null && data.length > 3) {
						if("02".equals(data[3])) {
							sb.append(datas[i]).append(",");
						}
					}
				}
				if(sb != null && !WarmhomeUtils.isEmpty(sb.toString())) {
					// Cuts the trailing comma before splitting, so datas2 has exactly one element
					// per kept entry.
					datas2 = sb.toString().substring(0, sb.toString().length() - 1).split(",");
				}
				if(datas2 != null && datas2.length > 0) {
					adapter.setDatas(datas2);
					adapter.notifyDataSetChanged();
					isHasDataSetting(true);
				}else {
					isHasDataSetting(false);
				}
			}else {
				isHasDataSetting(false);
			}
		}else {
			isHasDataSetting(false);
		}
	}
	
	private void isHasDataSetting(boolean isHasData) {
		if(isHasData) {
			rl_notData.setVisibility(View.GONE);
			ll_throughPassword.setVisibility(View.VISIBLE);
			btn_throughPassword_create.setVisibility(View.VISIBLE);
			// 获取焦点
			line_common_divider.setFocusable(true);
			line_common_divider.setFocusableInTouchMode(true);
			line_common_divider.requestFocus();
			line_common_divider.requestFocusFromTouch();
		}else {
			rl_notData.setVisibility(View.VISIBLE);
			ll_throughPassword.setVisibility(View.GONE);
			btn_throughPassword_create.setVisibility(View.GONE);
		}
	}

	/**
	 * 事件处理
	 */
	@Override	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are only marked once a filtered list has been loaded.
		if(datas2 != null && datas2.length > 0) {
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
		}
	}
	@OnClick({R.id.btn_titleBar_right, R.id.btn_throughPassword_create})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_titleBar_right:
			intent = new Intent(context, ThroughPasswordRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_throughPassword_create:
			if(adapter != null) {
				StringBuffer sb = new StringBuffer();
				// Keys 0 to size-1 of this map are read as positions in datas2, so each of them
				// needs an entry.
				HashMap<Integer, Boolean> selectedItems = CreateThroughPasswordAdapter.selectedItems;
				for(int i = 0; i < selectedItems.size(); i++) {
					if(selectedItems.get(i)) {
						// Only the first field of each selected entry is sent. If rows 0 and 2
						// have first fields A and C, deviceList becomes A,C.
						sb.append(datas2[i].split(";")[0]).append(",");
					}
				}
				if(!WarmhomeUtils.isEmpty(sb.toString())) {
					String deviceList = sb.toString().substring(0, sb.toString().length() - 1);
					requestServerData(true, deviceList);
				}else {
					// With no row selected, no request is sent and a toast is shown instead.
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_throughPassword_selectDoorLimit));
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送服务器数据
	 */
	private void requestServerData(boolean isShowingLoading, String deviceList) {
		// The loading dialog is closed first, whatever the outcome.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// 取消对话框
				WarmhomeUtils.cancelDialog();
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				// 请求成功
				if (rMap != null && (Integer) rMap.get("error") == 0) {
					model = (VisitCodeModel) rMap.get("data");
					if(model != null) {
						if(datas2 != null && datas2.length > 0) {
							// Setting the same datas2 into the adapter again redraws the list
							// before the share screen opens.
							adapter.setDatas(datas2);
							adapter.notifyDataSetChanged();
						}
						intent = new Intent(context, ShareThroughPasswordActivity.class);
						intent.putExtra("data", model);
						startActivity(intent);
					}else {
						LogUtil.d(TAG, rMap.get("errorMessage").toString());
						WarmhomeUtils.toast(context, rMap.get("errorMessage").toString());
					}
				}else {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			}
		};

		// 请求对话框
		if (isShowingLoading) {
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
			WarmhomeUtils.setCancelable(false);
		}

		// 打包数据
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Keys are sent exactly as written here, including the clietType spelling.
		pMap.put("clietType", "01");
		pMap.put("version", WarmhomeUtils.getAppVersion(WarmhomeApp.getInstance()));
		// getInstance is called with this context and its return value is not used; the model is
		// then read through the static getModel.
		PhoneUtil.getInstance(this);
		pMap.put("phoneModel", PhoneUtil.getModel());
		// 发送到服务器
		pMap.put("deviceList", deviceList);
		HttpRequestUtils.postRequest(url, pMap, parser, mHandler, context);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
