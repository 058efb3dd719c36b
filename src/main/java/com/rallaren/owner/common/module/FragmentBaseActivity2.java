/*
 * Fragment host base with no top-bar views. It registers with ActivityTask, makes the status bar
 * translucent on API 19 and later, handles the back key by notificationType and keeps resources at
 * the default configuration.
 */
package com.rallaren.owner.common.module;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.main.MainActivity;

/* 
 * 描述：注意,这里必须要继承FragmentActivity，不然没有getSupportFragmentManager()方法
 */

public class FragmentBaseActivity2 extends FragmentActivity {

	protected ActivityTask activityTask;
	protected int notificationType = 0; // 退回按钮的点击事件： 0-退出当前Activity,1-退出首页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTask = ActivityTask.getInstance();
		activityTask.addTask(this);
		initData();
	}

	@SuppressLint("InlinedApi")
	private void initData() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check; older devices
		// keep an opaque status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 半透明状态栏
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the hardware back key is routed here, since this class wires no on-screen back
			// button; values other than 0 and 1 do nothing.
			switch (notificationType) {
			case 0:
				finish();
				break;
			case 1:// 退出首页
				WarmhomeUtils.startActivity(FragmentBaseActivity2.this, MainActivity.class, true, null);
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退回按钮的点击事件： 0-退出当前Activity , 1-退出首页
	 * 
	 * @param notificationType
	 */
	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	@Override
	public void finish() {
		super.finish();
		// Unregistering at finish means later finishOtherActivity or finishAllActivity calls from
		// other activities no longer reach this one.
		activityTask.removeTask(this);
	}

	@Override
	protected void onDestroy() {
		activityTask.removeTask(this);
		super.onDestroy();
	}

	public void finishOtherActivity() {
		activityTask.removeOthersTask(this);
	}

	public void finishAllActivity() {
		activityTask.removeAllTask();
	}
}
