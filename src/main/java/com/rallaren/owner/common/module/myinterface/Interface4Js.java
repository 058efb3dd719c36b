/*
 * Bridge for WebView JavaScript that starts WeChat payment, Alipay payment and a share dialog.
 * share() stores a URL, title, summary and optional image in fields, then shows the dialog on the
 * UI thread. onClick() sends those fields to QQ, Qzone, a WeChat chat or the WeChat timeline. QQ
 * shares write the image to a file whose path is kept in path, and BaseUiListener deletes that
 * file when QQ answers. The Alipay methods run PayTask on a new thread and broadcast the result
 * inside this app's package. The context must be an Activity, because the share, QQ and Alipay
 * paths cast it.
 */
package com.rallaren.owner.common.module.myinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rallaren.owner.R;
import com.rallaren.owner.alipay.PayResult;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Interface4Js implements View.OnClickListener {

	/**
	 * Cast to Activity by runOnUiThread, the QQ share calls and PayTask, so it must be an
	 * Activity.
	 */
	private Context context;

	/**
	 * Built on the first share and reused afterwards; its click listeners are set again on every
	 * show.
	 */
	private Dialog comDialog;

	/**
	 * Marks the Message that carries the Alipay result string from the pay thread to the Handler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created together with the dialog and used only for sharing; payment uses msgApi, which the
	 * constructor creates.
	 */
	private IWXAPI wxApi;
	private IWXAPI msgApi;

	/**
	 * Created in comDialog(), so it exists before any click can reach share2Myfriends() or
	 * shareToQzone().
	 */
	private Tencent mTencent;

	/**
	 * Kept between shares: a later share whose picbitmap is empty reuses the previous image.
	 * shareToWX also replaces it with its 100x100 thumbnail.
	 */
	private Bitmap bitmap4share;

	private String title4share = "";
	private String summary4share;
	private String url;

	/**
	 * File of the image saved for the latest QQ or Qzone share; deleteSharePic() removes it.
	 */
	String path;

	public Interface4Js(Context context) {
		this.context = context;
		// Default title until share() supplies one.
		title4share = WarmhomeUtils.getResourcesString(context, R.string.app_name);

		// 将该app注册到微信
		msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(WarmhomeContants.WXAPI);
	}

	// 微信支付
	@JavascriptInterface
	public void wxPay(String json) {

		// Checks that WeChat is installed before parsing; pay() checks again because it can be
		// called directly.
		if (!msgApi.isWXAppInstalled()) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_text_unInstall));
		} else {
			if (json != null) {
				try {
					// getString throws JSONException for any of the seven keys that is missing, so
					// no request is sent and the error is only printed.
					JSONObject obj = new JSONObject(json);
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("appid", obj.getString("appid"));
					hm.put("partnerid", obj.getString("partnerid"));// 商家id
					hm.put("prepayid", obj.getString("prepayid"));// 预支付码
					hm.put("package", obj.getString("package"));// 数据包
					hm.put("noncestr", obj.getString("noncestr"));// 随机字符串
					hm.put("timestamp", obj.getString("timestamp"));// 时间戳
					hm.put("sign", obj.getString("sign"));// 签名

					pay(hm);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Expects the map keys appid, partnerid, prepayid, package, noncestr, timestamp and sign; a
	 * missing key leaves that request field null.
	 */
	public void pay(HashMap<String, String> hm) {
		// 判断客户端是否已安装微信
		if (!msgApi.isWXAppInstalled()) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_text_unInstall));
		} else {
			PayReq request = new PayReq();
			request.appId = hm.get("appid");
			request.partnerId = hm.get("partnerid");//商户号
			request.prepayId = hm.get("prepayid");//预支付码
			request.packageValue = hm.get("package");
			request.nonceStr= hm.get("noncestr");//随机串
			request.timeStamp= hm.get("timestamp");//时间戳
			request.sign= hm.get("sign");//签名
			msgApi.sendReq(request);
		}
	}

	@JavascriptInterface
	public void share(String json) {

		// A null json skips parsing, and the dialog then shares whatever the fields already hold.
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				// picbitmap holds Base64-encoded image bytes; when it is empty the earlier bitmap
				// is kept.
				String bitmap = obj.getString("picbitmap");
				LogUtil.d("share-json", json);
				LogUtil.d("share-bitmap", (bitmap == null) + "");
				if(!WarmhomeUtils.isEmpty(bitmap)){
					byte[] bytes = Base64.decode(bitmap, Base64.DEFAULT);
					// BitmapFactory returns null when the bytes are not a decodable image.
					bitmap4share = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
				LogUtil.d("share-bitmap4share", (bitmap4share == null) + "");
				url = obj.getString("url");
				summary4share = obj.getString("summary");
				title4share = obj.getString("title");
				// 如果分享没有标题
				if (WarmhomeUtils.isEmpty(title4share)) {
					title4share = WarmhomeUtils
							.getResourcesString(
									context,
									R.string.app_name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Returns without showing the dialog; fields assigned before the failing key keep
				// their new values. For example, with no "title" key, url and summary4share are
				// already updated.
				return;
			}

		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				comDialog();
			}
		});
	}

	// 分享对话框
	private void comDialog() {
		// The first call also sets up the QQ and WeChat share clients.
		if (comDialog == null) {
			mTencent = Tencent.createInstance(WarmhomeContants.QQAPI,
					context.getApplicationContext());
			comDialog = new Dialog(context, R.style.MyDialog);
			comDialog.setContentView(R.layout.layout_dialog_share_list);
			wxApi = WXAPIFactory.createWXAPI(context, null);
			// 将该app注册到微信
			wxApi.registerApp(WarmhomeContants.WXAPI);
		}
		LinearLayout ll_qq = (LinearLayout) comDialog.findViewById(R.id.ll_qq);
		LinearLayout ll_qqzo = (LinearLayout) comDialog
				.findViewById(R.id.ll_qqzo);
		LinearLayout ll_weixin = (LinearLayout) comDialog
				.findViewById(R.id.ll_weixin);
		LinearLayout ll_weixinfriend = (LinearLayout) comDialog
				.findViewById(R.id.ll_weixinfriend);
		TextView tv_content = (TextView) comDialog
				.findViewById(R.id.tv_content);

		// 设置分享布局的显示内容
		tv_content.setText(WarmhomeUtils.getResourcesString(context,R.string.string_text_shareTo));
		ll_qq.setOnClickListener(this);
		ll_qqzo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_weixinfriend.setOnClickListener(this);

		WarmhomeUtils.setDialogWidthAndHeight(comDialog, context);

		comDialog.show();

	}

	@Override
	public void onClick(View v) {

		// Each choice closes the dialog before sending; shareToWX(0) targets a chat and
		// shareToWX(1) the timeline.
		switch (v.getId()) {
		case R.id.ll_qq:
			comDialog.cancel();
			share2Myfriends();
			break;
		case R.id.ll_qqzo:
			comDialog.cancel();
			shareToQzone();
			break;
		case R.id.ll_weixin:
			comDialog.cancel();
			shareToWX(0);
			break;
		case R.id.ll_weixinfriend:
			comDialog.cancel();
			shareToWX(1);
			break;
		}

	}

	/**
	 * All three outcomes delete the saved share image, so the temporary file is removed whether
	 * the share succeeds, fails or is cancelled.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			LogUtil.i("QQ", "qq-cancel");

			// 删除分享的图片
			deleteSharePic();
		}

		@Override
		public void onComplete(Object arg0) {
			LogUtil.i("QQ", "qq-onComplete");

			// 删除分享的图片
			deleteSharePic();
		}

		@Override
		public void onError(UiError arg0) {
			LogUtil.i("QQ", "qq-onError");

			// 删除分享的图片
			deleteSharePic();
		}

	}

	// 分享给QQ好友
	private void share2Myfriends() {
		Bundle bundle = new Bundle();
		// 这条分享消息被好友点击后的跳转URL。
		bundle.putString("targetUrl", url);
		// 分享的标题
		bundle.putString("title", title4share);
		// 分享的本地图片
		path = FileUploadUtils.savPic2Local(null, bitmap4share,
				0, "Download", new Date().getTime() + "");
		// A timestamped file under "Download" gives each QQ share its own name; path is
		// overwritten for the deleting callback.
		bundle.putString("imageLocalUrl", path);
		// 分享的消息摘要
		bundle.putString("summary", summary4share);
		// 来源应用名称
		bundle.putString("appName", WarmhomeUtils
				.getResourcesString(
						context,
						R.string.app_name));

		mTencent.shareToQQ((Activity) context, bundle, new BaseUiListener());
	}

	// 分享到QQ空间
	private void shareToQzone() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		// 这条分享消息被好友点击后的跳转URL。
		bundle.putString("targetUrl", url);
		// 分享的标题
		bundle.putString("title", title4share);
		// 分享的图片
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Saved the same way as for QQ friends, and the path is handed over as the only image in
		// the list.
		path = FileUploadUtils.savPic2Local(null, bitmap4share,
				0, "Download", new Date().getTime() + "");
		imageUrls.add(path);
		bundle.putStringArrayList("imageUrl", imageUrls);
		bundle.putString("summary", summary4share);
		// 来源应用名称
		bundle.putString("appName", WarmhomeUtils
				.getResourcesString(
						context,
						R.string.app_name));

		mTencent.shareToQzone((Activity) context, bundle,
				new BaseUiListener());
	}

	/**
	 * whichWx 0 sends to a chat session; any other value sends to the timeline.
	 */
	private void shareToWX(int whichWx) {
		if (!wxApi.isWXAppInstalled()) {
			WarmhomeUtils.toast(context, WarmhomeUtils
					.getResourcesString(
							context,
							R.string.string_text_unInstall));
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title4share;
			// For the timeline case the title carries the summary on a second line.
			if (whichWx == 1) {
				msg.title += "\n" + summary4share;
			}
			msg.description = summary4share;
			if (bitmap4share != null) {
				// The scaled copy replaces the field, so an image of 600x400 becomes 100x100 both
				// for this thumbnail and for any later share.
				bitmap4share = Bitmap
						.createScaledBitmap(bitmap4share, 100, 100, true);
				msg.thumbData = WarmhomeUtils.bmpToByteArray(bitmap4share,
						false);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = whichWx == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}

	// 删除刚刚分享的图片
	private void deleteSharePic() {
		File myCaptureFile = new File(path);
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
	}

	// 支付宝支付
	@JavascriptInterface
	public void aliPay(final String orderInfo) {
		// new Handler() binds to the Looper of the thread that calls aliPay; the pay thread posts
		// its result here.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					Intent it = new Intent();
					// setPackage limits the broadcast to receivers inside this app.
					it.setAction("SQGFragment4ALiPayReceiver");
					it.setPackage(context.getPackageName());
					it.putExtra("result", "resultStatus="
							+ payResult.getResultStatus() + ";result="
							+ payResult.getMemo() + ";memo="
							+ payResult.getResult());
					context.sendBroadcast(it);
					break;
				}
				default:
					break;
				}
			}
		};
		if (orderInfo != null) {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask((Activity) context);
					// 调用支付接口，获取支付结果
					String orderInfo2 = orderInfo.replace("\\\"", "\"");
					orderInfo2 = orderInfo2.substring(1,
							orderInfo2.length() - 1);
					LogUtil.d("Pay-支付宝", orderInfo2);
					// pay() blocks until the payment ends, which is why it runs on its own thread.
					String result = alipay.pay(orderInfo2, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	@JavascriptInterface
	public void aliPay4LLG(final String orderInfo) {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					Intent it = new Intent();
					it.setAction("SQGFragment4ALiPayReceiver");
					it.setPackage(context.getPackageName());
					it.putExtra("result", "resultStatus="
							+ payResult.getResultStatus() + ";result="
							+ payResult.getMemo() + ";memo="
							+ payResult.getResult());
					context.sendBroadcast(it);
					break;
				}
				default:
					break;
				}
			}
		};
		if (orderInfo != null) {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask((Activity) context);
					// 调用支付接口，获取支付结果
					LogUtil.d("Pay-支付宝", orderInfo);
					// The raw orderInfo is passed with no unquoting.
					String result = alipay.pay(orderInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

}
