/*
 * Changes the account's mobile number in two server requests. getVericode asks for a check code
 * for the new number and starts a two-minute countdown on its button. submitChangeMobileNo then
 * posts the number with the code. An SmsObserver on the SMS inbox, registered in initView and
 * unregistered in onDestroy, sends message content to smsReceiverHandler, which fills the code
 * field. On success, submitHandler moves local preference entries keyed by the login name to keys
 * under the new number, updates the local database, calls WarmhomeApp's exit and opens
 * IndexActivity.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.db.services.impl.UserServicesImpl;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.SmsObserver;
import com.rallaren.owner.common.util.TimeCount;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.main.IndexActivity;
import com.rallaren.owner.view.main.WarmhomeApp;

import java.util.HashMap;

/**
 * 描述：更换帐号手机号码
 */
public class ChangeMobileNoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept as a field so onDestroy can unregister it.
	 */
	private SmsObserver smsObserver;
	private Context context;
	/**
	 * Set by both getVericode and submitChangeMobileNo; updateUserCacheInfo builds the new
	 * preference keys from it.
	 */
	private String newMobileNo;
	private Button bt_sure,bt_getvericode;
	private EditText ed_oldmobileno,ed_newmobileno,ed_vericode;

	/* 界面创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_mobileno);
		super.onCreate(savedInstanceState);
		// A restored instance hands off to BaseActivity's startMain instead of building the view.
		if (savedInstanceState != null){
			startMain();
		} else {
			context = this;
			initView();
		}
	}
	private void initView(){
		// Registered with WarmhomeApp, whose exit is called after a successful change.
		WarmhomeApp.getInstance().addActivity(this);
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_setting_updateMobileNum));

		ed_oldmobileno = (EditText) findViewById(R.id.ed_oldmobileno);
		// Prefilled from cached user info; submitChangeMobileNo compares the new number against
		// this field's text.
		ed_oldmobileno.setText(WarmhomeContants.userInfo.getMobileNo());
		ed_newmobileno = (EditText) findViewById(R.id.ed_newmobileno);
		ed_vericode = (EditText) findViewById(R.id.ed_vericode);
		// The confirm button is the title bar's right button, shown here; onClick matches it by
		// btn_titleBar_right.
		bt_sure = (Button) findViewById(R.id.btn_titleBar_right);
		bt_sure.setVisibility(View.VISIBLE);
		bt_getvericode = (Button) findViewById(R.id.bt_getvericode);

		bt_getvericode.setOnClickListener(this);
		bt_sure.setOnClickListener(this);

		smsObserver = new SmsObserver(this, smsReceiverHandler);
		smsObserver.setUri(WarmhomeContants.SMS_INBOX);
		// onDestroy checks smsObserver for null because a restored instance never reaches this
		// registration.
		smsObserver.registerContentObserver();
	}

	@Override
	protected void onDestroy() {
		if (smsObserver != null) {
			smsObserver.unregisterContentObserver();
		}
		super.onDestroy();
	}

	/* 按钮点击事件处理 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_getvericode:
				getVericode();
				break;
			case R.id.btn_titleBar_right:
				submitChangeMobileNo();
				break;
		}
	}

	/* 获取验证码 */
	private void getVericode(){
		newMobileNo = ed_newmobileno.getText().toString();
		// Only the length is checked here: exactly 11 characters sends the request, anything else
		// toasts.
		if (newMobileNo != null && newMobileNo.length() == 11) {
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("newMobileNo", newMobileNo);
			HttpRequestUtils.postRequest(WarmhomeContants.sendCheckCodeEdit, pMap, new CommonParser(), rHandler, context);
			// Counts down 2*60*1000 = 120000 ms in 1000 ms ticks on the button, started right
			// after posting and regardless of the reply.
			TimeCount time = new TimeCount(context, 2*60*1000L, 1000L);
			time.setButton(bt_getvericode);
			time.start();
		} else {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_mobileNumNew));
		}
	}

	/* 获取验证码服务器返回信息处理 */
	Handler rHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			HashMap<String,Object> rMap = (HashMap<String, Object>) msg.obj;
			// Failure is a null map or a sendResult other than 0; success shows nothing.
			if (rMap == null || (Integer)rMap.get("sendResult") != 0){
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_failGetCheckCode));
			}
		}
	};

	/* 接收短信验证码 */
	Handler smsReceiverHandler = new Handler() {
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			// Null content is ignored, leaving the field unchanged.
			if (content != null)
				ed_vericode.setText(content);
		}
	};

	/* 提交更换帐号手机号码信息 */
	private void submitChangeMobileNo() {
		newMobileNo = ed_newmobileno.getText().toString();
		String checkCode = ed_vericode.getText().toString();
		String oldMobileNo = ed_oldmobileno.getText().toString();

		// Empty-field checks come first, then the 11-character length, then equality with the old
		// number; only if all pass is the request sent.
		if (!WarmhomeUtils.isStringRule(checkCode) || !WarmhomeUtils.isStringRule(newMobileNo)) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_checkCodeAndMobileNotNull));
		} else if (newMobileNo.length() != 11) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_mobileNum));
		} else if (newMobileNo.equals(oldMobileNo)) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_mobileNumNotUpdate));
		} else {
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("newMobileNo", newMobileNo);
			pMap.put("checkCode", checkCode);
			HttpRequestUtils.postRequest(WarmhomeContants.changeMobileNo, pMap, new CommonParser(), submitHandler, context);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), context);
			WarmhomeUtils.setCancelable(false);
		}
	}

	/* 提交更换帐号手机号码服务器返回信息处理 */
	Handler submitHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			// updateResult 0 means success; the local cache is rewritten before exit, and
			// IndexActivity is started afterwards.
			if (rMap != null && (Integer) rMap.get("updateResult") == 0) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_updateSucceed));
				updateUserCacheInfo();
				WarmhomeApp.getInstance().exit();
				WarmhomeUtils.startActivity((Activity)context, IndexActivity.class, true, null);
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_updateFail));
			}
		}
	};

	/* 更新用户本地信息 */
	private void updateUserCacheInfo() {
		SharedPreferences mySharedPreferences = getSharedPreferences("userlogininfo", Activity.MODE_PRIVATE);
		// Sets "logined" to 0 in userlogininfo.
		mySharedPreferences.edit().putInt("logined",0).commit();
		SharedPreferences warmHome = getSharedPreferences("warmHome", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = warmHome.edit();
		// All four values are read under the old login-name keys before they are removed, then
		// written under the new number, e.g. "reportrefreshTime_<old>" becomes
		// "reportrefreshTime_<new number>"; a missing value is carried over as "".
		String reportRefreshTime = warmHome.getString("reportrefreshTime_"+ WarmhomeContants.userInfo.getLoginName(), "");
		String suggestRefreshTime = warmHome.getString("suggestrefreshTime_"+ WarmhomeContants.userInfo.getLoginName(), "");
		String reportMoreTime = warmHome.getString("reportmoreTime_"+ WarmhomeContants.userInfo.getLoginName(), "");
		String suggestMoreTime = warmHome.getString("suggestmoreTime_"+ WarmhomeContants.userInfo.getLoginName(), "");
		editor.remove("reportrefreshTime_"+ WarmhomeContants.userInfo.getLoginName()).commit();
		editor.remove("suggestrefreshTime_"+ WarmhomeContants.userInfo.getLoginName()).commit();
		editor.remove("reportmoreTime_"+ WarmhomeContants.userInfo.getLoginName()).commit();
		editor.remove("suggestmoreTime_"+ WarmhomeContants.userInfo.getLoginName()).commit();
		editor.putString("reportrefreshTime_"+ newMobileNo, reportRefreshTime).commit();
		editor.putString("suggestrefreshTime_"+ newMobileNo, suggestRefreshTime).commit();
		editor.putString("reportmoreTime_"+ newMobileNo, reportMoreTime).commit();
		editor.putString("suggestmoreTime_"+ newMobileNo, suggestMoreTime).commit();

		UserServicesImpl userService = new UserServicesImpl();
		// Applies the new number to the local database file "warmhome_01.db".
		userService.updateUserInfo4ChangeMobileNo(context, "warmhome_01.db", null, 3, newMobileNo);
	}
}
