/*
 * Shows the report categories fetched from the server and opens the report form for the one the
 * user picks. initView sets up the list and calls requestData, which shows a loading dialog the
 * user cannot dismiss. requestHandler fills the adapter and the datas field from the parsed reply,
 * and onItemClick uses the tapped position to index datas. haveData sends rows 0, 1 and 2 to
 * ReportNewActivity with reportType 1, 2 and 3 and waits on request code 1. A result code of 1
 * coming back either opens ReportActivity, when the screen was launched with isFirstInto, or is
 * passed on to this screen's caller.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ReportTypeAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.ReportTypeParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 报事类型界面
 * 
 */
public class ReportNewTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context;
	/**
	 * Shared by onClick, haveData and onActivityResult; each assigns a fresh intent to it before
	 * starting an activity.
	 */
	private Intent intent;

	private ListView lv_reportType;
	private RelativeLayout rl_notData;
	private ReportTypeAdapter reportTypeAdapter;
	/** 报修类型说明 */
	private Button btn_titleBar_right;	
	/** 数据 */
	private ArrayList<HashMap<String, Object>> datas = null;
	/** 是否第一次进入 */
	private boolean isFirstInto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate runs; title, used in initView, is not
		// declared here and comes from BaseActivity.
		setContentView(R.layout.activity_report_type);

		super.onCreate(savedInstanceState);
		// A non-null bundle means the system is recreating the activity, so it calls startMain
		// instead of building the list and requesting data.
		if (savedInstanceState != null) {
			startMain();
		} else {
		// 初始化界面
		initView();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		context = this;

		// Defaults to false when the launching intent has no such extra; onActivityResult reads it
		// to choose where to go when the form returns result code 1.
		isFirstInto = getIntent().getBooleanExtra("isFirstInto", false);
		
		// 标题
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_callEstate));
		btn_titleBar_right = (Button) findViewById(R.id.btn_titleBar_right);
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_explain));
		btn_titleBar_right.setVisibility(View.VISIBLE);
		btn_titleBar_right.setOnClickListener(this);

		lv_reportType = (ListView) findViewById(R.id.lv_reportType);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		reportTypeAdapter = new ReportTypeAdapter(this);
		lv_reportType.setAdapter(reportTypeAdapter);
		lv_reportType.setOnItemClickListener(this);

		// 请求数据
		requestData();
	}
	/**
	 * 发送请求
	 */
	private void requestData() {
		// 请求对话框
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading),
				this);
		// Because the user cannot dismiss the dialog, it stays up until requestHandler calls
		// cancelDialog, which it does on every outcome.
		WarmhomeUtils.setCancelable(false);

		// No parameters are posted; ReportTypeParser turns the reply into the map that
		// requestHandler reads from msg.obj.
		HttpRequestUtils.postRequest(WarmhomeContants.url_reportType, null, new ReportTypeParser(), requestHandler,
				context);
	}
	/**
	 * 处理请求结果
	 */
	Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The map is expected to hold error (an Integer, where 0 means success), errorMessage,
			// and data (a list of row maps).
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// 请求成功
			if(rMap != null && rMap.size() > 0) {
				int error = (Integer)rMap.get("error");
				String errorMessage = (String)rMap.get("errorMessage");
				if(error == 0) {
					// 隐藏无数据提示
					rl_notData.setVisibility(View.GONE);
					lv_reportType.setVisibility(View.VISIBLE);
					// 获取数据,初始化适配器
					datas = (ArrayList<HashMap<String, Object>>)rMap.get("data");
					reportTypeAdapter.setDatas(datas);
					reportTypeAdapter.notifyDataSetChanged();
				} else {
					// On a server-side error the empty-state layout replaces the list and the
					// error message is toasted.
					rl_notData.setVisibility(View.VISIBLE);
					lv_reportType.setVisibility(View.GONE);
					// 提示错误信息
					WarmhomeUtils.toast(context, errorMessage);
				}
			}else {
				// A null or empty map counts as a failed request, and the list's visibility is
				// left as it was.
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
			// 取消加载对话框
			WarmhomeUtils.cancelDialog();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titleBar_right:
			intent = new Intent(context, ReportInstructionsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Taps do nothing until a successful reply has filled datas.
		if(datas != null && datas.size() > 0) {
			HashMap<String, Object> data = datas.get(position);
			haveData(position, data);
		}
	}

	/**
	 * 有数据
	 */
	private void haveData(int pos, HashMap<String, Object> data) {
		// Rows are told apart by position only, not by anything in the row map. For example, a tap
		// on row 1 opens the form with the public title and reportType 2, and positions from 3 up
		// do nothing.
		switch (pos) {
		case 0:
			// 跳转
			intent = new Intent(context, ReportNewActivity.class);
			intent.putExtra("title", WarmhomeUtils.getResourcesString(context, R.string.string_report_family));
			intent.putExtra("reportType", 1);
			// The row's childrenList is passed on as the form's data extra, so it must be
			// Serializable.
			intent.putExtra("data", (Serializable) data.get("childrenList"));
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case 1:
			// 跳转
			intent = new Intent(context, ReportNewActivity.class);
			intent.putExtra("title", WarmhomeUtils.getResourcesString(context, R.string.string_report_public));
			intent.putExtra("reportType", 2);
			intent.putExtra("data", (Serializable) data.get("childrenList"));
			startActivityForResult(intent, 1);
			break;
		case 2:
			// 跳转
			intent = new Intent(context, ReportNewActivity.class);
			intent.putExtra("title", WarmhomeUtils.getResourcesString(context, R.string.string_report_feedback));
			intent.putExtra("reportType", 3);
			intent.putExtra("data", (Serializable) data.get("childrenList"));
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the report form is acted on; any other code leaves this screen
		// open.
		if (requestCode == 1) {
			switch (resultCode) {
			case 1:
				if (isFirstInto) {
					// 首次进入时跳转到报事界面
					 intent = new Intent(context, ReportActivity.class);
					 startActivity(intent);
					 finish();
				} else {
					// Passes result code 1 on to the screen that opened this one, then closes.
					setResult(1);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
