/*
 * Shows a message and an input for an exchange code, and sends both button clicks to one caller
 * listener. That listener must tell the buttons apart by view id and read the code through
 * getEditTextString.
 */
package com.rallaren.owner.view.usercenter.mycoupons;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

/**
 * 兑换优惠券对话框：输入兑换码，确定(btn_dialog_sure)和取消(btn_dialog_cancel)交给调用者的listener
 */
public class CouponsExchangeDialog extends Dialog {

	private EditText et_dialog_exchangeCode;

	public CouponsExchangeDialog(Context context, String content, View.OnClickListener listener) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.layout_dialog_coupons_exchange);
		((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
		et_dialog_exchangeCode = (EditText) findViewById(R.id.et_dialog_exchangeCode);
		((Button) findViewById(R.id.btn_dialog_sure)).setOnClickListener(listener);
		((Button) findViewById(R.id.btn_dialog_cancel)).setOnClickListener(listener);
		WarmhomeUtils.setDialogWidthAndHeight(this, context);
	}

	/** 输入的兑换码（去掉首尾空格） */
	public String getEditTextString() {
		// Trimmed, so input made only of spaces returns an empty string.
		return et_dialog_exchangeCode.getText().toString().trim();
	}
}
