/*
 * Registration screen that collects a phone number, an area, an SMS verification code and a
 * password, then submits them. Choosing an area opens RegisterFindAreaActivity for a result and
 * keeps the returned RegisterModel. Getting a code takes two requests: getTimeMillis fetches
 * timeMillis, securityKey and dateTime, then millHandler stores them and calls getVeriCode, which
 * signs them with the phone number and asks for the SMS. An SmsObserver watching the inbox passes
 * a found code to smsReceiverHandler, which fills the code field. On submit, btSure validates the
 * fields and posts the form, and registerHanlder returns the phone number and password to the
 * caller on success.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.SmsObserver;
import com.rallaren.owner.common.util.TimeCount;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RegisterModel;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.TimeMillisParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册用户
 * **/
public class RegisterUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private Button bt_sure1, bt_area, bt_register_getvericode;
	private TextView register_protocol;
	private EditText ed_register_phone, ed_register_vericode,
			ed_register_passwd;

	private Dialog protocolDialog;
	/**
	 * Chooses notification type 1 when true and 0 when false; it is read only in onCreate.
	 */
	private boolean isBackHome;
	private RegisterModel registerModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		// On a restored instance only startMain runs, so initView is skipped and smsObserver stays
		// null.
		if (savedInstanceState != null) {
			startMain();
		} else {
			isBackHome = getIntent().getBooleanExtra("isBackHome", false);
			if (isBackHome) {
				setNotificationType(1);
			} else {
				setNotificationType(0);
			}
			this.context = this;
			initView();
		}
	}

	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_registe_name));
		bt_sure1 = (Button) findViewById(R.id.bt_sure1);
		bt_area = (Button) findViewById(R.id.bt_area);
		bt_register_getvericode = (Button) findViewById(R.id.bt_register_getvericode);
		ed_register_phone = (EditText) findViewById(R.id.ed_register_phone);
		ed_register_vericode = (EditText) findViewById(R.id.ed_register_vericode);
		ed_register_passwd = (EditText) findViewById(R.id.ed_register_passwd);
		register_protocol = (TextView) findViewById(R.id.register_protocol);
		register_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_protocol.setOnClickListener(this);

		bt_sure1.setOnClickListener(this);
		bt_area.setOnClickListener(this);
		bt_register_getvericode.setOnClickListener(this);

		// Registered here and unregistered in onDestroy, so the inbox is watched only while this
		// screen exists.
		smsObserver = new SmsObserver(this, smsReceiverHandler);
		smsObserver.setUri(WarmhomeContants.SMS_INBOX);
		smsObserver.registerContentObserver();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the restore path, where initView never created the observer.
		if (smsObserver != null) {
			smsObserver.unregisterContentObserver();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_protocol:
			// 注册协议
			showRegisterProtocol();
			break;
		case R.id.bt_area:
			areaRegister();
			break;
		case R.id.bt_register_getvericode:
			getTimeMillis();
			break;
		case R.id.bt_sure1:
			btSure();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the area picker without a choice gives null data, so any earlier choice is kept.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			// Request code 0 matches the startActivityForResult call in areaRegister.
			case 0:
				registerModel = (RegisterModel) bundle.get("registerModel");
				bt_area.setText(registerModel.getAreaName());
				break;

			default:
				break;
			}
		}
	}

	private void showRegisterProtocol() {
		// The dialog and its WebView are built on the first tap only and reused after that.
		if (null == protocolDialog) {
			protocolDialog = new Dialog(this, R.style.MyDialog);
			protocolDialog
					.setContentView(R.layout.layout_dialog_register_protocol);
			WebView webview = (WebView) protocolDialog
					.findViewById(R.id.webview);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setSupportZoom(false);
			webview.loadUrl(WarmhomeContants.registerProtocol + "?appCode="
					+ WarmhomeContants.packageName);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets the WebView load tapped links itself.
					return false;
				}
			});

			Button sure = (Button) protocolDialog.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					protocolDialog.dismiss();
				}
			});
		}
		protocolDialog.show();
	}

	private void areaRegister() {
		// Network is checked before opening the picker because the picker requests the area list
		// as soon as it starts.
		if (!WarmhomeUtils.ifConnectNet(this)) {
			WarmhomeUtils
					.toast(this, WarmhomeUtils.getResourcesString(context,
							R.string.string_text_notInternet));
		} else {
			Intent intent = new Intent(this, RegisterFindAreaActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	private void btSure() {
		String registerMobile = ed_register_phone.getText().toString();
		// Stays null until an area has been picked in RegisterFindAreaActivity.
		String communityID = null;
		if (registerModel != null) {
			communityID = registerModel.getAreaId();
		}
		String checkCode = ed_register_vericode.getText().toString();
		String userPassword = ed_register_passwd.getText().toString();
		// The phone number must pass isStringRule and be exactly 11 characters; a 10-character
		// entry gets the enter-phone toast and nothing is sent.
		if (WarmhomeUtils.isStringRule(registerMobile)
				&& registerMobile.length() == 11) {
			if (WarmhomeUtils.isStringRule(communityID)
					&& WarmhomeUtils.isStringRule(checkCode)
					&& WarmhomeUtils.isStringRule(userPassword)) {
				// Analytics event 9 counts registration submissions; getTimeMillis uses event 8
				// for code requests.
				UMengAnalyticsUtils.statisticsEventCount1(context, 9);

				HashMap<String, String> pMap = new HashMap<String, String>();
				pMap.put("registerMobile", registerMobile);
				pMap.put("communityID", communityID);
				pMap.put("checkCode", checkCode);
				pMap.put("userPassword", userPassword);
				HttpRequestUtils.postRequest(
						WarmhomeContants.submitRegisterUser, pMap,
						new CommonParser(), registerHanlder, null);
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(
						context, R.string.string_registe_registing), this);
				// The dialog cannot be cancelled, so the user must wait for registerHanlder, which
				// closes it on every path.
				WarmhomeUtils.setCancelable(false);
			} else {
				WarmhomeUtils.toast(this, WarmhomeUtils.getResourcesString(
						context, R.string.string_registe_infoRemind));
			}
		} else {
			WarmhomeUtils.toast(
					this,
					WarmhomeUtils.getResourcesString(context,
							R.string.string_text_pleaseInputPhoneNum));
		}
	}

	Handler registerHanlder = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (map != null) {
				// 0 成功，其他失败
				if (((Integer) map.get("registerResult")).intValue() == 0) {
					WarmhomeUtils
							.toast(RegisterUserInfoActivity.this,
									WarmhomeUtils.getResourcesString(context,
											R.string.string_registe_succeed));
					Intent it = new Intent();
					it.putExtra("username", ed_register_phone.getText()
							.toString());
					it.putExtra("passwd", ed_register_passwd.getText()
							.toString());
					// Success is reported with RESULT_CANCELED, so the caller finds the registered
					// phone number and password in the "username" and "passwd" extras under that
					// code.
					setResult(RESULT_CANCELED, it);
					finish();
				} else
					WarmhomeUtils.toast(RegisterUserInfoActivity.this,
							map.get("registerDescript").toString() + "!");
			} else {
				WarmhomeUtils.toast(RegisterUserInfoActivity.this,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_registe_fail));
			}

			WarmhomeUtils.cancelDialog();
		}
	};

	private void getTimeMillis() {
		String userphone = ed_register_phone.getText().toString();
		// Only the length is checked here, not isStringRule as in btSure.
		if (userphone.length() != 11) {
			WarmhomeUtils.toast(RegisterUserInfoActivity.this,
					WarmhomeUtils.getResourcesString(context,
							R.string.string_registe_phoneError));
		} else {
			UMengAnalyticsUtils.statisticsEventCount1(context, 8);
			// A countdown of 120000 ms ticking every 1000 ms (120 s) is tied to the button and
			// starts before the request, so it runs even if the request fails.
			TimeCount time = new TimeCount(context, 120000, 1000);
			time.setButton(bt_register_getvericode);
			time.start();
			HttpRequestUtils.postRequest(WarmhomeContants.getTimeMillis, null,
					new TimeMillisParser(), millHandler, null);
		}
	}

	Handler millHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (map != null) {
				// The three values are kept in fields because getVeriCode, called next, reads them
				// from there.
				timeMillis = map.get("timeMillis").toString();
				securityKey = map.get("securityKey").toString();
				dateTime = map.get("dateTime").toString();
				getVeriCode();
			} else {
				WarmhomeUtils
						.toast(RegisterUserInfoActivity.this,
								WarmhomeUtils.getResourcesString(context,
										R.string.string_registe_checkCodeGetFail));
			}

		}
	};

	private String timeMillis, securityKey, dateTime;

	void getVeriCode() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		String userphone = ed_register_phone.getText().toString();
		pMap.put("registerMobile", userphone);
		pMap.put("timeMillis", timeMillis);
		// The key is the MD5 of phone number + timeMillis + dateTime + securityKey, joined in that
		// order; any other order gives a different hash.
		pMap.put(
				"key",
				WarmhomeUtils.getMD5(userphone + timeMillis + dateTime
						+ securityKey));
		HttpRequestUtils.postRequest(WarmhomeContants.sendSMSCode, pMap,
				new CommonParser(), veriPhoneHandler, null);
	}

	Handler veriPhoneHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (map != null) {
				int sendResult;
				// 0 表示成功，其它表示错误码
				sendResult = (Integer) map.get("sendResult");
				// On success nothing is shown; only a non-zero result shows the server's
				// sendDescript.
				if (sendResult != 0) {
					String remind = map.get("sendDescript").toString();
					WarmhomeUtils.toast(RegisterUserInfoActivity.this, remind);
				}
			} else {
				WarmhomeUtils
						.toast(RegisterUserInfoActivity.this,
								WarmhomeUtils.getResourcesString(context,
										R.string.string_registe_checkCodeGetFail));
			}
		}
	};

	private SmsObserver smsObserver;

	Handler smsReceiverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String code = (String) msg.obj;
			// A null code from the observer leaves the field unchanged.
			if (code != null) {
				ed_register_vericode.setText(code);
			}
		}
	};
}
