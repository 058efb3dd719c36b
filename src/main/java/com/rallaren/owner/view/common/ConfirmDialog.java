/*
 * Shows a two-button confirmation by reusing the time-picker dialog layout, with the time row
 * hidden and the exit row shown. Sure dismisses the dialog before running onSure, so the dialog is
 * already gone when onSure runs. Cancel only dismisses.
 */
package com.rallaren.owner.view.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rallaren.owner.R;

/**
 * 确认对话框（layout_dialog_choosetime的确定/取消样式）：确定时关闭并执行onSure，取消时只关闭
 */
public class ConfirmDialog {

	public static void show(Context context, String content, final Runnable onSure) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_choosetime);
		dialog.findViewById(R.id.ll_exit).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.ll_time).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
		dialog.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onSure.run();
			}
		});
		dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
