/*
 * Shows one community news page in a WebView, with praise, favourite and share actions in a bottom
 * bar. All starting state comes from intent extras: the id, url, count, Y flags, title and
 * summary. Each action posts the news id, and its handler updates the local flag and redraws
 * through showPraise or showFavourite. Back presses and the title back button walk the WebView
 * history before leaving. The lifecycle methods forward pause and resume to the WebView, then
 * detach and destroy it at the end.
 */
package com.rallaren.owner.view.wuye.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.SharePopWindow;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

/**
 * 社区新闻详情：网页显示新闻，底部点赞、收藏/取消收藏、分享。
 * isPraise、isFavourite为"Y"时表示已点赞、已收藏。
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private LinearLayout ll_parent;
	private WebView wv_news_detail;
	private TextView tv_news_praiseName, tv_news_praise;
	private ImageView iv_news_favourite;
	private SharePopWindow sharePopWindow;
	/**
	 * Created on the first share only; onActivityResult forwards to it once it exists.
	 */
	public Tencent mTencent;

	private String communityNewsId;
	private String url;
	private int praise;// 点赞数
	/**
	 * Only "Y" counts as set, so any other value, including null, reads as not praised; the same
	 * holds for isFavourite.
	 */
	private String isPraise;
	private String isFavourite;
	private String newsTitle;
	private String summary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_news_detail);
		super.onCreate(savedInstanceState);
		// The activity was recreated by the system, so startMain is called instead of building the
		// page.
		if (savedInstanceState != null) {
			// Activity 被系统重建时回到主界面
			startMain();
		} else {
			context = this;
			initView();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Intent it = getIntent();
		communityNewsId = it.getStringExtra("communityNewsId");
		url = it.getStringExtra("url");
		String praiseCount = it.getStringExtra("praise");
		// A missing or empty praise count becomes 0.
		praise = WarmhomeUtils.isEmpty(praiseCount) ? 0 : Integer.valueOf(praiseCount);
		isPraise = it.getStringExtra("isPraise");
		isFavourite = it.getStringExtra("isFavourite");
		newsTitle = it.getStringExtra("title");
		summary = it.getStringExtra("summary");

		title.setText(newsTitle);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_news_praiseName = (TextView) findViewById(R.id.tv_news_praiseName);
		tv_news_praise = (TextView) findViewById(R.id.tv_news_praise);
		iv_news_favourite = (ImageView) findViewById(R.id.iv_news_favourite);
		findViewById(R.id.ll_news_praise).setOnClickListener(this);
		findViewById(R.id.ll_news_favourite).setOnClickListener(this);
		findViewById(R.id.ll_news_share).setOnClickListener(this);
		showPraise();
		showFavourite();

		wv_news_detail = (WebView) findViewById(R.id.wv_news_detail);
		wv_news_detail.getSettings().setUseWideViewPort(true);
		wv_news_detail.getSettings().setLoadWithOverviewMode(true);
		wv_news_detail.getSettings().setJavaScriptEnabled(true);
		wv_news_detail.getSettings().setSupportZoom(false);
		wv_news_detail.getSettings().setDomStorageEnabled(true);
		wv_news_detail.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each link itself, so navigation stays
				// inside this screen and builds the history that back uses.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The loading dialog opens at every page start and closes at every finish,
				// including for links followed inside the page.
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
						R.string.string_text_loading), context);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				WarmhomeUtils.cancelDialog();
			}
		});
		// With no url, nothing loads, but the bottom bar still works.
		if (!WarmhomeUtils.isEmpty(url)) {
			// 和资讯链接一样带上token
			if (url.contains("?")) {
				// Example: "a?b=1" becomes "a?b=1&token=..." and "a" becomes "a?token=...". The
				// url field itself is left without the token.
				wv_news_detail.loadUrl(url + "&token=" + WarmhomeContants.token);
			} else {
				wv_news_detail.loadUrl(url + "?token=" + WarmhomeContants.token);
			}
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the screen only when there is no earlier page in the WebView history.
				if (wv_news_detail.canGoBack()) {
					wv_news_detail.goBack();
				} else {
					finish();
				}
			}
		});
	}

	/** 点赞数，已点赞时标成橘黄色 */
	private void showPraise() {
		// One color is shared by the label and the count so that both show the praised state.
		tv_news_praise.setText(String.valueOf(praise));
		int color = getResources().getColor("Y".equals(isPraise) ? R.color.juhuangse
				: R.color.textColorNormal);
		tv_news_praiseName.setTextColor(color);
		tv_news_praise.setTextColor(color);
	}

	/** 收藏状态：已收藏为点亮的星 */
	private void showFavourite() {
		iv_news_favourite.setImageResource("Y".equals(isFavourite) ? R.drawable.wujiaoh_icon
				: R.drawable.wujiao_icon);
	}

	@Override
	public void onClick(View v) {
		// The map is built for every click, but only the praise and favourite requests send it.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityNewsId", communityNewsId);
		switch (v.getId()) {
		case R.id.ll_news_praise:
			// 已点赞过的不再提交
			if (!"Y".equals(isPraise)) {
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
						R.string.string_text_loading), context);
				HttpRequestUtils.postRequest(WarmhomeContants.addCommunityNewsBizModulePraise,
						pMap, new CommonParser(), praiseHandler, context);
			}
			break;
		case R.id.ll_news_favourite:
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_loading), context);
			// The request is chosen by the current flag, and favouriteHandler reads the same flag
			// to pick its result key. This works because the flag changes only after the reply
			// arrives.
			if ("Y".equals(isFavourite)) {
				HttpRequestUtils.postRequest(WarmhomeContants.deleteUserFavourite, pMap,
						new CommonParser(), favouriteHandler, context);
			} else {
				HttpRequestUtils.postRequest(WarmhomeContants.addCommunityNewsUserFavourite,
						pMap, new CommonParser(), favouriteHandler, context);
			}
			break;
		case R.id.ll_news_share:
			// Meta data is set up before the instance is created, and both happen once per
			// activity.
			if (mTencent == null) {
				WarmhomeContants.setMeta(context);
				mTencent = Tencent.createInstance(WarmhomeContants.QQAPI,
						context.getApplicationContext());// 腾讯QQ分享
			}
			StringBuilder shareContent = new StringBuilder(newsTitle);
			if (!WarmhomeUtils.isEmpty(summary)) {
				shareContent.append("\n").append(summary);
			}
			// The share text is the title, the optional summary, then the url, one per line; this
			// is the url without the token.
			shareContent.append("\n").append(url);
			sharePopWindow = new SharePopWindow(context, mTencent, shareContent.toString());
			sharePopWindow.showAtLocation(ll_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	// 点赞结果：createResult为0成功
	private Handler praiseHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A missing createResult is treated as a failed request, the same as a null map.
			if (rMap == null || rMap.get("createResult") == null) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,
						R.string.string_text_toast_failRequest));
			} else if ((Integer) rMap.get("createResult") == 0) {
				isPraise = "Y";
				praise++;
				showPraise();
			} else {
				WarmhomeUtils.toast(context, (String) rMap.get("createDescript"));
			}
		}
	};

	// 收藏结果：收藏看createResult，取消收藏看deleteResult，0为成功
	private Handler favouriteHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// The flag still holds the state from before the request, so "Y" means a delete was
			// sent. Example: "Y" reads deleteResult and deleteDescript.
			String key = "Y".equals(isFavourite) ? "delete" : "create";
			if (rMap == null || rMap.get(key + "Result") == null) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,
						R.string.string_text_toast_failRequest));
			} else if ((Integer) rMap.get(key + "Result") == 0) {
				// On success the flag flips, e.g. "Y" to "N"; any value other than "Y" becomes
				// "Y".
				isFavourite = "Y".equals(isFavourite) ? "N" : "Y";
				showFavourite();
			} else {
				WarmhomeUtils.toast(context, (String) rMap.get(key + "Descript"));
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key steps back in the WebView history while there is history, and only
		// then falls through to the default.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_news_detail != null
				&& wv_news_detail.canGoBack()) {
			wv_news_detail.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将分享结果交给Tencent处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			// Results reach the Tencent instance only if a share has created it.
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wv_news_detail != null) {
			wv_news_detail.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wv_news_detail != null) {
			wv_news_detail.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (wv_news_detail != null) {
			// The WebView is detached from ll_parent before it stops and is destroyed, then set to
			// null so onKeyDown, onPause and onResume skip it.
			ll_parent.removeView(wv_news_detail);
			wv_news_detail.stopLoading();
			wv_news_detail.removeAllViews();
			wv_news_detail.destroy();
			wv_news_detail = null;
		}
		super.onDestroy();
	}
}
