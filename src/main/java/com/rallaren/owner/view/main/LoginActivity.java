/*
 * Collects a user name and password, validates them and logs in through WarmhomeUtils.Login, then
 * opens MainActivity after setting WarmhomeContants.APPSTART to 1. Registration and visitor
 * sign-up run as child activities under request codes 1 and 0. Their results arrive in
 * onActivityResult and trigger an automatic login. Saved credentials from the "userlogininfo"
 * preferences prefill the fields. A burst of taps on the second banner image shows the server
 * address and version, then opens a dialog for changing the address. A double back press clears
 * shared static state and closes the screen.
 */
package com.rallaren.owner.view.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.module.myview.MyImageView;
import com.rallaren.owner.common.util.DownloadApkManager;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RegisterModel;
import com.rallaren.owner.view.usercenter.RegisterFindAreaActivity;
import com.rallaren.owner.view.usercenter.RegisterUserInfoActivity;
import com.rallaren.owner.view.usercenter.ResetUserPasswdActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button bt_login, bt_register, bt_visitor;
	private EditText login_username, login_passwd;
	private MyImageView login_view,login_view2;
	private TextView reset_passwd;
	private String username;
	private String  passwd;
	private SharedPreferences userInfo;
	private RegisterModel registerModel;
	private Dialog serverDialog;
	private String oldUsername;
	public final int LOAD_SUCCESS = 0;
	public final int LOAD_FAILE = 1;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		context = this;
		userInfo = getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
		login_view = (MyImageView) findViewById(R.id.login_view);
		login_view2 = (MyImageView) findViewById(R.id.login_view2);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_visitor = (Button) findViewById(R.id.bt_visitor);
		reset_passwd = (TextView) findViewById(R.id.reset_passwd);
		login_username = (EditText) findViewById(R.id.login_username);
		login_passwd = (EditText) findViewById(R.id.login_passwd);
		reset_passwd.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		bt_visitor.setOnClickListener(this);
		login_view2.setOnClickListener(this);
		LoadUserinfo();
	}

	/**
	 * Checks run in order: network, empty user name, empty password, then a space in either value;
	 * the first failing check shows its toast and nothing is sent.
	 */
	private void getLogin() {
		// 检查是否联接互联网
		if (!WarmhomeUtils.ifConnectNet(this)) {
			WarmhomeUtils.toast(this, WarmhomeUtils.getResourcesString(context, R.string.login_text_netUnConnect));
		} else {
			username = login_username.getText().toString();
			passwd = login_passwd.getText().toString();
			if (TextUtils.isEmpty(username)) {
				WarmhomeUtils.toast(this, WarmhomeUtils.getResourcesString(context, R.string.login_text_inputUserNameRemind));
			} else if (TextUtils.isEmpty(passwd)) {
				WarmhomeUtils.toast(this, WarmhomeUtils.getResourcesString(context, R.string.login_text_inputPasswordRemind));
			} else if (username.contains(" ") || passwd.contains(" ")) {
				WarmhomeUtils.toast(this, WarmhomeUtils.getResourcesString(context, R.string.login_text_intputLimits));
			} else {
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_logining), context);
				// The progress dialog is made non-cancelable so the user waits for the callback,
				// which dismisses it first on every outcome.
				WarmhomeUtils.setCancelable(false);
				WarmhomeUtils.Login(username, passwd, this,new AutoLoginReturnListener() {
					@Override
					public void back(boolean backdata) {
					    WarmhomeUtils.cancelDialog();
						if (backdata) {
							// The analytics sign-in is recorded only on success, while the login
							// event count below is recorded for every attempt.
							MobclickAgent.onProfileSignIn(username);
						}
						UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.login);
						// When the login response flags an upgrade, the version data goes to a
						// DownloadApkManager and the callback returns without opening
						// MainActivity; from there the main screen is reached only through a
						// message on startLater.
						if (WarmhomeContants.userInfo!=null&&WarmhomeContants.userInfo.getUpgrade() == 1) {
							HashMap<String, Object> rMap = new HashMap<String, Object>();
							rMap.put("version", WarmhomeContants.userInfo.getVersion());
							rMap.put("upgrade", WarmhomeContants.userInfo.getUpgrade());
							rMap.put("url", WarmhomeContants.userInfo.getUrl());
							rMap.put("forceUpgrade", WarmhomeContants.userInfo.getForceUpgrade());
							Message msg = new Message();
							msg.obj = rMap;
							DownloadApkManager downloadApkManager = new DownloadApkManager(context, startLater);
							downloadApkManager.appVersionHandler.sendMessage(msg);
							return;
						}
						if (backdata) {
							startMainActivity();
						}
					}
				});
			}
		}
	}

	/**
	 * Every message it receives opens MainActivity, whatever its content; it is handed to
	 * DownloadApkManager in the upgrade path.
	 */
	Handler startLater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startMainActivity();
		}
	};
	
	/**
	 * 进入主界面
	 */
	private void startMainActivity() {
		// IndexActivity finishes at once while APPSTART is 1, so setting it here keeps a relaunch
		// from showing the splash; the back-key exit path resets it to 0.
		WarmhomeContants.APPSTART = 1;
		WarmhomeUtils.startActivity(LoginActivity.this, MainActivity.class, true,null);
	}

	private void LoadUserinfo() {
		login_view.setImageBitmap(WarmhomeUtils.readBitMap(this, R.drawable.login_up));
		login_view2.setImageBitmap(WarmhomeUtils.readBitMap(this, R.drawable.login_up02));
		// Empty strings are used when nothing is stored, leaving both fields blank.
		oldUsername = userInfo.getString("username", "");
		String passwd = userInfo.getString("passwd", "");
		login_username.setText(oldUsername);
		login_passwd.setText(passwd);
	}

	// 连续点击五次背景
	private long tapStartTime;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_login:
				getLogin();
				break;
			case R.id.bt_register:
				UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.sign_up);
				Intent it = new Intent(this, RegisterUserInfoActivity.class);
				// Request code 1 marks the registration route; onActivityResult logs in with the
				// user name and password that the child returns.
				startActivityForResult(it, 1);
				break;
			case R.id.bt_visitor:
				areaRegister();
				break;
			case R.id.reset_passwd:
				UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.forgot_password);
				WarmhomeUtils.startActivity(this, ResetUserPasswdActivity.class, false,null);
				break;
			case R.id.login_view2:
				// Taps count only within 2000 ms of the first tap of a burst, because tapStartTime
				// is not moved while counting; a later tap starts a new burst. For example, the
				// first tap sets the count to 0, taps two through six raise it to 5 and show IP
				// and version, and the ninth tap reaches 8 and opens the server dialog.
				if (System.currentTimeMillis() - tapStartTime < 2000) {
					tapCount++;
					if (tapCount == 5) {
						WarmhomeUtils.toast(LoginActivity.this,
								WarmhomeUtils.getResourcesString(context,R.string.string_login_ip)+ WarmhomeContants.IP+
										WarmhomeUtils.getResourcesString(context,R.string.string_login_version) + 
										WarmhomeUtils.getAppVersion(WarmhomeApp.getInstance()));
					} else if (tapCount == 8) {
						showServerDialog();
					}
				} else {
					tapStartTime = System.currentTimeMillis();
					tapCount = 0;
				}
				break;
			default:
				break;
		}
	}
	private int tapCount=0;

	/**
	 * Reuses the time-chooser layout with the time row hidden and both text fields shown;
	 * confirming passes the two texts to WarmhomeContants.setIp and closes the dialog.
	 */
	protected void showServerDialog() {
		serverDialog = new Dialog(this, R.style.MyDialog);
		serverDialog.setContentView(R.layout.layout_dialog_choosetime);
		final EditText et_content_wy = (EditText) serverDialog.findViewById(R.id.et_content_wy);
		final EditText  et_content_llg = (EditText) serverDialog.findViewById(R.id.et_content_llg);
		LinearLayout ll_exit = (LinearLayout) serverDialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time = (LinearLayout) serverDialog.findViewById(R.id.ll_time);
		TextView tv_content = (TextView) serverDialog.findViewById(R.id.tv_content);
		tv_content.setText(WarmhomeUtils.getResourcesString(context,R.string.string_login_inputIPRemind));
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);
		et_content_wy.setVisibility(View.VISIBLE);
		et_content_llg.setVisibility(View.VISIBLE);
		Button bt_sure = (Button) serverDialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button) serverDialog.findViewById(R.id.bt_cancel);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WarmhomeContants
						.setIp(et_content_wy.getText()
								.toString(), et_content_llg.getText().toString());
				serverDialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serverDialog.dismiss();
			}
		});
		// Non-cancelable, so only the two buttons close it.
		serverDialog.setCancelable(false);
		serverDialog.show();
	}

	/**
	 * 小区注册方法
	 */
	private void areaRegister() {
		// 检查是否联接互联网
		if (!WarmhomeUtils.ifConnectNet(this)) {
			WarmhomeUtils.toast(this,
					WarmhomeUtils.getResourcesString(context, R.string.login_text_netUnConnect));
		} else {
			UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.visitor);
			Intent intent = new Intent(this,
					RegisterFindAreaActivity.class);
			// Request code 0 marks the visitor route in onActivityResult.
			startActivityForResult(intent, 0);
		}
	}
	
	// 退出离玩时时间
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, or one more than 2000 ms after the last, only shows a reminder and
		// stores the time. A second press within 2000 ms clears token, signs and APPSTART, sets
		// every hint flag back to true and finishes. Other keys go to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				WarmhomeUtils.toast(this,WarmhomeUtils.getResourcesString(context, R.string.string_login_pushEixtApp));
				mExitTime = System.currentTimeMillis();
			} else {
				WarmhomeContants.token = null;
				WarmhomeContants.signs = null;
				WarmhomeContants.APPSTART = 0;
				WarmhomeContants.SUGGESTHINT = true;
				WarmhomeContants.REPORTHINT = true;
				WarmhomeContants.ZUFANGHINT = true;
				WarmhomeContants.FABUHINT = true;
				WarmhomeContants.REGISTERHINT = true;
				WarmhomeContants.USERINHOUSEHINT = true;
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child closed without result data changes nothing; the request code picks the visitor
		// route (0) or the registration route (1).
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (requestCode == 0) {
				registerModel = (RegisterModel) bundle.get("registerModel");
				// 小区注册后自动登录
				getLogin4Visitor();
			} else if(requestCode == 1){
				username = bundle.getString("username");
				passwd = bundle.getString("passwd");
				WarmhomeUtils.Login(username, passwd, this,new AutoLoginReturnListener() {
			        @Override
					public void back(boolean backdata) {
			            // On success this mirrors startMainActivity: it sets APPSTART and opens
			            // MainActivity.
			            if(backdata){
			            	WarmhomeUtils.cancelDialog();
			        		WarmhomeContants.APPSTART = 1;
			        		WarmhomeUtils.startActivity(LoginActivity.this, MainActivity.class, true,null);
			            }
					}
				});
			}
		} 
	}

	/**
	 * 游客用户自动登录方法
	 */
	private void getLogin4Visitor() {
		// 检查是否联接互联网
		if (!WarmhomeUtils.ifConnectNet(this)) {
			WarmhomeUtils.toast(this,
					WarmhomeUtils.getResourcesString(context, R.string.login_text_netUnConnect));
		} else {
			// 根据小区ID登录
			if (registerModel != null
					&& !WarmhomeUtils.isEmpty(registerModel.getAreaId())) {
				// 处理后台登录动作
				WarmhomeUtils.Login4Visitor(registerModel.getAreaId(), this,new AutoLoginReturnListener() {
			        @Override
					public void back(boolean backdata) {
			            if(backdata){
			            	WarmhomeUtils.cancelDialog();
			        		WarmhomeContants.APPSTART = 1;
			        		WarmhomeUtils.startActivity(LoginActivity.this, MainActivity.class, true,null);
			            }
					}
				});
			} else {
				// Reached when the result carried no model or an empty area ID, so a selection
				// reminder is shown instead of logging in.
				WarmhomeUtils.toast(this,
						WarmhomeUtils.getResourcesString(context, R.string.string_login_selectVillage));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The empty layout detaches the views before their bitmaps are recycled; any failure, such
		// as a drawable that is not a BitmapDrawable, is caught and printed, so destruction
		// continues.
		setContentView(R.layout.activity_null);
		try {
			BitmapDrawable bitmapDrawable1 = (BitmapDrawable) login_view.getDrawable();
			bitmapDrawable1.getBitmap().recycle();
			BitmapDrawable bitmapDrawable2 = (BitmapDrawable) login_view2.getDrawable();
			bitmapDrawable2.getBitmap().recycle();
		}catch (Exception e) {
            e.printStackTrace();
        }
		bt_login = null;
		bt_register=  null;
		bt_visitor=  null;
		login_username=  null;
		login_passwd=  null;
		reset_passwd = null;
		super.onDestroy();
	}
}
