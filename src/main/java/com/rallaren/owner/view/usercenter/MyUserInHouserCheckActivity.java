/*
 * Lets the user approve or reject a request for an account to join a house; the request is
 * identified by the "checkId" intent extra. On creation it loads the request and shows the
 * account, house, description and role. A failed load closes the screen. Either button sets
 * certificateStatus ("03" yes, "04" no) and posts it with checkId. On success the screen goes to
 * MainActivity when notificationType is 1, and otherwise finishes; toasts are shown only for
 * approvals.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.MyUserInHouserCheckUParser;
import com.rallaren.owner.view.main.MainActivity;

import java.util.HashMap;

public class MyUserInHouserCheckActivity extends BaseActivity implements
		View.OnClickListener {

	private Button bt_yes;
	private Button bt_no;
	private TextView houseName;
	private TextView account;
	private TextView checkType;
	private TextView des;
	/**
	 * Null until a button is pressed; onClick sets it just before submit2Server sends it.
	 */
	private String certificateStatus;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_in_house_check);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();// 恢复APP
		} else {
			context = MyUserInHouserCheckActivity.this;
			initView();
			requestData();
		}
	}

	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_accountCheck_name));
		// getStringExtra gives null when the extra is absent, and that null is then sent as
		// checkId.
		checkId = getIntent().getStringExtra("checkId");
		account = (TextView) findViewById(R.id.account);
		houseName = (TextView) findViewById(R.id.houseName);
		checkType = (TextView) findViewById(R.id.checkType);
		des = (TextView) findViewById(R.id.des);
		bt_no = (Button) findViewById(R.id.bt_no);
		bt_yes = (Button) findViewById(R.id.bt_yes);
		bt_no.setOnClickListener(this);
		bt_yes.setOnClickListener(this);
	}

	String checkId;

	private void requestData() {
		// When APPSTART is not 1, the screen calls setNotificationType(1) and marks APPSTART as 1.
		// submitHandler later branches on notificationType == 1 to open MainActivity instead of
		// just finishing.
		if (WarmhomeContants.APPSTART != 1) {
			setNotificationType(1);
			WarmhomeContants.APPSTART = 1;
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("checkId", checkId);
		HttpRequestUtils.postRequest(WarmhomeContants.viewCertificateUserCheckHouse,
				pMap, new MyUserInHouserCheckUParser(), requestHandler,
				context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	private Handler requestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if (rMap != null) {
				account.setText(rMap.get("userAccount").toString());
				houseName.setText(rMap.get("houseName").toString());
				des.setText(rMap.get("applyDesc").toString());
				// Codes other than "01", "02" and "03" leave checkType with its layout text.
				String checktype = rMap.get("checkType").toString();
				if("01".equals(checktype)){//业主
					checkType.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_user4));
				}else if("02".equals(checktype)){//家人
					checkType.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_user2));
				}else if("03".equals(checktype)){//租户
					checkType.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_user3));
				}
			} else {// 提示消息
				WarmhomeUtils.toast(
						context,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_text_toast_failRequest));
				finish();
			}
		};
	};

	void submit2Server() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("checkId", checkId);
		pMap.put("certificateStatus", certificateStatus);
		HttpRequestUtils.postRequest(WarmhomeContants.certificateUserCheckHouse, pMap,
				new CommonParser(), submitHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_submiting), context);
		WarmhomeUtils.setCancelable(false);
	}

	private Handler submitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if (rMap != null) {// 提示消息
				// updateResult 0 means the server accepted the decision.
				int result = (Integer) rMap.get("updateResult");
				if (result == 0) {
					// Only an approval ("03") gets a success toast; a rejection closes silently.
					if ("03".equals(certificateStatus)) {
						WarmhomeUtils
								.toast(context, WarmhomeUtils
										.getResourcesString(
												context,
												R.string.string_accountCheck_checkSucceed));
					}
					if (notificationType == 1) {// 跳转
						WarmhomeUtils.startActivity(
								MyUserInHouserCheckActivity.this,
								MainActivity.class, true, null);
					} else {
						// Returns RESULT_CANCELED with an empty Intent to the caller in both the
						// approve and the reject case.
						setResult(RESULT_CANCELED, new Intent());
						finish();
					}
				} else {
					// On failure the screen stays open so the user can press a button again; only
					// approvals report the failure.
					if ("03".equals(certificateStatus)) {
						WarmhomeUtils.toast(context, WarmhomeUtils
								.getResourcesString(context,
										R.string.string_accountCheck_checkFail));
					}
				}
			} else {// 提示消息
				if ("03".equals(certificateStatus)) {
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_accountCheck_checkFail));
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Only bt_yes and bt_no register this listener in initView, so certificateStatus is always
		// set before the submit below.
		switch (v.getId()) {
		case R.id.bt_yes:
			certificateStatus = "03";
			break;
		case R.id.bt_no:
			certificateStatus = "04";
			break;
		default:
			break;
		}
		submit2Server();
	}
}
