/*
 * Runs the saved-credential login with no progress dialog by passing straight to
 * WarmhomeUtils.loginWithSaved, which calls back false when nothing is saved.
 */
package com.rallaren.owner.common.util;

import android.content.Context;

import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;

/**
 * 不显示对话框的自动登录（后台请求时使用）
 */
public class WarmhomeNoDialogUtils {

	/** 用保存的用户名、密码重新登录，总会回调 */
	public static void autoLoginNoDialog(Context context,
			AutoLoginReturnListener listener) {
		WarmhomeUtils.loginWithSaved(context, listener);
	}
}
