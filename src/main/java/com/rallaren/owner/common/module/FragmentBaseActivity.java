/*
 * FragmentActivity counterpart of BaseActivity. It has the same ActivityTask registration,
 * back-button and back-key routing by notificationType, and default-configuration resources, but
 * no title-line view.
 */
package com.rallaren.owner.common.module;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.main.MainActivity;

/* 
 * 描述：注意,这里必须要继承FragmentActivity，不然没有getSupportFragmentManager()方法
 */

public class FragmentBaseActivity extends FragmentActivity {
	protected ImageView back;// 上部导航栏退回按钮
	protected TextView title; // 上部导航栏标题
	protected ImageView iv_titleBar_right1;// 上部导航栏右1按钮
	protected ActivityTask activityTask;
	protected int notificationType = 0; // 退回按钮的点击事件： 0-退出当前Activity,1-退出首页
	protected View rl_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTask = ActivityTask.getInstance();
		activityTask.addTask(this);
		initData();
	}

	@SuppressLint("InlinedApi")
	private void initData() {
		// All lookups run during onCreate, so a missing back view makes the listener call below
		// throw.
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		rl_top = findViewById(R.id.rl_top);
		iv_titleBar_right1 = (ImageView) findViewById(R.id.iv_titleBar_right1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 0 finishes this activity, 1 starts MainActivity, and other values do nothing.
				switch (notificationType) {
				case 0:// 退出当前Activity
					finish();
					break;
				case 1:// 退出首页
					WarmhomeUtils.startActivity(FragmentBaseActivity.this, MainActivity.class, true, null);
					break;
				}
			}

		});

	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		// Applied on every call, so the returned Resources always use the default configuration,
		// such as font scale 1, whatever the system settings are.
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (notificationType) {
			case 0:
				finish();
				break;
			case 1:// 退出首页
				WarmhomeUtils.startActivity(FragmentBaseActivity.this, MainActivity.class, true, null);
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
		// The activity leaves the shared list as soon as finishing starts. onDestroy removes it
		// again, which does nothing if it is already gone.
		super.finish();
		activityTask.removeTask(this);
	}

	@Override
	protected void onDestroy() {
		activityTask.removeTask(this);
		super.onDestroy();
	}

	/**
	 * Finishes every other listed activity, starting from the most recently added.
	 */
	public void finishOtherActivity() {
		activityTask.removeOthersTask(this);
	}

	public void finishAllActivity() {
		activityTask.removeAllTask();
	}
}
