/*
 * Checks whether the package named by ALIPAY_PACKAGE is installed.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备上已安装应用的检查
 */
public class DeviceUtil {
	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

	/** 是否安装了支付宝客户端 */
	public static boolean isAliPayInstalled(Context context) {
		try {
			// The lookup throws NameNotFoundException when the package is absent, and that becomes
			// false.
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
