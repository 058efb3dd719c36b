/*
 * Keeps the one-key door overlay up for as long as the service runs. Each start shows the small
 * window unless a window is already up, and destroying the service removes both windows. While
 * running, it listens for the door-open result broadcast and writes its text into the big window,
 * which exists only after the user taps the small window.
 */
package com.rallaren.owner.view.floatwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.view.bluetooth.myblue.BlueToothService;
import com.rallaren.owner.view.bluetooth.myblue.MyBlueUtils;

/**
 * 一键开门悬浮窗服务：运行期间显示悬浮窗，并把开门结果显示在大窗上
 */
public class FloatWindowService extends Service {
	public static final String TAG = "FloatWindowService";
	private OpenResultReceiver openResultReceiver;

	/**
	 * 启动服务，显示悬浮窗
	 */
	public static void initService(Context context, String From) {
		LogUtil.e(TAG, "initService-" + From);
		// Repeated starts are harmless, because onStartCommand checks for an existing window
		// before creating one.
		Intent intent = new Intent(context, FloatWindowService.class);
		intent.putExtra("From", From);
		context.startService(intent);
	}

	/**
	 * 停止服务，悬浮窗随之移除
	 */
	public static void killService(Context context, String From) {
		LogUtil.e(TAG, "killService-" + From);
		context.stopService(new Intent(context, FloatWindowService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		openResultReceiver = new OpenResultReceiver();
		// Filters on BlueToothService.TAG as the action, and the receiver lives until onDestroy
		// unregisters it.
		registerReceiver(openResultReceiver, new IntentFilter(BlueToothService.TAG));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!MyWindowManager.isWindowShowing()) {
			MyWindowManager.createSmallWindow(getApplicationContext());
		}
		// START_NOT_STICKY means the system does not restart a killed service, so the overlay
		// stays gone until initService runs again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (openResultReceiver != null) {
			unregisterReceiver(openResultReceiver);
			// Nulling the field guards the unregister call against running a second time.
			openResultReceiver = null;
		}
		MyWindowManager.removeBigWindow(getApplicationContext());
		MyWindowManager.removeSmallWindow(getApplicationContext());
	}

	class OpenResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Results that arrive while only the small window is shown are dropped without
			// building their text.
			if (!MyWindowManager.isBigWindowShowing()) {
				return;
			}
			MyWindowManager.updateBigWindow(MyBlueUtils.openResultText(context, intent));
		}
	}
}
