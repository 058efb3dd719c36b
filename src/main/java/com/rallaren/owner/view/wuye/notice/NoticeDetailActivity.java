/*
 * Shows a notice, news item, activity or points page in an X5 WebView, first filling the URL's
 * {mobile} and {token} placeholders from the logged-in user. initView wires the views and web
 * clients, then calls loadUrl at once or, when the app was entered straight into this screen, only
 * after a successful auto-login. loadUrl adds a token parameter chosen by the "type" extra, may
 * turn on sharing, and registers the payment receiver. MyWebChromeClient shares mCustomView and
 * customViewCallback with the back handling for fullscreen video, and mWebViewMessage with
 * onActivityResult for page file uploads.
 */
package com.rallaren.owner.view.wuye.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.module.myinterface.Interface4Js;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.usercenter.SystemSetActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

public class NoticeDetailActivity extends BaseActivity implements OnClickListener{

    private LinearLayout ll_parent;
    private WebView wv_notice_detail;
    private FrameLayout customViewContainer;
    private Context context;
    private MyWebChromeClient mWebChromeClient;
    /**
     * Non-null only while a fullscreen video view is shown; inCustomView, onKeyDown and onStop all
     * decide on this field.
     */
    private View mCustomView;
    /**
     * Engine callback saved by onShowCustomView and told in onHideCustomView that the fullscreen
     * view is gone.
     */
    private CustomViewCallback customViewCallback;
    private ImageView iv_share, iv_close;
    private Dialog comDialog;
    public Tencent mTencent;
    private IWXAPI wxApi;
    private RelativeLayout rl_title;
    private String url;
    private String title4share;
    private String summary4share;
    private String stitle;
    /**
     * Thumbnail from the "bitmap" extra, set only for NEWSACTIVITIES and COMMUNITYACTIVITIES2; it
     * is recycled in onDestroy.
     */
    private Bitmap bitmap4share;
    private PayReceiver payReceiver;

