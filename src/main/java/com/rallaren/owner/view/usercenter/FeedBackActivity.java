/*
 * Shows a form for sending app feedback and sends its text to the server. onCreate binds the views
 * and calls initView, which fills in the labels and wires both buttons to onClick. initView also
 * stores the submit URL and a parser for ResultInfosModel, which submitData needs later. Pressing
 * confirm checks the text and the static user info, then submitData posts the request. A handler
 * then hides the progress dialog and either closes the screen or shows an error toast. The title
 * bar button opens the list of past feedback.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PhoneUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ResultInfosModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * @Description 意见反馈
 * @Path com.rallaren.owner.view.usercenter.FeedBackActivity.java
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used as the log tag when the server returns a non-success code.
	 */
	public static String TAG = FeedBackActivity.class.getSimpleName();

	@Bind(R.id.et_feedback_content)
	EditText et_feedback_content;

	@Bind(R.id.btn_titleBar_right)
	Button btn_titleBar_right;

	@Bind(R.id.btn_feedback_sure)
	Button btn_feedback_sure;

	private Context context;
	private Handler handler;
	private Type type;
	private MyParser parser;
	public Intent intent;
	private String url = null;

	/**
	 * On a restored instance the activity calls startMain and binds nothing, so initView never
	 * runs and url and parser stay unset.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			ButterKnife.bind(this);
			context = this;
			initView();
		}

	}

	/**
	 * @Description 初始化控件
	 * @return void
	 */
	void initView() {
		// title is inherited from BaseActivity and is set here to the screen name.
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_feedback_name));
		et_feedback_content.setHint(WarmhomeUtils.getResourcesString(context,
				R.string.string_feedback_backContent));
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_feedback_record));
		btn_titleBar_right.setTextColor(getResources().getColor(
				R.color.juhuangse));
		btn_titleBar_right.setVisibility(View.VISIBLE);
		// Both buttons share this activity as listener; onClick tells them apart by view id.
		btn_titleBar_right.setOnClickListener(this);
		btn_feedback_sure.setOnClickListener(this);
		url = WarmhomeContants.url_submitAppFeedback;
		// The anonymous TypeToken subclass keeps the ResultInfosModel type, so the parser can
		// build that type; the handler later casts the "data" entry to it.
		type = new TypeToken<ResultInfosModel>() {
		}.getType();
		parser = new MyParserImpl(type);
	}

	/**
	 * @Description 提交建议
	 * @param content
	 * @return void
	 */
	private void submitData(final String content) {
		// A new handler is built on each submit and passed with the request, so replies reach the
		// handler created for that submit.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// The progress dialog is hidden first, whatever the outcome.
				WarmhomeUtils.cancelDialog();
				// A null map, a missing model or an empty code all lead to the same generic
				// failure toast.
				HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
				if (rMap != null) {
					ResultInfosModel model = (ResultInfosModel) rMap.get("data");
					if (model != null && !WarmhomeUtils.isEmpty(model.getCode())) {
						// Only code "001" counts as success: a toast is shown and finish closes
						// the form. Any other code logs and shows the server's own message.
						if ("001".equals(model.getCode())) {
							WarmhomeUtils.toast(
									context,
									WarmhomeUtils
											.getResourcesString(
													context,
													R.string.string_text_submitSucceed));
							finish();
						} else {
							LogUtil.w(TAG, model.getMsg());
							WarmhomeUtils.toast(context, model.getMsg());
						}
					} else {
						WarmhomeUtils
								.toast(context, WarmhomeUtils
										.getResourcesString(
												context,
												R.string.string_text_toast_failRequest));
					}
				} else {
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_text_toast_failRequest));
				}
			};
		};
		// onClick only reaches here after checking that userInfo is non-null and has a community
		// id and a mobile number.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
		pMap.put("name", WarmhomeContants.userInfo.getUserName());
		pMap.put("content", content);
		pMap.put("mobileModel", PhoneUtil.getInstance(context).getModel());
		pMap.put("appVersion", WarmhomeUtils.getAppVersion(context));
		pMap.put("osVersion", PhoneUtil.getInstance(context).getVersion());
		// The dialog is made non-cancelable, so the user can't dismiss it; it stays up until the
		// handler cancels it.
		HttpRequestUtils.postRequest(url, pMap, parser, handler, context);
		WarmhomeUtils.showDialog(
				WarmhomeUtils.getResourcesString(context,
						R.string.string_text_submiting), context);
		WarmhomeUtils.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks run in order: empty text, then missing community id, then missing mobile. The
		// first failure shows its own toast and returns before any request is made.
		case R.id.btn_feedback_sure: // 确定
			String content = et_feedback_content.getText().toString();
			if (WarmhomeUtils.isEmpty(content)) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
						context, R.string.string_feedback_adviseContent));
				return;
			}
			// When userInfo is null, pressing confirm does nothing: no toast and no request.
			if (null != WarmhomeContants.userInfo) {
				if (WarmhomeUtils.isEmpty(WarmhomeContants.userInfo
						.getCommunityId())) {
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_feedback_idException));
					return;
				}
				if (WarmhomeUtils.isEmpty(WarmhomeContants.userInfo
						.getMobileNo())) {
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_feedback_phoneException));
					return;
				}
				submitData(content);
			}
			break;
		// Opens the list of feedback already sent.
		case R.id.btn_titleBar_right:
			intent = new Intent(context, FeedBackRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
