/*
 * Adds a phone number as an account of the house given by the "houseId" intent extra. The radio
 * group picks the role code (checkedType) and the matching input hint. Submit checks the number
 * and posts it with houseId and the role code. The handler closes the screen when createResult is
 * 0 and otherwise shows a failure toast while keeping the input.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.HashMap;

/**
 * 我的户主的家人
 * 
 */
public class MyUsersInHouseAddActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_add_submit;
	private RadioGroup rg_add_user;
	private EditText ed_add_user;
	private String houseId;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_in_house_add);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();// 恢复APP
		} else {
			context = MyUsersInHouseAddActivity.this;
			initView();
		}
	}

	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_addAccount_name));
		houseId = getIntent().getStringExtra("houseId");
		ed_add_user = (EditText) findViewById(R.id.ed_add_user);
		btn_add_submit = (Button) findViewById(R.id.btn_add_submit);
		btn_add_submit.setVisibility(View.VISIBLE);
		btn_add_submit.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_submit));
		btn_add_submit.setOnClickListener(this);
		rg_add_user = (RadioGroup) findViewById(R.id.rg_add_user);
		rg_add_user
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Reads the checked id from the group; unknown ids leave checkedType and
						// the hint as they were.
						int radioButtonId = group.getCheckedRadioButtonId();
						switch (radioButtonId) {
						case R.id.rg_add_user1:
							checkedType = "01";
							ed_add_user.setHint(WarmhomeUtils
									.getResourcesString(context,
											R.string.string_houseAccount_mobileRemindInput));
							break;
						case R.id.rg_add_user2:
							checkedType = "02";
							ed_add_user.setHint(WarmhomeUtils
									.getResourcesString(context,
											R.string.string_houseAccount_mobileRemind));
							break;
						case R.id.rg_add_user3:
							checkedType = "03";
							ed_add_user.setHint(WarmhomeUtils
									.getResourcesString(context,
											R.string.string_houseAccount_mobileRemindRent));
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Role code sent with the request; "02" is used if the user never changes the radio group.
	 */
	private String checkedType = "02";

	private Handler submitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if (rMap != null) {// 提示消息
				// createResult 0 means the account was created; any other value or a null map
				// keeps the screen open for another try.
				int result = (Integer) rMap.get("createResult");
				if (result == 0) {
					WarmhomeUtils
							.toast(context, WarmhomeUtils.getResourcesString(
									context,
									R.string.string_addAccount_addSucceed));
					// The screen closes only on success.
					setResult(RESULT_CANCELED, new Intent());
					finish();
				} else {
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_addAccount_addFail));
				}
			} else {// 提示消息
				WarmhomeUtils.toast(context, WarmhomeUtils
						.getResourcesString(context,
								R.string.string_addAccount_addFail));
			}
		};
	};

	void submit2Server() {
		String newMobilNo = ed_add_user.getText().toString();
		// The number must pass isStringRule and be exactly 11 characters; for example, a 10-digit
		// entry fails, so only a toast is shown and no request is sent.
		if (WarmhomeUtils.isStringRule(newMobilNo) && newMobilNo.length() == 11) {
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("newMobilNo", newMobilNo);
			// houseId may be null if the intent had no "houseId" extra, and it is sent as is.
			pMap.put("houseId", houseId);
			pMap.put("checkedType", checkedType);
			HttpRequestUtils.postRequest(
					WarmhomeContants.addUserAccount, pMap, new CommonParser(),
					submitHandler, context);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_submiting), context);
			WarmhomeUtils.setCancelable(false);
		}else {
			WarmhomeUtils.toast(context,
					WarmhomeUtils.getResourcesString(context, R.string.string_text_pleaseInputPhoneNum));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_submit:
			submit2Server();
			break;
		default:
			break;
		}
	}
}
