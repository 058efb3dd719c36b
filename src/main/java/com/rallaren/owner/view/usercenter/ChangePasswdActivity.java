/*
 * Changes the account password. submitChangePasswd requires all three fields to pass
 * WarmhomeUtils.isStringRule and both new entries to match, then posts the old and new password
 * behind a non-cancelable dialog. submitHandler closes the dialog. On updateResult 0 it stores the
 * new password in the userlogininfo preferences and finishes. A null response or any other result
 * shows a failure toast and keeps the screen open.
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
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.main.WarmhomeApp;

import java.util.HashMap;

/**
 * 描述：修改密码
 */
public class ChangePasswdActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private EditText ed_oldpasswd,ed_newpasswd1,ed_newpasswd2;
	private Button bt_submit;
	/**
	 * Kept as a field so updateUserCacheInfo can store the submitted value when the reply arrives
	 * later.
	 */
	private String newPasswd1;

	/* 界面创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_changepasswd);
		super.onCreate(savedInstanceState);
		// A restored instance hands off to BaseActivity's startMain instead of building the view.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
		}
	}
	private void initView(){
		WarmhomeApp.getInstance().addActivity(this);
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_setting_updatePassword));

		ed_oldpasswd = (EditText) findViewById(R.id.ed_oldpasswd);
		ed_newpasswd1 = (EditText) findViewById(R.id.ed_newpasswd1);
		ed_newpasswd2 = (EditText) findViewById(R.id.ed_newpasswd2);
		bt_submit = (Button) findViewById(R.id.bt_submit);

		bt_submit.setOnClickListener(this);
	}

	/* 按钮点击事件处理 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_submit:
				submitChangePasswd();
				break;
		}
	}

	/* 提交修改密码信息 */
	private void submitChangePasswd() {
		String oldPasswd = ed_oldpasswd.getText().toString();
		newPasswd1 = ed_newpasswd1.getText().toString();
		String newPasswd2 = ed_newpasswd2.getText().toString();

		// All three fields are checked together before the match check; the old password is never
		// compared with the new one.
		if (!WarmhomeUtils.isStringRule(oldPasswd) || !WarmhomeUtils.isStringRule(newPasswd1) || !WarmhomeUtils.isStringRule(newPasswd2)) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_newOldPasswordNotNull));
		} else if (!newPasswd1.equals(newPasswd2)) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_doulePasswordNotSame));
		} else {
			HashMap<String,String> pMap = new HashMap<String,String>();
			pMap.put("oldPassword", oldPasswd);
			pMap.put("newPassword", newPasswd1);
			HttpRequestUtils.postRequest(WarmhomeContants.changePassword, pMap, new CommonParser(), submitHandler, context);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_submiting),context);
			WarmhomeUtils.setCancelable(false);
		}
	}

	/* 修改密码服务器返回信息处理 */
	Handler submitHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			// The null check short-circuits before updateResult is unboxed.
			if (rMap != null && (Integer) rMap.get("updateResult") == 0) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_updateSucceed));
				updateUserCacheInfo();
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_setting_updateFail));
			}
		}
	};

	/* 更新用户本地信息 */
	private void updateUserCacheInfo() {
		SharedPreferences mySharedPreferences = getSharedPreferences("userlogininfo", Activity.MODE_PRIVATE);
		// Replaces the cached "passwd" value, then closes the screen; finish runs only on this
		// success path.
		mySharedPreferences.edit().putString("passwd",newPasswd1).commit();
		finish();
	}
}
