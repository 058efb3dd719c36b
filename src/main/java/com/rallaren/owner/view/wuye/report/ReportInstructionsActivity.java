/*
 * Shows the report instructions web page in a WebView, appending the session token as a query
 * parameter. A non-cancelable loading dialog is shown when a page starts and closed when it
 * finishes or fails, and the screen title takes the page's title once loaded.
 */
package com.rallaren.owner.view.wuye.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;

public class ReportInstructionsActivity extends BaseActivity{

	private Context context;
	private String TAG = ReportInstructionsActivity.class.getSimpleName();
	private WebView wv_report_instructions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_instructions);
		super.onCreate(savedInstanceState);
		if (savedInstanceState!= null) {
			startMain();
		} else{
			initView();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		context = ReportInstructionsActivity.this;
		// The title stays blank until onPageFinished supplies the page title.
		title.setText("");
		wv_report_instructions = (WebView) findViewById(R.id.wv_report_instructions);
		wv_report_instructions.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wv_report_instructions.getSettings().setUseWideViewPort(true);  
		wv_report_instructions.getSettings().setLoadWithOverviewMode(true); 
		wv_report_instructions.getSettings().setJavaScriptEnabled(true);
		wv_report_instructions.getSettings().setDomStorageEnabled(true);
		wv_report_instructions.getSettings().setSupportZoom(false); 
		wv_report_instructions.requestFocus();
		LogUtil.i(TAG,"住户须知:"+WarmhomeContants.reportprotocol);
		wv_report_instructions.loadUrl(WarmhomeContants.reportprotocol+"?token="+WarmhomeContants.token);
		 wv_report_instructions.setWebViewClient(new WebViewClient(){
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Returning false lets the WebView load every followed link itself rather than
                 // handing it to another app.
                 return false;
             }
             @Override
             public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                 super.onReceivedError(view, errorCode, description, failingUrl);
                 // Closes the loading dialog on failure too, since onPageStarted opened it as
                 // non-cancelable.
                 WarmhomeUtils.cancelDialog();
             }
             @Override
             public void onPageFinished(WebView view, String url) {
                 super.onPageFinished(view, url);
                 WarmhomeUtils.cancelDialog();
                 // getTitle can be null before the document sets one, so the title is only updated
                 // when present.
                 if (view != null && view.getTitle() != null) {
                	 title.setText(view.getTitle());
                	 LogUtil.i("title", view.getTitle());
                 }
             }
             @Override
             public void onPageStarted(WebView view, String url, Bitmap favicon) {
                 super.onPageStarted(view, url, favicon);
                 WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_loading), context);
                 WarmhomeUtils.setCancelable(false);
             }
         });
	}
	@Override
	public void onDestroy() {
		 /**销毁WebView要放在BaseActivity之前*/
    	if (wv_report_instructions != null) {
    		 // Stops any load and frees the view and its children; nulling the field keeps a
    		 // second call from touching a destroyed WebView.
    		 wv_report_instructions.stopLoading();
    		 wv_report_instructions.removeAllViews();
    		 wv_report_instructions.destroy();
    		 wv_report_instructions = null;
		}
    	super.onDestroy();
	}
}
