/*
 * Runs a countdown on a Button: each tick disables it and shows the seconds left, and finishing
 * re-enables it with the re-get text.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.rallaren.owner.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复可点
 */
public class TimeCount extends CountDownTimer {
	private Context context;
	private Button button;

	/**
	 * setButton must be called before start(), since onTick and onFinish both use the button.
	 */
	public TimeCount(Context ctx, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.context = ctx;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(String.format(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_countDownSeconds), millisUntilFinished / 1000));
	}

	@Override
	public void onFinish() {
		button.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_reGetCheckCode));
		button.setEnabled(true);
	}
}
