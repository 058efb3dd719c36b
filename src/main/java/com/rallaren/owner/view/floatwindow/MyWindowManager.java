/*
 * Keeps the two overlay views as static state shared by all callers, so at most one small and one
 * big window exist at a time. A tap on the small window swaps it for the big one and starts a
 * one-key open when Bluetooth is on; a tap on the big window swaps back. The null checks make
 * create and remove calls idempotent, and removal must go through these methods so the fields
 * return to null.
 */
package com.rallaren.owner.view.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.bluetooth.OpenDoor4BlueToothMain;

/**
 * 一键开门悬浮窗：小窗是开门按钮，点击后换成大窗显示开门进度和结果，点击大窗再收回小窗
 */
public class MyWindowManager {
	/** 一键开门的开门类型（01 为亮屏开门） */
	public static final String OPENTYPE_ONEKEY = "02";

	/**
	 * Non-null exactly while the view is added to the window manager; isWindowShowing,
	 * isBigWindowShowing and the create guards all rely on this.
	 */
	private static View smallWindow;
	private static View bigWindow;

	/**
	 * 显示小窗（开门按钮）
	 */
	public static void createSmallWindow(final Context context) {
		if (smallWindow != null) {
			return;
		}
		// Inflated with a null root because the window manager, not a parent view, supplies the
		// layout params.
		smallWindow = LayoutInflater.from(context).inflate(R.layout.layout_float_window_small, null);
		smallWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The small window is removed before the big one is added so the two never show
				// together, and the big window exists before the open starts so result text has
				// somewhere to go.
				removeSmallWindow(context);
				createBigWindow(context);
				if (WarmhomeUtils.blueIsOpened(context)) {
					OpenDoor4BlueToothMain.getInstance(context).open4OneKey(
							OpenDoor4BlueToothMain.SCANTIME5, OPENTYPE_ONEKEY);
				} else {
					// With Bluetooth off no open is attempted; the big window shows the prompt,
					// and a tap on it returns to the small window.
					updateBigWindow(context.getString(R.string.string_bluetooth_pleaseOpen));
				}
			}
		});
		getWindowManager(context).addView(smallWindow, windowParams(Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	/**
	 * 显示大窗（开门中）
	 */
	private static void createBigWindow(final Context context) {
		if (bigWindow != null) {
			return;
		}
		bigWindow = LayoutInflater.from(context).inflate(R.layout.layout_float_window_big, null);
		bigWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeBigWindow(context);
				createSmallWindow(context);
			}
		});
		getWindowManager(context).addView(bigWindow, windowParams(Gravity.CENTER));
	}

	/**
	 * 大窗显示开门状态
	 */
	public static void updateBigWindow(String state) {
		// Does nothing when the big window is not showing, so late results are dropped quietly.
		if (bigWindow != null) {
			((TextView) bigWindow.findViewById(R.id.tv_float_openDoorState)).setText(state);
		}
	}

	public static boolean isBigWindowShowing() {
		return bigWindow != null;
	}

	public static boolean isWindowShowing() {
		return smallWindow != null || bigWindow != null;
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			getWindowManager(context).removeView(smallWindow);
			smallWindow = null;
		}
	}

	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			getWindowManager(context).removeView(bigWindow);
			bigWindow = null;
		}
	}

	private static WindowManager getWindowManager(Context context) {
		// Always goes through the application context, so the overlay views are not tied to any
		// single activity.
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private static WindowManager.LayoutParams windowParams(int gravity) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// From API 26 on, overlays use TYPE_APPLICATION_OVERLAY and older releases use TYPE_PHONE,
		// which is why deprecation warnings are suppressed.
		params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch-modal, so touches outside the overlay view reach whatever is
		// underneath and the keyboard focus is never taken.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = gravity;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}
}
