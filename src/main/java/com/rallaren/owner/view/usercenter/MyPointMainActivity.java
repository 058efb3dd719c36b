/*
 * Shows the user's sign-in points and their point records. On creation it fetches a points
 * summary; pointInfoHandler fills the header, enables or disables the sign-in text, and then loads
 * page 1 of the record list. Pull-up then loads later pages through the same list request. The
 * shared isRefresh flag tells detailHandler whether to replace or append rows, while pageIndex and
 * totalPage track paging. A successful sign-in reruns the summary request, which in turn reloads
 * the list from page 1.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MyPointDetailListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.MyPointDetailListParser;
import com.rallaren.owner.parser.impl.MyPointSubDataParser;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPointMainActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * tv_point shows the point total, tv_sign the sign-in prompt or tomorrow's description, and
	 * tv_recordDesc the current record description; all are filled by pointInfoHandler.
	 */
	TextView tv_point, tv_sign, tv_url, tv_recordDesc;

	ListView lv_detail;
	Button btn_pointDetails;

	MyPointDetailListAdapter myPointDetailListAdapter;
	PullToRefreshView detail_PullToRefreshView;
	/**
	 * Page count from the latest detail response; it stays 0 until the first list response
	 * arrives.
	 */
	int totalPage;
	/**
	 * Last page loaded into the list; requestDetailListData(1) advances it and detailHandler
	 * resets or rolls it back.
	 */
	int pageIndex = 1;
	/**
	 * Sign-in state from the summary; it holds "Y" until the first summary response replaces it.
	 */
	String isRecord = "Y";
	private Context context;
	private RelativeLayout rl_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_point_main);
		super.onCreate(savedInstanceState);
		// On restore from saved state, no views or context are set up and startMain() is called
		// instead.
		if (savedInstanceState != null) {
			startMain();// 恢复APP
		} else {
			context = MyPointMainActivity.this;
			initView();
			requestSubData();
		}
	}

	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_myIntegral_name));
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_url = (TextView) findViewById(R.id.tv_url);
		tv_url.setVisibility(View.GONE);
		tv_recordDesc = (TextView) findViewById(R.id.tv_recordDesc);
		lv_detail = (ListView) findViewById(R.id.lv_detail);
		btn_pointDetails = (Button) findViewById(R.id.btn_titleBar_right);
		btn_pointDetails.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_myIntegral_integralDetails));
		btn_pointDetails.setVisibility(View.VISIBLE);
		btn_pointDetails.setTextSize(0, context.getResources().getDimension(R.dimen.textsmallSize));
		btn_pointDetails.setOnClickListener(this);
		tv_sign.setOnClickListener(this);// 去签到
		// Sign-in stays disabled until pointInfoHandler reports isRecord "N".
		tv_sign.setClickable(false);
		tv_url.setOnClickListener(this);
		detail_PullToRefreshView = (PullToRefreshView) findViewById(R.id.detail_PullToRefreshView);
		detail_PullToRefreshView.setOnHeaderRefreshListener(this);
		detail_PullToRefreshView.setOnFooterRefreshListener(this);
		// Pull-up stays off until detailHandler sees at least one record. Pull-down stays off
		// throughout, so onHeaderRefresh is never reached by a pull.
		detail_PullToRefreshView.setPULLUPABLE(false);
		detail_PullToRefreshView.setPULLDOWNABLE(false);
		detail_PullToRefreshView.setShowTimeGone(false);
		myPointDetailListAdapter = new MyPointDetailListAdapter(this);
		lv_detail.setAdapter(myPointDetailListAdapter);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Marks this as a load-more so detailHandler appends rows. Example: with totalPage 3 and
		// pageIndex 1, page 2 is requested; at pageIndex 3 no request is made and both refresh
		// animations are just ended.
		isRefresh = false;
		if (pageIndex < totalPage) {
			requestDetailListData(1);
		} else {
			detail_PullToRefreshView.onHeaderRefreshComplete();
			detail_PullToRefreshView.onFooterRefreshComplete();
		}

	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.tv_sign:
			sign();
			break;
		// Opens NoticeDetailActivity with type "POINTDESCRIPTION", the points description page.
		case R.id.btn_titleBar_right:
			it = new Intent(context, NoticeDetailActivity.class);
			it.putExtra("type", "POINTDESCRIPTION");
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载页面顶部数据
	 */
	private void requestSubData() {
		// The dialog stays open on success: requestDetailListData(0) shows it again and
		// detailHandler closes it. Only the failure branch of pointInfoHandler closes it here.
		HttpRequestUtils.postRequest(WarmhomeContants.getSigninPoint, null,
				new MyPointSubDataParser(), pointInfoHandler, context);
		WarmhomeUtils.showDialog(
				WarmhomeUtils.getResourcesString(context,
						R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	/**
	 * 加载列表
	 * 
	 * @param type
	 *            0 刷新 1加载
	 */
	private void requestDetailListData(int type) {
		WarmhomeUtils.showDialog(
				WarmhomeUtils.getResourcesString(context,
						R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Type 0 always asks for page 1 and leaves pageIndex alone; detailHandler sets it to 1
		// once the rows are replaced. Other types increment pageIndex before the request, and
		// detailHandler undoes this if the load fails.
		if (type == 0) {
			pMap.put("pageIndex", "1");
		} else {
			pageIndex = pageIndex + 1;
			pMap.put("pageIndex", String.valueOf(pageIndex));
		}
		HttpRequestUtils.postRequest(WarmhomeContants.signinRecordList, pMap,
				new MyPointDetailListParser(), detailHandler, context);
	}

	/**
	 * 签到
	 */
	private void sign() {
		// The result arrives in signHandler; this dialog stays open on success, because
		// requestSubData is then called.
		HttpRequestUtils.postRequest(WarmhomeContants.signinRecordSave, null,
				new CommonParser(), signHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_myIntegral_signing), context);
		WarmhomeUtils.setCancelable(false);
	}

	/**
	 * A null map means the summary request failed. The values are also written to the shared
	 * WarmhomeContants.userInfo so that other screens can read them.
	 */
	Handler pointInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			if (rMap != null) {
				isRecord = rMap.get("isRecord").toString();
				WarmhomeContants.userInfo.setPointIsRecord(isRecord);
				WarmhomeContants.userInfo.setPointTomorrowRecordDesc(rMap.get("tomorrowRecordDesc").toString());
				if ("N".equals(isRecord)) {// 提示未签到
					tv_sign.setText(WarmhomeUtils.getResourcesString(context, R.string.string_myIntegral_signGetIntegral));
					tv_sign.setClickable(true);
					tv_recordDesc.setText("");
				} else {
					tv_sign.setText(rMap.get("tomorrowRecordDesc").toString());
					tv_sign.setClickable(false);
					tv_recordDesc.setText(rMap.get("recordDesc").toString());
				}
				tv_point.setText(rMap.get("points").toString());
				// Forces replace mode, so the list reload after a sign-in replaces the rows
				// instead of appending a duplicate page.
				isRefresh = true;
				requestDetailListData(0);
			} else {
				WarmhomeUtils.cancelDialog();
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};

	Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the dialog opened by requestDetailListData (or left open by requestSubData)
			// for every outcome.
			WarmhomeUtils.cancelDialog();
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				// matchTotal is the total record count; both values are read as Integer from the
				// parsed map.
				int matchTotal = (Integer) rMap.get("matchTotal");
				totalPage = (Integer) rMap.get("totalPage");
				if (matchTotal > 0) {
					rl_nodata.setVisibility(View.GONE);
					detail_PullToRefreshView.setPULLUPABLE(true);// 允许上拉加载更多
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> detailList = (ArrayList<HashMap<String, String>>) rMap
							.get("data");
					if (isRefresh) {
						myPointDetailListAdapter.setDatas(detailList);
						pageIndex = 1;
					} else {
						myPointDetailListAdapter.loadMoreDatas(detailList);
					}
					myPointDetailListAdapter.notifyDataSetChanged();
				} else {// 一条记录都没有
					// With no records, the empty view appears only for a refresh; a load-more
					// keeps the rows already shown.
					if (isRefresh) {
						rl_nodata.setVisibility(View.VISIBLE);
					}
				}
			} else {// 获取失败
				WarmhomeUtils.toast(
						context,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_myIntegral_loadDetailsFail));
				// A failed load-more steps pageIndex back, so the next pull asks for the same page
				// again.
				if (!isRefresh) {
					pageIndex = pageIndex - 1;
				} else {
					rl_nodata.setVisibility(View.VISIBLE);
				}
			}
			// Both completions run on every path, so neither the header nor the footer animation
			// is left spinning.
			detail_PullToRefreshView.onHeaderRefreshComplete();
			detail_PullToRefreshView.onFooterRefreshComplete();
		}
	};

	Handler signHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			if (rMap != null) {
				// createResult 0 means the sign-in was saved. The dialog is left open on success
				// because requestSubData shows its own and the later list load closes it.
				// Otherwise the server's createDescript text is shown.
				int createResult = (Integer) rMap.get("createResult");
				if (createResult == 0) {// 签到成功
					WarmhomeUtils.toast(
							context,
							WarmhomeUtils.getResourcesString(context,
									R.string.string_myIntegral_signSucceed));
					requestSubData();
				} else {
					WarmhomeUtils.toast(context, rMap.get("createDescript").toString());
					WarmhomeUtils.cancelDialog();
				}
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_myIntegral_signFail));
				WarmhomeUtils.cancelDialog();
			}
		}
	};
	/**
	 * True means the next detail response replaces the adapter data; false means it is appended.
	 * It is set by pointInfoHandler and by onFooterRefresh.
	 */
	private boolean isRefresh = true;

}
