// Stand-in for the WeChat SDK's WXAPIFactory: makes the IWXAPI the app talks to WeChat through.
// No registry serves the WeChat SDK and there is no WeChat here, so the stand-in plays WeChat's part:
// - a share (SendMessageToWX.Req) is accepted and kept in sentRequests;
// - a payment (PayReq) is kept too, and WeChat's answer comes back the way WeChat sends it: the
//   app's <package>.wxapi.WXPayEntryActivity is started and its handleIntent gets a PayResp.
//   The answer is "not paid" (errCode -2, cancelled by the user) unless a test has called
//   answerPaid(true).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";

	/** 发送给“微信”的所有请求（分享与支付），测试可读取 */
	public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

	private static volatile boolean payPaid = false;

	/** 只供测试调用：让之后的微信支付回答“已支付” */
	public static void answerPaid(boolean paid) {
		payPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		// 没有真正的微信可注册，注册总是成功
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			sentRequests.add(req);
			if (req instanceof PayReq) {
				// 微信支付完成后回到应用的 WXPayEntryActivity
				Intent it = new Intent();
				it.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				it.putExtra(EXTRA_TYPE, PayResp.TYPE_PAY);
				it.putExtra(EXTRA_ERRCODE, payPaid ? 0 : -2);
				it.putExtra(EXTRA_ERRSTR, payPaid ? "" : "用户取消");
				if (!(context instanceof Activity)) {
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(it);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE_PAY) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
			resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
			handler.onResp(resp);
			return true;
		}
	}
}
