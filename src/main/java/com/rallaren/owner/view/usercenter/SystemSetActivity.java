/*
 * Settings screen with links to change password, check for a new version and the about page, a
 * logout confirmation, and three SlipButton switches. The push and screen-on door switches post to
 * the server and apply the change locally only when updateResult is 0; otherwise they put the
 * switch back. The floating window switch acts locally at once. Switch states are kept as 1/0 ints
 * in the "usersettinginfo" preferences, and login state as "logined" in "userlogininfo". The
 * logout and screen-on tip dialogs are built on first use and reused.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.OnChangedListener;
import com.rallaren.owner.common.module.myview.SlipButton;
import com.rallaren.owner.common.push.PushUtils;
import com.rallaren.owner.common.util.DownloadApkManager;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.bluetooth.services.MyOpenDoorService;
import com.rallaren.owner.view.floatwindow.FloatWindowService;
import com.rallaren.owner.view.floatwindow.MyWindowManager;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

// 系统设置
public class SystemSetActivity extends BaseActivity implements View.OnClickListener,
		OnChangedListener {
	private RelativeLayout rl_changepasswd;
	private RelativeLayout rl_checknewappversion;
	private RelativeLayout rl_aboutus;
	private Button bt_logout;
	private SlipButton iv_pushset;
	private SlipButton sb_lightScreen;
	private SlipButton sb_floatWindow_isShow;
	private Dialog exitDialog;
	private Context context;
	/**
	 * Requested screen-on door state, held between OnChanged and setLightHandler, which applies it
	 * on success.
	 */
	private boolean isOpenDoor;
	private TextView tv_version;

	/**
	 * Passed as the "type" extra when the about page is opened.
	 */
	public static String ABOUTUS = "ABOUTUS";// 关于我们类型
	SharedPreferences usersettinginfo;
	SharedPreferences userlogininfo;
	/**
	 * Given to DownloadApkManager; closes the version-check progress dialog and shows the message
	 * only when it is not empty.
	 */
	Handler startLater = new Handler() {
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			String message = (String) msg.obj;
			if (!WarmhomeUtils.isEmpty(message)) {
				WarmhomeUtils.toast(context, message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_systemset);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
		}
	}

	private void initView() {
		// Registers this activity with the app, whose exit() is called at logout.
		WarmhomeApp.getInstance().addActivity(this);

		usersettinginfo = getSharedPreferences("usersettinginfo",
				Context.MODE_PRIVATE);
		userlogininfo = getSharedPreferences(
				"userlogininfo", Context.MODE_PRIVATE);

		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_systemSetting_name));

		rl_changepasswd = (RelativeLayout) findViewById(R.id.rl_changepasswd);
		rl_checknewappversion = (RelativeLayout) findViewById(R.id.rl_checknewappversion);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		bt_logout = (Button) findViewById(R.id.bt_logout);
		iv_pushset = (SlipButton) findViewById(R.id.iv_pushset);
		sb_lightScreen = (SlipButton) findViewById(R.id.sb_lightScreen);
		sb_floatWindow_isShow = (SlipButton) findViewById(R.id.sb_floatWindow_isShow);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("V"
				+ WarmhomeUtils.getAppVersion(WarmhomeApp.getInstance()));
		rl_changepasswd.setOnClickListener(this);
		rl_checknewappversion.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		bt_logout.setOnClickListener(this);

		iv_pushset.SetOnChangedListener(this);
		sb_lightScreen.SetOnChangedListener(this);
		sb_floatWindow_isShow.SetOnChangedListener(this);

		// Any value other than "Y" or "N" leaves the push switch at its layout default.
		if ("Y".equals(WarmhomeContants.isPushAble)) {
			iv_pushset.setChecked(true);
		} else if ("N".equals(WarmhomeContants.isPushAble)) {
			iv_pushset.setChecked(false);
		}

		if (isScreenOpenDoor()) {
			sb_lightScreen.setChecked(true);
		} else {
			sb_lightScreen.setChecked(false);
		}

		if (isShowFloatWindow()) {
			sb_floatWindow_isShow.setChecked(true);
		} else {
			sb_floatWindow_isShow.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出登录
		case R.id.bt_sure:
			exitDialog.dismiss();
			JPushInterface.clearAllNotifications(context);
			JPushInterface.stopPush(context);
			// Clears the stored password and sets logined to 0, so isLogined returns false
			// afterwards.
			userlogininfo.edit().putString("passwd", "").commit();
			userlogininfo.edit().putInt("logined", 0).commit();

			context.stopService(new Intent(context, MyOpenDoorService.class));
			// Also writes isShowFloatWindow as 0 and removes both floating windows.
			showFloatWindow(false);
			// 友盟统计-注销
			MobclickAgent.onProfileSignOff();

			// LoginActivity is started before the app's exit() and this activity's finish().
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			WarmhomeApp.getInstance().exit();
			finish();
			break;
		// 修改密码
		case R.id.rl_changepasswd:
			Intent passwdIntent = new Intent(context,
					ChangePasswdActivity.class);
			startActivity(passwdIntent);
			break;
		// 版本检测
		case R.id.rl_checknewappversion:
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
					R.string.string_systemSetting_checking), context);
			// The progress dialog cannot be dismissed by the user; startLater closes it when the
			// check reports back.
			WarmhomeUtils.setCancelable(false);
			DownloadApkManager downloadApkManager = new DownloadApkManager(
					context, startLater);
			downloadApkManager.check4NewVersion();
			break;
		// 关于我们
		case R.id.rl_aboutus:
			Intent aboutIntent = new Intent(context, NoticeDetailActivity.class);
			aboutIntent.putExtra(
					"title",
					WarmhomeUtils.getResourcesString(context,
							R.string.string_setting_about));
			aboutIntent.putExtra("type",
					SystemSetActivity.ABOUTUS);
			// 页面地址
			aboutIntent.putExtra("url", getResources().getString(
					R.string.aboutus) + WarmhomeContants.packageName);
			startActivity(aboutIntent);
			break;
		// 弹出退出登录确认框
		case R.id.bt_logout:
			dialog();
			break;
		// 取消退出登录
		case R.id.bt_cancel:
			exitDialog.dismiss();
			break;

		}
	}

	private void dialog() {
		// Built once and reused; the shared layout also holds a time picker section, so ll_time is
		// hidden and ll_exit shown.
		if (exitDialog == null) {
			exitDialog = new Dialog(context, R.style.MyDialog);
			exitDialog.setContentView(R.layout.layout_dialog_choosetime);
			LinearLayout ll_exit = (LinearLayout) exitDialog
					.findViewById(R.id.ll_exit);
			LinearLayout ll_time = (LinearLayout) exitDialog
					.findViewById(R.id.ll_time);
			ll_exit.setVisibility(View.VISIBLE);
			ll_time.setVisibility(View.GONE);
			Button bt_sure = (Button) exitDialog.findViewById(R.id.bt_sure);
			Button bt_cancel = (Button) exitDialog.findViewById(R.id.bt_cancel);
			bt_sure.setOnClickListener(this);
			bt_cancel.setOnClickListener(this);
			exitDialog.setCancelable(false);
		}
		exitDialog.show();
		// Closes any progress dialog left open behind the confirmation.
		WarmhomeUtils.cancelDialog();
	}

	private Dialog lightDialog;

	private void lightDialog() {
		// Built on first use; shown after the screen-on door switch is turned on successfully.
		if (lightDialog == null) {
			lightDialog = new Dialog(this, R.style.MyDialog);
			lightDialog.setContentView(R.layout.layout_dialog_com_single_button);
			Button bt_sure = (Button) lightDialog.findViewById(R.id.bt_sure);
			TextView tv_content = (TextView) lightDialog
					.findViewById(R.id.tv_content);
			tv_content.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_opendoor_tip));
			bt_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lightDialog.dismiss();
				}
			});
			lightDialog.setCancelable(false);
		}
		lightDialog.show();
	}

	Handler setPushHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			// A null map or a non-zero updateResult both count as failure.
			if (map != null && (Integer) map.get("updateResult") == 0) {

				if (isPushFlag == 1) {
					if (JPushInterface.isPushStopped(context)) {
						JPushInterface.resumePush(context);
					}
					// Turning push on resumes it only if it was stopped, then runs the push setup
					// and records "Y"; turning it off stops it only if running and records "N".
					PushUtils.jPushInterfaceInit(context, 1);
					WarmhomeContants.isPushAble = "Y";
				} else {
					if (!JPushInterface.isPushStopped(context)) {
						JPushInterface.stopPush(context);
					}
					WarmhomeContants.isPushAble = "N";
				}
			} else {
				// Puts the switch back: a failed request to enable (isPushFlag 1) sets it off, a
				// failed request to disable sets it on.
				iv_pushset.setChecked(isPushFlag != 1);
			}
			// Re-enables the switch locked in setIsPush, on success and failure alike.
			iv_pushset.setMoveAble(true);
		};
	};
	Handler setLightHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened by setIsLight.
			WarmhomeUtils.cancelDialog();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (map != null) {
				if ((Integer) map.get("updateResult") == 0) {
					// Applies isOpenDoor locally; the tip dialog appears only when the feature was
					// turned on.
					screenOpenDoor();
					if (isOpenDoor) {
						lightDialog();
					}
				} else {
					// Resets the switch from the stored preference, so it keeps showing the last
					// accepted state.
					sb_lightScreen.setChecked(isScreenOpenDoor());
					WarmhomeUtils.toast(context, map.get("updateDescript")
							.toString());
				}
			} else {
				sb_lightScreen.setChecked(isScreenOpenDoor());
				WarmhomeUtils.toast(
						context,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_text_toast_failRequests));
			}
		};
	};

	void setIsPush(String canPush) {
		// The switch is locked until setPushHandler answers, so a second toggle cannot start
		// another request.
		iv_pushset.setMoveAble(false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("canPush", canPush);
		HttpRequestUtils.postRequest(WarmhomeContants.isPushMessage, map,
				new CommonParser(), setPushHandler, context);
	}

	void setIsLight() {
		WarmhomeUtils.showDialog(
				WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting),
				context);

		WarmhomeUtils.setCancelable(false);

		HashMap<String, String> map = new HashMap<String, String>();
		// The boolean is sent as "Y" or "N".
		if (isOpenDoor) {
			map.put("isOpenDoor", "Y");
		} else {
			map.put("isOpenDoor", "N");
		}

		HttpRequestUtils.postRequest(WarmhomeContants.setOpenDoor, map,
				new CommonParser(), setLightHandler, context);
	}

	/**
	 * 1 when the last push toggle asked to enable push, 0 when it asked to disable; setPushHandler
	 * uses it to apply or undo the change.
	 */
	private int isPushFlag;

	@Override
	public void OnChanged(View v, boolean CheckState) {
		switch (v.getId()) {
		case R.id.iv_pushset:
			// Push can be changed without login; the other two switches below need logined to be
			// 1.
			if (CheckState) {
				isPushFlag = 1;
				setIsPush("Y");
			} else {
				isPushFlag = 0;
				setIsPush("N");
			}
			break;
		case R.id.sb_lightScreen:
			if (isLogined()) {
				isOpenDoor = CheckState;
				setIsLight();
			} else {
				// Without login the switch is flipped back to where it was and nothing is sent.
				sb_lightScreen.setChecked(!CheckState);
				WarmhomeUtils.toast(
						context,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_text_noLogin));
			}
			break;
		case R.id.sb_floatWindow_isShow:
			if (isLogined()) {
				// The floating window needs no server call and is applied at once.
				showFloatWindow(CheckState);
			} else {
				sb_floatWindow_isShow.setChecked(!CheckState);
				WarmhomeUtils.toast(
						context,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_text_noLogin));
			}
			break;
		}
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return true是登录了；false是没登录
	 */
	private boolean isLogined() {
		// A missing key reads as 0, so a user who never logged in counts as logged out; the two
		// checks below treat missing keys the same way.
		int logined = userlogininfo.getInt("logined", 0);
		return logined == 1;
	}

	/**
	 * 判断是否亮屏开门
	 * 
	 * @return true是开启了亮屏的功能；false是没开亮屏功能
	 */
	private boolean isScreenOpenDoor() {
		int isScreenOpenDoor = usersettinginfo.getInt("isScreenOpenDoor", 0);
		return isScreenOpenDoor == 1;
	}

	/**
	 * 判断悬浮窗是否显示
	 * 
	 * @return true是显示；false是不显示
	 */
	private boolean isShowFloatWindow() {
		int isShowFloatWindow = usersettinginfo.getInt("isShowFloatWindow", 0);
		return isShowFloatWindow == 1;

	}

	/**
	 * 亮屏开门的开关
	 */
	private void screenOpenDoor() {
		if (isOpenDoor) {
			// Starts or stops the door service and stores 1 or 0, so isScreenOpenDoor reports the
			// new state from now on.
			MyOpenDoorService.init4Main(this, "SystemSetActivity");
			usersettinginfo.edit().putInt("isScreenOpenDoor", 1).commit();
			sb_lightScreen.setChecked(isOpenDoor);
		} else {
			context.stopService(new Intent(context, MyOpenDoorService.class));
			usersettinginfo.edit().putInt("isScreenOpenDoor", 0).commit();
			sb_lightScreen.setChecked(isOpenDoor);
		}
	}

	/**
	 * 悬浮窗的显示
	 * 
	 * @param CheckState 是否显示
	 */
	private void showFloatWindow(boolean CheckState) {

		if (CheckState) {
			FloatWindowService.initService(this, "SystemSetActivity");
		} else {
			// Both floating windows are removed before the service is stopped.
			MyWindowManager.removeBigWindow(this);
			MyWindowManager.removeSmallWindow(this);
			FloatWindowService.killService(this, "SystemSetActivity");
		}

		if (CheckState) {
			// Stores the new state as 1 or 0 and syncs the switch, which matters when this is
			// called from logout rather than from the switch.
			usersettinginfo.edit().putInt("isShowFloatWindow", 1).commit();
			sb_floatWindow_isShow.setChecked(CheckState);
		} else {
			usersettinginfo.edit().putInt("isShowFloatWindow", 0).commit();
			sb_floatWindow_isShow.setChecked(CheckState);
		}
	}

}
