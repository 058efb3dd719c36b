/*
 * Resets a forgotten password in three steps: fetch a server time and key, request an SMS code,
 * then submit the code with a new password. A tap on bt_getvericode starts getTimeMillis, whose
 * reply in millHandler fills timeMillis, securityKey and dateTime, and only then calls
 * getVericode, whose reply goes to rHandler. An SmsObserver watching the SMS inbox passes any code
 * it reads to smsReceiverHandler, which fills the code field. Submitting sends the form to the
 * reset endpoint and waits in submitHandler, which ends on a success dialog leading back to
 * LoginActivity.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.SmsObserver;
import com.rallaren.owner.common.util.TimeCount;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.TimeMillisParser;
import com.rallaren.owner.view.main.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class ResetUserPasswdActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private EditText inputphonenumber;
	private EditText inputvericode;
	private EditText reset_inputpasswd1;
	private EditText reset_inputpasswd2;
	private Button bt_getvericode;
	private Button bt_submit;

	private Dialog dialog;
	private SmsObserver smsObserver;

	/**
	 * Filled by millHandler from the time reply; getVericode reads all three, so it must run only
	 * after that reply.
	 */
	private String timeMillis;
	private String securityKey;
	private String dateTime;
	/**
	 * Created with the no-argument Handler constructor, so it and the other handlers run on the
	 * thread that builds the activity, the UI thread.
	 */
	Handler millHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			
			if (map != null) {
				
				timeMillis = map.get("timeMillis").toString();
				securityKey = map.get("securityKey").toString();
				dateTime = map.get("dateTime").toString();
				// Called from here so the SMS request always uses the values just stored above.
				getVericode();
			} else {
				WarmhomeUtils.toast(
						ResetUserPasswdActivity.this,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_registe_checkCodeGetFail));
			}
		};
	};

	Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			if (rMap != null) {
				// A sendResult of 0 keeps the returned token in the shared WarmhomeContants.token;
				// any other value shows the server's sendDescript.
				if ((Integer) rMap.get("sendResult") == 0) {
					WarmhomeContants.token = (String) rMap.get("token");
				} else {
					WarmhomeUtils.toast(ResetUserPasswdActivity.this,
							(String) rMap.get("sendDescript"));
				}
			} else {
				WarmhomeUtils.toast(
						ResetUserPasswdActivity.this,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_registe_checkCodeGetFail));
			}
		};
	};

	Handler smsReceiverHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The observer hands over the code text, or null when it found none, which leaves the
			// field unchanged.
			String smsCode = (String) msg.obj;
			if (smsCode != null) {
				inputvericode.setText(smsCode);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class already has it when its own
		// onCreate runs.
		setContentView(R.layout.activity_resetpasswd);
		super.onCreate(savedInstanceState);
		// A restored instance calls startMain and skips initView, so no views, listeners or SMS
		// observer are set up in that case.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
		}

	}

	private void initView() {

		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_resetPassword_name));

		inputphonenumber = (EditText) findViewById(R.id.inputphonenumber);
		inputvericode = (EditText) findViewById(R.id.inputvericode);
		reset_inputpasswd1 = (EditText) findViewById(R.id.reset_inputpasswd1);
		reset_inputpasswd2 = (EditText) findViewById(R.id.reset_inputpasswd2);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_getvericode = (Button) findViewById(R.id.bt_getvericode);

		bt_getvericode.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		smsObserver = new SmsObserver(this, smsReceiverHandler);
		smsObserver.setUri(WarmhomeContants.SMS_INBOX);
		smsObserver.registerContentObserver();
	}

	@Override
	protected void onDestroy() {
		// smsObserver stays null when initView was skipped, hence the check before unregistering.
		if (smsObserver != null) {
			smsObserver.unregisterContentObserver();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_getvericode:
			getTimeMillis();
			break;
		case R.id.bt_submit:
			submitResetPasswd();
			break;
		}
	}

	private void getTimeMillis() {
		String phone = inputphonenumber.getText().toString();
		// Only the length is checked here: a 10- or 12-character entry is rejected, but any 11
		// characters pass.
		if (phone.length() != 11) {
			WarmhomeUtils
					.toast(this,
							WarmhomeUtils.getResourcesString(context,
									R.string.string_text_pleaseInputPhoneNum));
		} else {
			// The countdown is bound to the button and started before the request is sent, so it
			// runs whether or not the request succeeds.
			TimeCount time = new TimeCount(this, 120000L, 1000L);
			time.setButton(bt_getvericode);
			time.start();
			HttpRequestUtils.postRequest(WarmhomeContants.getTimeMillis, null,
					new TimeMillisParser(), millHandler, null);
		}

	}

	private void getVericode() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		String phone = inputphonenumber.getText().toString();
		pMap.put("registerMobile", phone);
		pMap.put("timeMillis", timeMillis);
		// The key is the MD5 of phone, timeMillis, dateTime and securityKey joined in that order
		// with no separator; the order must match what the server computes.
		pMap.put(
				"key",
				WarmhomeUtils.getMD5(phone
						+ timeMillis
						+ dateTime
						+ securityKey));

		HttpRequestUtils.postRequest(WarmhomeContants.sendSMSCodeForget, pMap,
				new CommonParser(), rHandler, null);
	}

	private void submitResetPasswd() {

		String inputpasswd1 = reset_inputpasswd1.getText().toString();
		String inputpasswd2 = reset_inputpasswd2.getText().toString();
		String phonenumber = inputphonenumber.getText().toString();

		// Checks run in this order and stop at the first failure with its own message: phone,
		// code, both passwords, then equality.
		if (!WarmhomeUtils.isStringRule(phonenumber) || phonenumber.length() != 11) {
			WarmhomeUtils.toast(this,
					WarmhomeUtils.getResourcesString(context,R.string.string_text_pleaseInputPhoneNum));
			return;
		}
		if (!WarmhomeUtils.isStringRule(inputvericode.getText().toString())) {
			WarmhomeUtils.toast(this,
					WarmhomeUtils.getResourcesString(context,R.string.string_text_checkCodeIsNull));
			return;
		}

		if (!WarmhomeUtils.isStringRule(inputpasswd1 )|| !WarmhomeUtils.isStringRule(inputpasswd2)) {
			WarmhomeUtils.toast(this,WarmhomeUtils.getResourcesString(context,R.string.string_text_passwordHasSpace));
			return;
		}

		if (!inputpasswd1.equals(inputpasswd2)) {
			WarmhomeUtils.toast(this,WarmhomeUtils.getResourcesString(context,R.string.string_text_doublePasswordIsNotSame));
			return;
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("registerMobile", inputphonenumber.getText().toString());
		pMap.put("checkCode", inputvericode.getText().toString());
		pMap.put("newPassword", inputpasswd1);

		HttpRequestUtils.postRequest(WarmhomeContants.resetPasswd, pMap,
				new CommonParser(), submitHandler, null);

		// The progress dialog is shown after the request is posted and cannot be dismissed by the
		// user; submitHandler closes it.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_submiting), this);
		WarmhomeUtils.setCancelable(false);
		
	}
	
	Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
	
			// Closed before any branch, so the progress dialog goes away on success and on both
			// failure paths.
			WarmhomeUtils.cancelDialog();
			if (rMap != null) {
				if ((Integer) rMap.get("updateResult") == 0) {
					dialog();
				} else {
					WarmhomeUtils.toast(
							ResetUserPasswdActivity.this,
							WarmhomeUtils.getResourcesString(context,
									R.string.string_text_updateFail));
				}
			} else {
				WarmhomeUtils.toast(
						ResetUserPasswdActivity.this,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_text_updateFail));
			}
		};
	};

	private void dialog() {
		// Not cancelable, so the only way out is bt_sure, which finishes other activities and
		// opens LoginActivity.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_com_single_button);

		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		Button bt_sure = (Button) dialog.findViewById(R.id.bt_sure);
		
		tv_content.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_resetSucceed));

		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOtherActivity();
				WarmhomeUtils.startActivity(ResetUserPasswdActivity.this, LoginActivity.class, true,
						null);
			}
		});
		WarmhomeUtils.setDialogWidthAndHeight(dialog, this);
		dialog.setCancelable(false);
		dialog.show();
	}

}
