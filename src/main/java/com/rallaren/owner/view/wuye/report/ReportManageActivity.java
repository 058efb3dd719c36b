/*
 * Posts a text reply for one report flow: the typed content and the flowInstanceId from the
 * launching intent are sent to the communicate endpoint under the field name held in contentName.
 * The progress dialog is closed when myHandler receives the parsed result. An updateResult of 0
 * returns result 0 to the caller and finishes; anything else shows a request-failure toast.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.HashMap;
import java.util.Map;

public class ReportManageActivity extends BaseActivity implements View.OnClickListener{

	
	private Button bt_submit;
	private EditText et_communicateDescript;
	private Context context;
	private String flowInstanceId, contentName, uri2Server;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_manager_communicate);		
		super.onCreate(savedInstanceState);
		initView();
	}

	
	void initView(){
		this.context = ReportManageActivity.this;
		flowInstanceId = getIntent().getStringExtra("flowInstanceId");
		et_communicateDescript = (EditText) findViewById(R.id.et_communicateDescript);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_reply));
		// The endpoint and content field name are kept in fields so that submit2Server builds its
		// request from them.
		this.uri2Server = WarmhomeContants.createCommunicate;
		this.contentName = "content"; 
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submit2Server();
			break;
		default:
			break;
		}
	}
	void submit2Server(){
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("flowInstanceId", flowInstanceId);
		// Empty text is not rejected here and is sent as an empty string.
		pMap.put(contentName, et_communicateDescript.getText().toString());
		HttpRequestUtils.postRequest(this.uri2Server, pMap, new CommonParser(), myHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
	}
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			// The map must carry an Integer updateResult; a null map counts as a failure.
			if (rMap!=null && (Integer)rMap.get("updateResult") == 0) {
				setResult(0, new Intent());
				finish();
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		};
	};
}
