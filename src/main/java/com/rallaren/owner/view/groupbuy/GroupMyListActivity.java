/*
 * Shows the user's group-buy orders as a paged list with pull-down refresh and pull-up paging.
 * requestData posts the page query, and listHandler merges the reply. isRefresh decides whether
 * the reply replaces the list or is appended to it, and the refresh callbacks and handlers share
 * pageNo, pageCount and isRefresh. Row buttons call onClick with the row index as the view tag:
 * one leaves a group through a confirm dialog and cancelGroupOrder, the other dials the merchant.
 * A successful cancel reloads the list from page one.
 */
package com.rallaren.owner.view.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.GroupMylistAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.GroupExitModel;
import com.rallaren.owner.model.GroupMyListModel;
import com.rallaren.owner.model.GroupOrderModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的拼好货：我参加的团购订单，可退出正在进行的团购、联系商家
 */
public class GroupMyListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	public final String TAG = this.getClass().getSimpleName();
	private Context context;
	private ListView lv_mylist;
	private PullToRefreshView pl_refreshView;
	private RelativeLayout rl_notData;
	private GroupMylistAdapter adapter;
	private MyParser parser;
	private List<GroupOrderModel> orders;
	/**
	 * The 1-based page to request; onFooterRefresh increments it ahead of the request, and it is
	 * rolled back when that load fails or returns nothing.
	 */
	private int pageNo = 1;
	private final int pageSize = 15;
	/**
	 * Total pages from the last successful reply, 0 until the first one arrives.
	 */
	private int pageCount;
	/**
	 * True means the next list reply replaces orders; false means it is appended.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_mylist);
		super.onCreate(savedInstanceState);
		// A restored instance does not rebuild its list here and calls startMain instead.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
			requestData();
		}
	}

	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_group_mylist));
		lv_mylist = (ListView) findViewById(R.id.lv_mylist);
		pl_refreshView = (PullToRefreshView) findViewById(R.id.pl_refreshView);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		adapter = new GroupMylistAdapter(context, this);
		lv_mylist.setAdapter(adapter);
		lv_mylist.setOnItemClickListener(this);
		pl_refreshView.setOnHeaderRefreshListener(this);
		pl_refreshView.setOnFooterRefreshListener(this);
		pl_refreshView.setShowTimeGone(false);
		// Pull-up stays off until a reply shows that more pages remain.
		pl_refreshView.setPULLUPABLE(false);
		parser = new MyParserImpl(new TypeToken<GroupMyListModel>() {
		}.getType());
	}

	/** 请求我的团购订单，刷新时从第一页开始 */
	private void requestData() {
		if (isRefresh) {
			pageNo = 1;
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getLoginName());
		pMap.put("pageNo", pageNo + "");
		pMap.put("pageSize", pageSize + "");
		HttpRequestUtils.postRequest(WarmhomeContants.url_queryGroupOrders, pMap, parser, listHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		// The loading dialog is made non-cancelable until listHandler closes it.
		WarmhomeUtils.setCancelable(false);
	}

	Handler listHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, on every path through the reply.
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			GroupMyListModel data = rMap == null ? null : (GroupMyListModel) rMap.get("data");
			// A missing reply or an empty code counts as a request failure; any code other than
			// 001 shows the server's own message.
			if (data == null || WarmhomeUtils.isEmpty(data.code)) {
				failOpt(WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else if (!"001".equals(data.code)) {
				failOpt(data.msg);
			} else {
				pageCount = data.pageCount;
				List<GroupOrderModel> list = data.orders;
				if (isRefresh) {
					// A null list becomes an empty one, so orders is never null after a refresh
					// and the empty view appears.
					orders = list != null ? list : new ArrayList<GroupOrderModel>();
					rl_notData.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.setDatas(orders);
				} else if (list != null && list.size() > 0) {
					orders.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// An empty later page undoes the increment made in onFooterRefresh, so the
					// next pull-up asks for the same page again.
					pageNo--;
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
				}
				// Pull-up stays enabled only while pages remain; for example, after page 3 of
				// pageCount 3 it is disabled.
				pl_refreshView.setPULLUPABLE(pageNo < pageCount);
			}
		}
	};

	/** 刷新失败清空列表，加载更多失败则页码退回 */
	private void failOpt(String content) {
		// A failed refresh shows the empty view, while a failed page load undoes the page
		// increment so the same page can be retried.
		if (isRefresh) {
			adapter.clearDatas();
			rl_notData.setVisibility(View.VISIBLE);
		} else {
			pageNo--;
		}
		WarmhomeUtils.toast(context, content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exit:// 退出团购
			// The clicked view's tag is read as an index into orders.
			exitDialog(orders.get((Integer) v.getTag()));
			break;
		case R.id.tv_callBusiness:// 联系商家
			String tel = orders.get((Integer) v.getTag()).consumerTel;
			if (WarmhomeUtils.isEmpty(tel)) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_notAgentPnone));
			} else {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	private void exitDialog(final GroupOrderModel order) {
		ConfirmDialog.show(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureCancelOrder),
				new Runnable() {
					@Override
					public void run() {
						// The order is captured when the dialog is built, so the id sent is the
						// one the user tapped.
						cancelGroupOrder(order.id);
					}
				});
	}

	/** 退出团购，成功后重新加载列表 */
	private void cancelGroupOrder(String orderId) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("orderId", orderId);
		pMap.put("mobile", WarmhomeContants.userInfo.getLoginName());
		HttpRequestUtils.postRequest(WarmhomeContants.url_cancelGroupOrder, pMap, new MyParserImpl(new TypeToken<GroupExitModel>() {
		}.getType()), cancelHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
	}

	Handler cancelHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			GroupExitModel result = rMap == null ? null : (GroupExitModel) rMap.get("data");
			if (result == null || WarmhomeUtils.isEmpty(result.code)) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else if ("001".equals(result.code)) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_succeedOperation));
				// Reloads from page one so the list reflects the cancel; pages loaded beyond the
				// first are dropped.
				isRefresh = true;
				requestData();
			} else {
				LogUtil.w(TAG, result.msg);
				WarmhomeUtils.toast(context, result.msg);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(context, GroupDetailActivity.class);
		it.putExtra("activityId", orders.get(position).activity.id);
		startActivity(it);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isRefresh = true;
		requestData();
		// Completion is signalled at once rather than when the reply arrives, and the loading
		// dialog covers the wait.
		view.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: pageNo 2 with pageCount 2 becomes 3, exceeds the count, and is set back to 2
		// with a toast instead of a request.
		pageNo++;
		if (pageNo > pageCount) {
			pageNo--;
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
		} else {
			// This is the only place isRefresh turns false, which makes listHandler append this
			// page.
			isRefresh = false;
			requestData();
		}
		view.onFooterRefreshComplete();
	}
}
