/*
 * Shows the list of bill payment records fetched from the server. onCreate inflates the shared
 * list layout and binds the views; initView then styles the title bar and list, builds a parser
 * for the generic response type, attaches an empty adapter and calls requestData. requestData
 * posts to the record URL and hands the parsed result back through a Handler, which fills the
 * adapter on success and switches between the list and the no-data panel through isData. The
 * loading dialog opened before the request is closed at the end of the handler.
 */
package com.rallaren.owner.view.wuye.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.BillPayRecordAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.BillPayRecordModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 账单缴费记录
 */
public class BillPayRecordActivity extends BaseActivity {

	public final String TAG = getClass().getSimpleName();

	public Context context;
	public Intent intent;

	@Bind(R.id.line_transversal_divider)
	View line_transversal_divider;

	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;

	@Bind(R.id.title)
	TextView title;
	
	@Bind(R.id.lv_common_listView)
	ListView lv_common_listView;
	
	@Bind(R.id.line_transversal_interval)
	View line_transversal_interval;
	
	@Bind(R.id.rl_common_titleBar)
	RelativeLayout rl_common_titleBar;
	
	@Bind(R.id.ll_common_layout)
	LinearLayout ll_common_layout;

	private BaseDataModel<BillPayRecordModel> baseDataModel;
	private BillPayRecordAdapter billPayRecordAdapter;
	private ArrayList<BillPayRecordModel.PayRecordList> payRecordLists;
	private Type type;
	private MyParser parser;
	private Handler handler;
	private String url;
	/**
	 * Read only in requestData, where true shows a non-cancelable loading dialog before posting.
	 */
	private boolean isShowLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_list);
		super.onCreate(savedInstanceState);
		// On restore from saved state, startMain is called instead, so views are never bound and
		// no request is made.
		if (savedInstanceState != null) {
			startMain();
		} else {
			// Must precede initView, which dereferences every bound field.
			ButterKnife.bind(this);
			context = this;
			initView();
		}
	}
	
	private void initView() {
		rl_common_titleBar.setVisibility(View.VISIBLE);
	    title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_bill_payRecord));
	    ll_common_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
	    line_transversal_divider.setVisibility(View.GONE);
	    line_transversal_interval.setVisibility(View.GONE);
	    lv_common_listView.setDividerHeight(0);
	    
	    url = WarmhomeContants.url_bill_payRecord;
	    // The TypeToken keeps the generic argument that erasure would drop, so the parser can
	    // build BaseDataModel<BillPayRecordModel> rather than a raw model.
	    type = new TypeToken<BaseDataModel<BillPayRecordModel>>(){}.getType();
		parser = new MyParserImpl(type);
		
		billPayRecordAdapter = new BillPayRecordAdapter(context);
		lv_common_listView.setAdapter(billPayRecordAdapter);
		
		requestData();
	}
	
	/**
	 * 请求数据
	 */
	private void requestData() {
		// Created on the calling thread, the main thread when reached from onCreate, so
		// handleMessage may update views; msg.obj is read as a map holding the parsed model under
		// "data".
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					baseDataModel = (BaseDataModel<BillPayRecordModel>) rMap.get("data");
					if (baseDataModel != null) {
						String error = baseDataModel.getError();
						String errorMessage = baseDataModel.getErrorMessage();
						// Only an error code of "0" counts as success; any other code shows
						// errorMessage in a toast and leaves list visibility unchanged.
						if ("0".equals(error)) {
							BillPayRecordModel billPayRecordModel = baseDataModel.getData();
							if (billPayRecordModel != null) {
								payRecordLists = billPayRecordModel.getRecordList();
								// A null or empty record list shows the no-data panel without
								// touching the adapter.
								if (payRecordLists != null && payRecordLists.size() > 0) {
									billPayRecordAdapter.setDatas(payRecordLists);
									billPayRecordAdapter.notifyDataSetChanged();
								
									isData(true);
								} else {
									isData(false);
								}
							} else {
								//返回的billPayRecordModel对象为空
								isData(false);
								LogUtil.w(TAG, errorMessage);
							}
						} else {
							WarmhomeUtils.toast(context, errorMessage);
							LogUtil.w(TAG, errorMessage);
						}
					} else {
						WarmhomeUtils.toastRequestFailure(context, TAG);
					}
				} else {
					WarmhomeUtils.toastRequestFailure(context, TAG);
				}
				// Reached on every path through the handler, so the dialog opened in requestData
				// is always dismissed once a message arrives.
				WarmhomeUtils.cancelDialog();
			};
		};
		// Without a network connection only a toast appears; no dialog is opened and no request is
		// sent.
		if (!WarmhomeUtils.ifConnectNet(context)) {
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		} else {
			if (isShowLoading) {
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
				// Keeps the user from dismissing the dialog before the handler closes it.
				WarmhomeUtils.setCancelable(false);
			}
			// Posts with null parameters; the parser turns the response into the map read by the
			// handler.
			HttpRequestUtils.postRequest(url, null, parser, handler, context);
		}
	}
	
	/**
	 * 判断有无数据
	 * 
	 * @param isHasData
	 */
	private void isData(boolean isHasData) {
		// Exactly one of the list and the no-data panel is visible after each call.
		if (isHasData) {
			lv_common_listView.setVisibility(View.VISIBLE);
			rl_notData.setVisibility(View.GONE);
		} else {
			lv_common_listView.setVisibility(View.GONE);
			rl_notData.setVisibility(View.VISIBLE);
		}
	}

}
