/*
 * Builds a message dialog from the given text and button labels with the MyDialog style. Both
 * buttons share the caller's listener, so it has to tell them apart by view id. Nothing here
 * dismisses the dialog on a click.
 */
package com.rallaren.owner.common.module.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallaren.owner.R;

/**
 * 提示对话框：一段提示文字和一个或两个按钮(btn_dialog_leftButton、btn_dialog_rightButton)，
 * 按钮点击交给调用者的listener；showLeftButton为false时只显示右按钮
 */
public class RemindInfoDialog extends Dialog {

	public RemindInfoDialog(Context context, String content, String leftButtonText, String rightButtonText,
			View.OnClickListener listener, boolean showLeftButton) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_remind_info);
		((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
		Button btn_dialog_leftButton = (Button) findViewById(R.id.btn_dialog_leftButton);
		Button btn_dialog_rightButton = (Button) findViewById(R.id.btn_dialog_rightButton);
		btn_dialog_leftButton.setText(leftButtonText);
		btn_dialog_rightButton.setText(rightButtonText);
		btn_dialog_leftButton.setOnClickListener(listener);
		btn_dialog_rightButton.setOnClickListener(listener);
		// With only the right button left, the divider between the buttons is hidden too.
		if (!showLeftButton) {
			btn_dialog_leftButton.setVisibility(View.GONE);
			findViewById(R.id.line_dialog_buttons).setVisibility(View.GONE);
		}
	}
}
