/*
 * A countdown timer that writes the time left into three TextViews as two-digit hours, minutes and
 * seconds on each tick, and on finish calls a listener and changes the status text. init supplies
 * the views and the mode string, and setTimeOutListener supplies the listener. Both must be called
 * before the timer starts, because onTick and onFinish use these fields without null checks. On
 * finish, if model equals the "toStops" resource text, the start-time label shows the "stopped"
 * text and the countdown container is hidden; otherwise the one-day label is set to the "toStops"
 * text.
 */
package com.rallaren.owner.view.shequgou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeCount4Activity extends CountDownTimer {
	private String TAG = TimeCount4Activity.class.getSimpleName();
	private Context context;
	private TextView tv_start_hour, tv_start_min, tv_start_second,tv_startTime_inOneDay;
	private LinearLayout ll_hadtime;
	private String model;
	private TextView tv_startTime;
	private String[] time;
	private TimeOutListener timeOutListener;

	private final SimpleDateFormat sdf4ActivityTitle = new SimpleDateFormat(
			"HH:mm:ss");

	public TimeCount4Activity(Context ctx, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.context = ctx;
	}

	/**
	 * Called once, at the start of onFinish, before any of the views are updated.
	 */
	interface TimeOutListener {
		public void back();
	}

	@Override
	public void onFinish() {
		// The listener is read here before anything else, so a timer that finishes without
		// setTimeOutListener having been called throws NullPointerException at this point.
		LogUtil.i(TAG, TAG + "onFinish" + timeOutListener.hashCode());
		timeOutListener.back();
		// model is compared by text with a resource string, so it must hold exactly that localized
		// text for the stopped branch to be taken.
		if (WarmhomeUtils.getResourcesString(context,
				R.string.string_shopping_toStops).equals(model)) {
			tv_startTime.setVisibility(View.VISIBLE);
			tv_startTime.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_shopping_stoped));
			ll_hadtime.setVisibility(View.GONE);
		} else {
			tv_startTime_inOneDay.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_shopping_toStops));
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The remaining time is split into hours, minutes and seconds as a duration:
		// 3,725,000 ms gives 01:02:05.
		long totalSeconds = millisUntilFinished / 1000;
		// Hours are not wrapped at 24, so 360,000,000 ms gives "100:00:00"; the split still yields
		// three parts.
		time = String.format("%02d:%02d:%02d", totalSeconds / 3600,
				(totalSeconds / 60) % 60, totalSeconds % 60).split(
				":");
		tv_start_hour.setText(time[0]);
		tv_start_min.setText(time[1]);
		tv_start_second.setText(time[2]);
	}

	public void init(String model, TextView tv_start_hour,
			TextView tv_start_min, TextView tv_start_second,
			TextView tv_startTime_inOneDay,
			TextView tv_startTime, LinearLayout ll_hadtime) {
		this.model = model;
		this.tv_start_hour = tv_start_hour;
		this.tv_start_min = tv_start_min;
		this.tv_start_second = tv_start_second;
		this.tv_startTime_inOneDay = tv_startTime_inOneDay;
		this.tv_startTime = tv_startTime;
		this.ll_hadtime = ll_hadtime;
	}

	public void setTimeOutListener(TimeOutListener timeOutListener) {
		this.timeOutListener = timeOutListener;
	}

}
