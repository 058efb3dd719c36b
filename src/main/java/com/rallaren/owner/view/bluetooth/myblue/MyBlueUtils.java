/*
 * Sends and reads the door-open result broadcast that BlueToothService and ScanBlueTooth emit. The
 * intent is limited to this app's package, and openResultText turns a received intent into the
 * text to display.
 */
package com.rallaren.owner.view.bluetooth.myblue;

import android.content.Context;
import android.content.Intent;

import com.rallaren.owner.R;

public class MyBlueUtils {

	/**
	 * 广播开门结果（action 为 BlueToothService.TAG）
	 *
	 * @param result              0 开门成功，其它为失败
	 * @param openFailInformation 失败原因的说明
	 * @param openFail            失败原因编码（01 没有扫描到可开的门 ...）
	 * @param index               门在开门权限列表中的位置，-1 为不涉及某一个门
	 */
	public static void sendBroadcast4OpenResult(Context context, int result,
			String openFailInformation, String openFail, int index) {
		Intent it = new Intent(BlueToothService.TAG);
		it.setPackage(context.getPackageName());
		it.putExtra("result", result);
		it.putExtra("openFailInformation", openFailInformation);
		it.putExtra("openFail", openFail);
		it.putExtra("index", index);
		context.sendBroadcast(it);
	}

	/**
	 * 开门结果广播要显示的文字：开门成功，或失败原因的说明
	 */
	public static String openResultText(Context context, Intent intent) {
		// A missing result extra defaults to 1, so an intent without it shows the failure message.
		return intent.getIntExtra("result", 1) == 0 ? context.getString(R.string.string_bluetooth_openSucceed)
				: intent.getStringExtra("openFailInformation");
	}
}
