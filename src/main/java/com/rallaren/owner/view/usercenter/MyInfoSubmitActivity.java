/*
 * Edits one profile field chosen by MyInfoSetActivity: the intent extras give the field key, the
 * title and the current text, which prefills the editor. Tapping the title-bar button posts {type:
 * edited text} to savePersonalInfo and shows a non-cancelable dialog. submitHandler then closes
 * the dialog and, on success, stores the same text locally and returns.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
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
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.HashMap;

/**
 * 个人信息设置页面---提交页面
 */
public class MyInfoSubmitActivity extends BaseActivity {
	private UserServicesImpl userServicesImpl;
	private Context context;
	private String type;
	/**
	 * content is overwritten with the edited text at submit, so submitHandler saves exactly the
	 * text that was sent.
	 */
	private String content;
	private EditText et_content;
	private Button bt_sure;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_submit_myinfo);
		super.onCreate(arg0);
		// A restored instance goes to startMain instead of rebuilding the editor.
		if (null == arg0) {
			context = this;
			initView();
		}else{
			startMain();
		}
	};

	/** 初始化 */
	private void initView() {
		userServicesImpl=new UserServicesImpl();
		type = getIntent().getStringExtra("type");
		content = getIntent().getStringExtra("content");
		title.setText(getIntent().getStringExtra("title"));
		et_content = (EditText) findViewById(R.id.content);
		et_content.setText(content);
		// btn_titleBar_right is made visible here and serves as the submit action.
		bt_sure = (Button) findViewById(R.id.btn_titleBar_right);
		bt_sure.setVisibility(View.VISIBLE);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, String> pMap = new HashMap<String, String>();
				content = et_content.getText().toString();
				pMap.put(type, content);
				HttpRequestUtils.postRequest(WarmhomeContants.savePersonalInfo,
						pMap, new CommonParser(), submitHandler, context);
				WarmhomeUtils.showDialog(
						WarmhomeUtils.getResourcesString(context,
								R.string.string_text_submiting), context);
				WarmhomeUtils.setCancelable(false);
			}
		});
	}

	private Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			// A non-null map must hold updateResult, since unboxing a missing value throws. Only 0
			// counts as success: the field is saved locally under type with the text that was
			// sent, and setResult(RESULT_CANCELED) returns to MyInfoSetActivity, which reloads on
			// request 1003 whatever the result code. Otherwise the dialog closes and the page stays open.
			WarmhomeUtils.cancelDialog();
			if (null != rMap) {// updateResult
				int updateResult = (Integer) rMap.get("updateResult");
				if(updateResult==0){
					userServicesImpl.updateUserInfoForOnlyOne(context, "warmhome_01.db", null, 3, type, content);
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_updateSucceed));
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
	};
}
