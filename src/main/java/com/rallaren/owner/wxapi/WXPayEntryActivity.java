/*
 * Receives WeChat SDK callbacks for this app. It turns a payment response into an in-app broadcast
 * carrying a result string, then closes itself.
 */
package com.rallaren.owner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent reads the launching intent and hands the request or response to this
		// handler's onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, WarmhomeContants.WXAPI, false);

        api.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i("WX", "resp.errCode:"+resp.errCode+",resp.errStr:"+resp.errStr);
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			// Because the result starts as "fail", any errCode not listed below also reports
			// failure. For example, -4 sends "get_brand_wcpay_request:fail".
			String result = "fail";
			switch (resp.errCode) {
			case 0:// 成功
				LogUtil.i("WXPay", "成功");
				result = "ok";

				break;
			case -1:// 失败
				LogUtil.w("WXPay", "失败");
				
				result = "fail";
				break;
			case -2:// 取消
				LogUtil.i("WXPay", "取消");
				
				result="cancel";
				break;
			case -4://拒绝
			    LogUtil.w("WXPay", "拒绝");
                
                result = "fail";
			    break;
			}

			Intent it = new Intent();
			// 设置intent的动作为SQGFragment4WXReceiver
			it.setAction("SQGFragment4WXReceiver");
			// Setting the package limits delivery to receivers inside this app.
			it.setPackage(getPackageName());
			it.putExtra("result", "get_brand_wcpay_request:"+result);
			// 发送无序广播
			sendBroadcast(it);
		}

		// The activity finishes for every response, including ones that are not payment responses.
		finish();
	}

}
