/*
 * Base activity that joins the shared ActivityTask on create and leaves it on finish or destroy.
 * It wires the top bar's back button and routes both that button and the hardware back key by
 * notificationType: 0 finishes, 1 starts MainActivity. It also pins resources to the default
 * configuration on every getResources call.
 */
package com.rallaren.owner.common.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.main.MainActivity;

/**
 * 描述：所有Activity继承此Activity，加入task管理队列
 */

public class BaseActivity extends Activity {
	protected ImageView back; // 上部导航栏退回按钮
	protected TextView title; // 上部导航栏标题
	protected ImageView iv_title_line; // 上部导航栏下方划线
	protected View rl_top;

	protected ImageView iv_titleBar_right1; // 上部导航栏右1按钮
	protected int notificationType = 0; // 退回按钮的点击事件： 0-退出当前Activity,1-退出首页
	protected ActivityTask activityTask;
	protected int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTask = ActivityTask.getInstance();
		activityTask.addTask(this);
		initData();
	}

	protected void startMain() {
		finish();
	}

	@SuppressLint("InlinedApi")
	private void initData() {
		// Views are looked up during onCreate, so the content view must already hold a back view
		// here, or the setOnClickListener call below throws.
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		iv_title_line = (ImageView) findViewById(R.id.iv_title_line);
		rl_top = findViewById(R.id.rl_top);
		iv_titleBar_right1 = (ImageView) findViewById(R.id.iv_titleBar_right1);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Values other than 0 and 1 do nothing.
				switch (notificationType) {
				case 0:// 退出当前Activity
					finish();
					break;
				case 1:// 退出首页
					WarmhomeUtils.startActivity(BaseActivity.this, MainActivity.class, true, null);
					break;
				}
			}

		});

	}

	@Override
	public Resources getResources() {
		// Resetting to the default configuration on every call stops settings such as the system
		// font scale from changing text size.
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
			switch (notificationType) {
			case 0:
				finish();
				break;
			case 1:// 退出首页
				WarmhomeUtils.startActivity(BaseActivity.this, MainActivity.class, true, null);
				break;
			}
		}
		// The back key still goes through default handling after the switch.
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
		// Removing it twice, here and in onDestroy, is harmless, because ArrayList.remove of an
		// absent element just returns false.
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
