/*
 * Dialog inflated from dialog_date, holding a DatePicker and confirm and cancel buttons. The
 * listener is optional and is set after construction.
 */
package com.rallaren.owner.common.module.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.rallaren.owner.R;

import java.util.Locale;

/**
 * 选择日期的对话框：点确定把所选日期按"yyyy-MM-dd"交给ReturnOnItemClickListener
 */
public class DateDialog extends Dialog implements View.OnClickListener {

	public interface ReturnOnItemClickListener {
		void returnOnItemClick(String date);
	}

	private DatePicker dp_date;
	private ReturnOnItemClickListener returnOnItemClickListener;

	public DateDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date);
		dp_date = (DatePicker) findViewById(R.id.dp_date);
		((Button) findViewById(R.id.btn_date_sure)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_date_cancel)).setOnClickListener(this);
	}

	/**
	 * Only one listener is kept; a new one replaces the old, and null stops results from being
	 * reported.
	 */
	public void setReturnOnItemClickListener(ReturnOnItemClickListener listener) {
		returnOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Either button dismisses the dialog; only confirm, with a listener set, reports a date.
		if (v.getId() == R.id.btn_date_sure && returnOnItemClickListener != null) {
			// DatePicker months start at 0, hence the +1. Month index 0 and day 5 become "01" and
			// "05". Locale.CHINA keeps ASCII digits whatever the device locale.
			returnOnItemClickListener.returnOnItemClick(String.format(Locale.CHINA, "%04d-%02d-%02d",
					dp_date.getYear(), dp_date.getMonth() + 1, dp_date.getDayOfMonth()));
		}
		dismiss();
	}
}
