/*
 * Reveals one of three preset views according to the result code, and sends a tap anywhere on the
 * root layout to the caller's listener.
 */
package com.rallaren.owner.view.usercenter.mycoupons;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

/**
 * 兑换结果对话框。result：1兑换成功（显示金额money），2兑换码已使用，3优惠券已领完。
 * 点击整个对话框(rl_dialog_layout)交给调用者的listener
 */
public class CouponsExchangeResultDialog extends Dialog {

	public CouponsExchangeResultDialog(Context context, String money, int result, View.OnClickListener listener) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.layout_dialog_coupons_result);
		findViewById(R.id.rl_dialog_layout).setOnClickListener(listener);
		TextView tv_dialog_money = (TextView) findViewById(R.id.tv_dialog_money);
		// For result 1, the rmbSign string is put before money; for example, money "10" shows the
		// sign followed by 10. Any result other than 1, 2 or 3 leaves all three views hidden.
		if (result == 1) {
			tv_dialog_money.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign) + money);
			findViewById(R.id.ll_dialog_succeed).setVisibility(View.VISIBLE);
		} else if (result == 2) {
			findViewById(R.id.tv_dialog_used).setVisibility(View.VISIBLE);
		} else if (result == 3) {
			findViewById(R.id.tv_dialog_over).setVisibility(View.VISIBLE);
		}
	}
}
