/*
 * Each click in this full-width panel first dismisses it, then onClick dispatches by view id to
 * one of four share methods, and the cancel button only closes the panel. QQ friend and QQ Zone
 * shares go through the Tencent instance passed in and report to BaseUiListener, which only logs.
 * WeChat shares create and register a new API object on every call. Every target links to
 * WarmhomeContants.WH_DOWNLOADURL, with the app name or the share text as its title.
 */
package com.rallaren.owner.common.module.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 底部弹出的分享窗口：把一段文字分享给QQ好友、QQ空间、微信好友或微信朋友圈。
 * QQ分享用调用者传入的Tencent实例(分享结果由调用者的onActivityResult交给它)，context须是Activity。
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {
	private Context context;
	private Tencent mTencent;
	private String shareContent;

	public SharePopWindow(Context context, Tencent tencent, String shareContent) {
		super(context);
		this.context = context;
		this.mTencent = tencent;
		this.shareContent = shareContent;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable, even a transparent one, lets the popup react to outside touches
		// and the back key on older platform versions.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		view.findViewById(R.id.ll_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_qqzo).setOnClickListener(this);
		view.findViewById(R.id.ll_weixin).setOnClickListener(this);
		view.findViewById(R.id.ll_weixinfriend).setOnClickListener(this);
		view.findViewById(R.id.btn_share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Because the panel is dismissed before the switch, the cancel button needs no case of its
		// own and falls through to default.
		dismiss();
		switch (v.getId()) {
		case R.id.ll_qq:
			shareToQQ();
			break;
		case R.id.ll_qqzo:
			shareToQzone();
			break;
		case R.id.ll_weixin:
			// Scene 0 is a chat with a friend, and any other value goes to the timeline, as chosen
			// in shareToWX.
			shareToWX(0);
			break;
		case R.id.ll_weixinfriend:
			shareToWX(1);
			break;
		default:
			break;
		}
	}

	// 分享给QQ好友：标题为应用名，摘要为分享内容
	private void shareToQQ() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", WarmhomeUtils.getResourcesString(context, R.string.app_name));
		bundle.putString("summary", shareContent);
		bundle.putString("targetUrl", WarmhomeContants.WH_DOWNLOADURL);
		bundle.putString("appName", WarmhomeUtils.getResourcesString(context, R.string.app_name));
		// The cast requires the constructor's context to be an Activity. shareToQzone sends the
		// same keys and adds an image list.
		mTencent.shareToQQ((Activity) context, bundle, new BaseUiListener());
	}

	// 分享到QQ空间
	private void shareToQzone() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", WarmhomeUtils.getResourcesString(context, R.string.app_name));
		bundle.putString("summary", shareContent);
		bundle.putString("targetUrl", WarmhomeContants.WH_DOWNLOADURL);
		// An empty image list is put in, so the key is present but holds no images.
		bundle.putStringArrayList("imageUrl", new ArrayList<String>());
		bundle.putString("appName", WarmhomeUtils.getResourcesString(context, R.string.app_name));
		mTencent.shareToQzone((Activity) context, bundle, new BaseUiListener());
	}

	/**
	 * 分享到微信：网页为应用下载页，描述为分享内容；朋友圈只显示标题，所以朋友圈的标题也用分享内容
	 * 
	 * @param scene 0为好友会话，其他为朋友圈
	 */
	private void shareToWX(int scene) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		// Each call makes a new API object, so it is registered with the WXAPI id every time.
		wxApi.registerApp(WarmhomeContants.WXAPI);
		// Without the client installed, the user gets a toast and no request is sent.
		if (!wxApi.isWXAppInstalled()) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_unInstall));
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = WarmhomeContants.WH_DOWNLOADURL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = scene == 0 ? WarmhomeUtils.getResourcesString(context, R.string.app_name) : shareContent;
		msg.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * QQ分享回调
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			LogUtil.i("QQ", "qq-cancel");
		}

		@Override
		public void onComplete(Object arg0) {
			LogUtil.i("QQ", "qq-onComplete");
		}

		@Override
		public void onError(UiError arg0) {
			LogUtil.i("QQ", "qq-onError");
		}
	}
}