    private String type;
    /**
     * Pending file-input callback from openFileChooser; onActivityResult answers it once and
     * clears it.
     */
    private ValueCallback<Uri> mWebViewMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_notice_detail);
        super.onCreate(savedInstanceState);
        // A restored instance skips initView, so the WebView and the rest of the state are never
        // built for it.
        if (savedInstanceState != null) {
			// Activity 被系统重建时回到主界面
			startMain();
		} else {
	        context = this;
			initView();
		}
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
    	stitle = getIntent().getStringExtra("title");
    	title.setText(stitle);

        //得到meta网址等信息
        WarmhomeContants.setMeta(context);
        url = getIntent().getStringExtra("url");
        LogUtil.i("NoticeDetailActivity", "原URI："+url);

		// String.replace swaps every occurrence, so "page?m={mobile}&t={token}" with login "alice"
		// and token "abc" becomes "page?m=alice&t=abc"; with no user or token the placeholders
		// become empty.
		if(!WarmhomeUtils.isEmpty(url)){
			if(!WarmhomeUtils.isEmpty(WarmhomeContants.userInfo) && WarmhomeContants.userInfo.getLoginName() != null){
				url = url.replace("{mobile}", WarmhomeContants.userInfo.getLoginName());
			}else {
				url = url.replace("{mobile}", "");
			}
			if(WarmhomeUtils.isEmpty(WarmhomeContants.token)){
				url = url.replace("{token}", "");
			}else{
				url = url.replace("{token}", WarmhomeContants.token);
			}
		}

        type = getIntent().getStringExtra("type");

		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setVisibility(View.VISIBLE);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// notificationType 0 just closes this screen, 1 opens MainActivity in its place,
				// and any other value leaves the close icon doing nothing.
				switch (notificationType) {
				case 0:
					NoticeDetailActivity.this.finish();
					break;
				case 1:
					WarmhomeUtils.startActivity(NoticeDetailActivity.this, MainActivity.class, true, null);
					break;
				default:
					break;
				}
			}
		});

		customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        wv_notice_detail = (WebView) findViewById(R.id.wv_notice_detail);
        mWebChromeClient = new MyWebChromeClient();
        // Wide viewport with overview mode makes the page fit the screen width.
        wv_notice_detail.getSettings().setUseWideViewPort(true);
        wv_notice_detail.getSettings().setLoadWithOverviewMode(true);
        wv_notice_detail.getSettings().setJavaScriptEnabled(true);
        wv_notice_detail.getSettings().setSupportZoom(false);
        // DOM storage is enabled for pages that keep data in web storage.
        wv_notice_detail.getSettings().setDomStorageEnabled(true);
        // Page scripts reach the Interface4Js methods through the global name "eaj".
        wv_notice_detail.addJavascriptInterface(new Interface4Js(this), "eaj");
        wv_notice_detail.requestFocus();
        wv_notice_detail.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView, so its history feeds
				// canGoBack for the back button and back key.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.e("webview", failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismisses the loading dialog that onPageStarted shows for each page load.
				WarmhomeUtils.cancelDialog();
				if(view != null && view.getTitle() != null){
					LogUtil.i("title", view.getTitle());
					// The page's own title replaces the title passed in the intent.
					title.setText(view.getTitle());
				}else{
					LogUtil.w("title", "title is null");
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
			}

        });
        wv_notice_detail.setWebChromeClient(mWebChromeClient);

        // Any APPSTART other than 1 marks an entry that skipped the normal start; leaving this
        // screen then opens MainActivity, and APPSTART is set so later entries skip the
        // auto-login.
        if(WarmhomeContants.APPSTART != 1){
        	setNotificationType(1);
        	WarmhomeContants.APPSTART = 1;
			WarmhomeUtils.autoLogin(this, new AutoLoginReturnListener() {
				
				@Override
				public void back(boolean returnBoolean) {
					// On a failed auto-login nothing is loaded and no payment receiver is
					// registered.
					if(returnBoolean){
						loadUrl();
					}
				}
			});
        }else{
			loadUrl();
        }
        
        back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar back button walks web history first and leaves the screen only
				// when none is left.
				if (wv_notice_detail.canGoBack()) {
					wv_notice_detail.goBack();
				} else {
					switch (notificationType) {
					case 0:
						NoticeDetailActivity.this.finish();
						break;
					case 1:
						WarmhomeUtils.startActivity(NoticeDetailActivity.this,
								MainActivity.class, true, null);
						break;
					default:
						break;
					}
				}
			}
		});
    }
    
	/**
	 * Chooses the final URL by type: ABOUTUS loads url unchanged, COMMUNITYACTIVITIES adds
	 * access_token, NEWSACTIVITIES and COMMUNITYACTIVITIES2 add token and turn on sharing,
	 * POINTDESCRIPTION uses its own fixed address, and a null type adds token; any other type
	 * loads nothing.
	 */
	private void loadUrl(){
        if(type != null){
        	if(type.equals(SystemSetActivity.ABOUTUS)){
        		LogUtil.i("外部链接", url);
				iv_close.setVisibility(View.VISIBLE);
    	        wv_notice_detail.loadUrl(url);
        	}else if(type.equals("COMMUNITYACTIVITIES")){
        		LogUtil.i("活动链接", url);
        		// The separator depends on an existing query: "a?b=1" becomes
        		// "a?b=1&access_token=T", "a" becomes "a?access_token=T".
        		if (url.contains("?")) {
     	         wv_notice_detail.loadUrl(url + "&access_token="+WarmhomeContants.token);
     	     } else {
     	         wv_notice_detail.loadUrl(url + "?access_token="+WarmhomeContants.token);
     	     }
        	}else if(type.equals("NEWSACTIVITIES")){
        		// Emptied because onReceivedTitle and onPageFinished fill it from the page.
        		title.setText("");
                iv_share = (ImageView) findViewById(R.id.iv_share);
                iv_share.setOnClickListener(this);
                iv_share.setVisibility(View.VISIBLE);

                // The share title is a fixed resource string, while the intent title becomes the
                // share summary.
                title4share = WarmhomeUtils.getResourcesString(context, R.string.string_notice_eajConsult);
                summary4share = getIntent().getStringExtra("title");
                bitmap4share = getIntent().getParcelableExtra("bitmap");
        		LogUtil.i("资讯链接", url);
        		if (url.contains("?")) {
    	         wv_notice_detail.loadUrl(url + "&token="+WarmhomeContants.token);
    	     } else {
    	         wv_notice_detail.loadUrl(url + "?token="+WarmhomeContants.token);
    	     }
        	}else if(type.equals("COMMUNITYACTIVITIES2")){
        		title.setText("");
                iv_share = (ImageView) findViewById(R.id.iv_share);
                iv_share.setOnClickListener(this);
                iv_share.setVisibility(View.VISIBLE);
				// This activity view hides the close icon, so leaving goes only through back.
				iv_close.setVisibility(View.GONE);

                title4share = WarmhomeUtils.getResourcesString(context, R.string.string_notice_eajActivity);
                summary4share = getIntent().getStringExtra("title");
                bitmap4share = getIntent().getParcelableExtra("bitmap");
        		LogUtil.i("活动2链接", url);
    	     if (url.contains("?")) {
    	    	 Log.e("", url);
    	         wv_notice_detail.loadUrl(url + "&token="+WarmhomeContants.token);
    	     } else {
    	         wv_notice_detail.loadUrl(url + "?token="+WarmhomeContants.token);
    	     }
        	}else if(type.equals("POINTDESCRIPTION")){
        		LogUtil.i("积分说明", WarmhomeContants.goViewSystemPointTips);
        		wv_notice_detail.loadUrl(WarmhomeContants.goViewSystemPointTips+"?token="+WarmhomeContants.token);
        	}
        }else{
        	LogUtil.i("公告链接", url);
        	// Same separator rule as above: "n" gives "n?token=T", "n?id=3" gives
        	// "n?id=3&token=T".
        	wv_notice_detail.loadUrl(url + (url.contains("?") ? "&token=" : "?token=") + WarmhomeContants.token);
        }
        // Registered after every branch, including types that loaded nothing.
        registerReceiver();
	}
    
	/**
	 * The back key first closes fullscreen video, then goes back in web history, and only then
	 * leaves by notificationType.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else if (wv_notice_detail.canGoBack()) {
				wv_notice_detail.goBack();
				return true;
			} else {
				switch (notificationType) {
				case 0:
					NoticeDetailActivity.this.finish();
					break;
				case 1:
					WarmhomeUtils
							.startActivity(NoticeDetailActivity.this,
									MainActivity.class, true, null);
					break;
				default:
					break;
				}
			}
		}
		// For the leaving branch true is not returned, so the superclass still handles the back
		// key after finish or the MainActivity start.
		return super.onKeyDown(keyCode, event);
	}

    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == WarmhomeContants.PHOTOSREQUESTCODE){
    		// No data means the picker was dismissed; the callback still gets null and is cleared
    		// so the next file input starts fresh.
    		if(null == data){
                mWebViewMessage.onReceiveValue(null);
                mWebViewMessage = null;
            }else{
            	String path = null;
            	Uri mImageCaptureUri = data.getData();
    			try {
    				// A decoded path with a colon, such as "/document/image:42", yields id "42",
    				// which is looked up by _id in the external image store.
    				String dec = URLDecoder.decode(mImageCaptureUri.getEncodedPath(), "utf-8");
    				if (dec.contains(":")) {
    					String id = dec.split(":")[1];

    					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    					path = WarmhomeUtils.getDataColumn(context, uri, "_id=?", new String[] { id });

    				} else {
    					String[] proj = {MediaStore.Images.Media.DATA};
    					// Other content URIs are queried for their DATA column; with no cursor the
    					// URI's own path is used.
    					Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null, null);
						int column_index;
						if (cursor != null) {
							column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							path = cursor.getString(column_index);
						} else {
							path = mImageCaptureUri.getPath();
						}
    				}
    			} catch (Exception e) {
    				// Any failure here leaves path null, and the page then receives null instead
    				// of a file.
    				e.printStackTrace();
    			}

    			// 将选中的文件返回给网页中的 file input
    			mWebViewMessage.onReceiveValue(path != null ? Uri.fromFile(new File(path)) : null);
                mWebViewMessage = null;  

            } 
    	}
    }
    
    /**
     * Handles fullscreen video, page titles and file inputs for the WebView; it writes the
     * activity's mCustomView, customViewCallback and mWebViewMessage fields.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to undo when no fullscreen view is showing, so repeated hides are harmless.
            if (mCustomView == null)
                return;

            // Reverses onShowCustomView: window flags, portrait orientation, WebView and title bar
            // shown again, container hidden and emptied.
            full(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            wv_notice_detail.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();

            // Clearing this makes inCustomView false, so the back key returns to page navigation.
            mCustomView = null;
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
			LogUtil.i("title", pageTitle);
        	title.setText(pageTitle);
        }

        //扩展支持H5标签中type=file的input
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {  
        	// The two- and three-argument forms both fall through to the one-argument chooser, so
        	// every variant stores its callback the same way.
        	openFileChooser(uploadFile);
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {  
        	openFileChooser(uploadFile);
        } 

        public void openFileChooser(ValueCallback<Uri> uploadFile) {  
        	// Saved before the picker starts, because the chosen file arrives later in
        	// onActivityResult under PHOTOSREQUESTCODE.
        	mWebViewMessage = uploadFile;
            Intent i = new Intent();  
            // The system content picker is limited to images.
            i.setType("image/*");  
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(i, WarmhomeContants.PHOTOSREQUESTCODE);  
        }  

		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				CustomViewCallback callback) {
			// The requested orientation is dropped; the two-argument form always switches to
			// landscape.
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second fullscreen request while one is shown is rejected by calling its callback
			// at once.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			full(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			mCustomView = view;
			wv_notice_detail.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);

			customViewContainer.setVisibility(View.VISIBLE);
			// The engine's video view goes into the container while the WebView and title bar are
			// hidden.
			customViewContainer.addView(view);
			customViewCallback = callback;
		}

    }

	/**
	 * True while a fullscreen video view is shown.
	 */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	/**
	 * Goes through the chrome client so the same teardown runs as when the page exits fullscreen.
	 */
	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	/**
	 * 清除视频缓存文件
	 */
	public void clearVideoCache() {
		// Removes two cache folders when present: VideoCache/<package> under the external storage
		// root and VideoCache under the app's external files directory.
		String sdCard = Environment.getExternalStorageDirectory().toString();
		String videoCacheDir = sdCard + "/VideoCache/" + getPackageName() + "/";
		File tempF = new File(videoCacheDir);
		if (tempF.exists()) {
			delete(tempF);
		}

		File file = new File(getExternalFilesDir(""), "VideoCache");
		if (file.exists()) {
			delete(file);
		}
	}

	/**
	 * Deletes depth-first: a file is removed at once, a directory's children are removed before
	 * the directory itself, and a null listing counts as empty.
	 */
	public void delete(File f) {
		if (f.isFile()) {
			f.delete();
			return;
		}
		if (f.isDirectory()) {
			File[] delFiles = f.listFiles();
			if (delFiles == null || delFiles.length == 0) {
				f.delete();
				return;
			}
			for (int i = 0; i < delFiles.length; i++) {
				delete(delFiles[i]);
			}
			f.delete();
		}
	}

	/**
	 * 全屏播放时隐藏状态栏
	 */
	private void full(boolean enable) {
		// True sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the status bar is hidden; false
		// clears both.
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}
	}

	@Override
	public void onDestroy() {
		// 清除视频缓存文件
		clearVideoCache();

		if (wv_notice_detail != null) {
			// The WebView is detached from its parent and stopped before destroy, then the field
			// is nulled.
			ll_parent.removeView(wv_notice_detail);
			wv_notice_detail.stopLoading();
			wv_notice_detail.removeAllViews();
			wv_notice_detail.destroy();
			wv_notice_detail = null;
		}
		if(bitmap4share != null && !bitmap4share.isRecycled()){
			bitmap4share.recycle();
		}

		// payReceiver exists only if loadUrl ran, so an instance that never loaded skips
		// unregistering.
		if(payReceiver != null){
			NoticeDetailActivity.this.unregisterReceiver(payReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wv_notice_detail.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_notice_detail.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends fullscreen video so the window flags and orientation are put
		// back.
		if (inCustomView()) {
			hideCustomView();
		}
	}

	@Override
	public void onClick(View v) {
		// Each share target cancels the dialog before sharing; iv_share opens it.
		switch (v.getId()) {
		case R.id.iv_share:
			comDialog();
			break;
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

		default:
			break;
		}
	}
	
	/**
	 * The QQ instance, dialog and WeChat API are built once on the first share and reused; only
	 * the listeners and text are set again on each show.
	 */
	void comDialog() {
		if (comDialog == null) {
			mTencent = Tencent.createInstance(WarmhomeContants.QQAPI, context.getApplicationContext());// 腾讯QQ分享
			comDialog = new Dialog(context, R.style.MyDialog);
			comDialog.setContentView(R.layout.layout_dialog_share_list);
			wxApi = WXAPIFactory.createWXAPI(context, null);// 微信分享
			wxApi.registerApp(WarmhomeContants.WXAPI);
		}
		LinearLayout ll_qq = (LinearLayout) comDialog.findViewById(R.id.ll_qq);
		LinearLayout ll_qqzo = (LinearLayout) comDialog.findViewById(R.id.ll_qqzo);
		LinearLayout ll_weixin = (LinearLayout) comDialog.findViewById(R.id.ll_weixin);
		LinearLayout ll_weixinfriend = (LinearLayout) comDialog.findViewById(R.id.ll_weixinfriend);
		TextView tv_content = (TextView) comDialog.findViewById(R.id.tv_content);

		tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_shareTo));

		ll_qq.setOnClickListener(this);
		ll_qqzo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_weixinfriend.setOnClickListener(this);

		WarmhomeUtils.setDialogWidthAndHeight(comDialog, context);
		comDialog.show();
	}

	 public void share2Myfriends() {
	        final Bundle params = new Bundle();
	        params.putString("targetUrl", url);// 跳转的网址
	        params.putString("title", title4share);
	        // The thumbnail is saved as a file named with the current milliseconds; path is kept
	        // in the field so BaseUiListener can delete it after the share.
	        path = FileUploadUtils.savPic2Local(null, bitmap4share, 0, "Download", String.valueOf(new Date().getTime()));
	        params.putString("imageLocalUrl", path);
	        params.putString("summary", summary4share);
	        params.putString("appName", WarmhomeUtils.getResourcesString(context, R.string.app_name));
	        mTencent.shareToQQ((Activity) context, params, new BaseUiListener());
	    }
	 
    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", url);// 跳转的网址
        params.putString("title", title4share);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // Same temporary image as the QQ share, sent as a one-item list.
        path = FileUploadUtils.savPic2Local(null, bitmap4share, 0, "Download", String.valueOf(new Date().getTime()));
        imageUrls.add(path);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("summary", summary4share);
        params.putString("appName", WarmhomeUtils.getResourcesString(context, R.string.app_name));
        mTencent.shareToQzone((Activity) context, params, new BaseUiListener());

    }
    
    /**
     * timeline 0 sends to a WeChat chat and 1 to the timeline, where the summary is appended to
     * the title, e.g. "News" and "Pool closed" become "News\nPool closed".
     */
    private void shareToWX(int timeline) {
		if (!wxApi.isWXAppInstalled()) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_unInstall));
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title4share;
			if(timeline == 1){
				msg.title = msg.title + "\n" + summary4share;
			}
			msg.description = summary4share;
			if (bitmap4share != null) {
				// The bitmap is scaled to 100x100 and written back to the field, so later shares
				// and onDestroy use the scaled copy.
				bitmap4share = Bitmap.createScaledBitmap(bitmap4share, 100, 100, true);
				msg.thumbData = WarmhomeUtils.bmpToByteArray(bitmap4share, false);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Current milliseconds serve as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = timeline == 0? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}
    
    /**
     * Each of the three QQ outcomes (cancel, complete, error) deletes the temporary share image.
     */
    private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			LogUtil.i("QQ", "qq-cancel");
			deleteSharePic();
		}

		@Override
		public void onComplete(Object obj) {
			LogUtil.i("QQ", "qq-onComplete");
			deleteSharePic();
		}

		@Override
		public void onError(UiError error) {
			LogUtil.i("QQ", "qq-onError");
			deleteSharePic();
		}

    }
    
	/**
	 * Last image saved for a QQ or Qzone share; written by the share methods and read by
	 * deleteSharePic.
	 */
	String path;
	private void deleteSharePic(){
		File myCaptureFile = new File(path);
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
	}
	
	/**
	 * Forwards a payment result to the page's wxPayCallBack or aliPayCallBack function, chosen by
	 * the intent action.
	 */
	class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 结果作为 JS 字符串字面量传入，避免注入脚本
			if(action.equals("SQGFragment4WXReceiver")){
				String result = intent.getStringExtra("result");
				// String.valueOf turns a missing extra into the text "null", so the page then gets
				// the string "null".
				wv_notice_detail.loadUrl("javascript:wxPayCallBack("+JSONObject.quote(String.valueOf(result))+")");
			}else if(action.equals("SQGFragment4ALiPayReceiver")){
				String result = intent.getStringExtra("result");
				wv_notice_detail.loadUrl("javascript:aliPayCallBack("+JSONObject.quote(String.valueOf(result))+")");
			}
		}
		
	}
	
	/**
	 * Listens for the WeChat and Alipay result actions; each call makes a new receiver and stores
	 * it in payReceiver.
	 */
	private void registerReceiver(){
		payReceiver = new PayReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SQGFragment4WXReceiver");
		intentFilter.addAction("SQGFragment4ALiPayReceiver");
		// 只收本应用(持有签名级权限者)发出的支付结果
		NoticeDetailActivity.this.registerReceiver(payReceiver, intentFilter, getPackageName() + ".permission.PAY_RESULT", null);
	}
}
