/*
 * Shows the user's orders for one status tab, with paging and pull-to-refresh, plus per-status
 * counts on the tab grid. requestOrders and requestStatusCounts post to the server; orderHandler
 * and countHandler fold the replies into orders and statusList and then notify the adapters.
 * isRefresh and pageNo carry state between calls: a refresh resets to page 1 and replaces the
 * list, while a footer pull increments pageNo and appends. Row buttons either open another screen
 * for a result or confirm a server action, and a success or a return from those screens calls
 * refreshAll.
 */
package com.rallaren.owner.view.shequgou.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.SQGOrderListAdapter;
import com.rallaren.owner.adapter.SQGOrderListStatusAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.OrderListModel;
import com.rallaren.owner.model.OrderListModel.Order;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.CommonParser2;
import com.rallaren.owner.parser.impl.LLGOrderListStatusParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.common.ConfirmDialog;
import com.rallaren.owner.view.shequgou.ShoppingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单：按状态(extra "orderStatus"：0全部 1待付款 2待发货 3待收货 4待评价)分页显示订单，
 * 列表中可取消、付款、联系商家、确认收货、删除、评价
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	public static final String TAG = OrderListActivity.class.getSimpleName();
	/** 订单类型(Order.type)：普通订单 */
	public static String commonOrder = "1";
	/** 订单类型(Order.type)：团购订单 */
	public static String groupOrder = "2";
	/** 从详情、付款、评价返回后刷新列表 */
	private static final int REQUESTCODE_REFRESH = 1;

	private Context context;
	/**
	 * The tab index as a string, "0" to "4". It matches statusList's "status" values and is sent
	 * as the status parameter.
	 */
	private String orderStatus;
	private GridView gv_orderStatus;
	private SQGOrderListStatusAdapter statusAdapter;
	/**
	 * One map per tab, with keys status, selected ("1" or "0") and, once countHandler has run,
	 * count.
	 */
	private ArrayList<HashMap<String, String>> statusList = new ArrayList<HashMap<String, String>>();
	private PullToRefreshView prv_orderList;
	private ListView lv_orderList;
	private RelativeLayout rl_notData;
	private SQGOrderListAdapter adapter;
	private ArrayList<Order> orders = new ArrayList<Order>();
	private MyParser parser;
	/**
	 * The 1-based page of the last request; it is stepped back when a load-more fails or returns
	 * nothing.
	 */
	private int pageNo = 1;
	private final int pageSize = 15;
	/**
	 * Derived from the total in the last successful reply. It is 0 until then, so a footer pull
	 * before any reply is refused.
	 */
	private int totalPage;
	/**
	 * When true, the next reply replaces the list; when false, it is appended.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shequgou2_orderlist);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The activity was recreated by the system, so startMain is called instead of
			// rebuilding the list.
			startMain();
		} else {
			context = this;
			initView();
			// Counts and the first page are requested together; their replies may arrive in either
			// order.
			requestStatusCounts();
			requestOrders();
		}
	}

	private void initView() {
		orderStatus = getIntent().getStringExtra("orderStatus");
		// No extra means the "all" tab, "0".
		if (WarmhomeUtils.isEmpty(orderStatus)) {
			orderStatus = "0";
		}
		for (int i = 0; i < 5; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("status", i + "");
			// Only the tab matching orderStatus starts selected.
			hm.put("selected", orderStatus.equals(i + "") ? "1" : "0");
			statusList.add(hm);
		}
		gv_orderStatus = (GridView) findViewById(R.id.gv_orderStatus);
		statusAdapter = new SQGOrderListStatusAdapter(context);
		statusAdapter.setDatas(statusList);
		gv_orderStatus.setAdapter(statusAdapter);
		gv_orderStatus.setOnItemClickListener(this);

		prv_orderList = (PullToRefreshView) findViewById(R.id.prv_orderList);
		prv_orderList.setOnHeaderRefreshListener(this);
		prv_orderList.setOnFooterRefreshListener(this);
		prv_orderList.setShowTimeGone(false);
		// Load-more stays off until orderHandler learns there is a later page.
		prv_orderList.setPULLUPABLE(false);
		lv_orderList = (ListView) findViewById(R.id.lv_orderList);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		adapter = new SQGOrderListAdapter(context);
		adapter.setDatas(orders);
		lv_orderList.setAdapter(adapter);
		// Built once and reused for every order request; replies are parsed into OrderListModel.
		parser = new MyParserImpl(new TypeToken<OrderListModel>() {
		}.getType());
	}

	/** 各状态的订单数 */
	private void requestStatusCounts() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getLoginName());
		// Only statuses 1 to 4 are requested, so tab 0's count is set only if the reply carries
		// status "0".
		pMap.put("status", "1,2,3,4");
		HttpRequestUtils.postRequest(WarmhomeContants.url_queryOrderStatusCounts, pMap, new LLGOrderListStatusParser(),
				countHandler, context);
	}

	Handler countHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A failure is silent here, and the tab counts keep their previous values.
			if (rMap != null && "001".equals(rMap.get("code")) && rMap.get("data") != null) {
				for (HashMap<String, String> hm : (ArrayList<HashMap<String, String>>) rMap.get("data")) {
					for (HashMap<String, String> status : statusList) {
						// Each reply entry is matched to its tab by status string; entries with no
						// matching tab are ignored.
						if (status.get("status").equals(hm.get("status"))) {
							status.put("count", hm.get("count"));
						}
					}
				}
				statusAdapter.notifyDataSetChanged();
			}
		}
	};

	/** 当前状态的订单，刷新时从第一页开始 */
	private void requestOrders() {
		if (isRefresh) {
			// A refresh always restarts from the first page, whatever was loaded before.
			pageNo = 1;
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getLoginName());
		pMap.put("status", orderStatus);
		pMap.put("pageNo", pageNo + "");
		pMap.put("pageSize", pageSize + "");
		HttpRequestUtils.postRequest(WarmhomeContants.queryOrders, pMap, parser, orderHandler, context);
		// The dialog is closed by orderHandler in every branch.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	Handler orderHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A null map or a missing model both end up as a failed request below.
			OrderListModel model = rMap == null ? null : (OrderListModel) rMap.get("data");
			if (model == null || WarmhomeUtils.isEmpty(model.getCode())) {
				failOpt(WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else if (!"001".equals(model.getCode())) {
				failOpt(model.getMsg());
			} else {
				ArrayList<Order> list = model.getOrders();
				if (!WarmhomeUtils.isEmpty(model.getTotal())) {
					int total = Integer.valueOf(model.getTotal());
					// Ceiling division: a total of 31 with pageSize 15 gives 2 + 1 = 3 pages,
					// while a total of 30 gives exactly 2. An empty total leaves the old totalPage
					// in place.
					totalPage = total / pageSize + (total % pageSize > 0 ? 1 : 0);
				}
				if (isRefresh) {
					orders.clear();
					if (list != null) {
						orders.addAll(list);
					}
					// The empty view is shown only on refresh, when the new list has no rows.
					rl_notData.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
				} else if (list != null && list.size() > 0) {
					orders.addAll(list);
				} else {
					// The load-more came back empty, so the increment from onFooterRefresh is
					// undone and the next pull asks for the same page.
					pageNo--;
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
				}
				adapter.notifyDataSetChanged();
				// Example: on page 2 of 3 load-more stays on; on page 3 it turns off.
				prv_orderList.setPULLUPABLE(pageNo < totalPage);
			}
		}
	};

	/** 刷新失败清空列表，加载更多失败则页码退回 */
	private void failOpt(String content) {
		// On refresh failure the adapter is cleared and the empty view is shown. On load-more
		// failure only pageNo steps back, and the rows already loaded stay.
		if (isRefresh) {
			adapter.clearDatas();
			rl_notData.setVisibility(View.VISIBLE);
		} else {
			pageNo--;
		}
		LogUtil.w(TAG, content);
		WarmhomeUtils.toast(context, content);
	}

	/** 订单有变化：重新加载订单和各状态数量 */
	private void refreshAll() {
		// Set before requestOrders, which reads it to reset pageNo and to choose replace over
		// append.
		isRefresh = true;
		requestOrders();
		requestStatusCounts();
	}

	/** 切换订单状态 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the current tab does nothing. The grid position doubles as the status code
		// because there is one cell per status, 0 to 4; counts are not re-requested here.
		if (!orderStatus.equals(position + "")) {
			orderStatus = position + "";
			for (HashMap<String, String> hm : statusList) {
				hm.put("selected", orderStatus.equals(hm.get("status")) ? "1" : "0");
			}
			statusAdapter.notifyDataSetChanged();
			isRefresh = true;
			requestOrders();
		}
	}

	@Override
	public void onClick(View v) {
		// The view's tag is read as the row index into orders.
		Order order = orders.get((Integer) v.getTag());
		switch (v.getId()) {
		case R.id.rl_view:// 订单详情
			Intent it = new Intent(context, OrderDetailActivity.class);
			it.putExtra("orderId", order.id);
			startActivityForResult(it, REQUESTCODE_REFRESH);
			break;
		case R.id.tv_name:// 进入商店
			Intent shop = new Intent(context, ShoppingActivity.class);
			shop.putExtra("shopId", order.shop.id);
			startActivity(shop);
			break;
		// button2click and button3click hold one of the LLG_ORDER_CLICK actions chosen for that
		// order.
		case R.id.tv_button2:
			buttonClick(order.button2click, order);
			break;
		case R.id.tv_button3:
			buttonClick(order.button3click, order);
			break;
		default:
			break;
		}
	}

	/** 订单按钮：取消、付款、联系商家、确认收货、删除、评价 */
	private void buttonClick(int click, Order order) {
		switch (click) {
		case WarmhomeContants.LLG_ORDER_CLICK_CANCEL:
			dialog(WarmhomeContants.cancelOrder, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureCancelOrder), order.id);
			break;
		case WarmhomeContants.LLG_ORDER_CLICK_PAY: {
			Intent it = new Intent(context, OrderPayActivity.class);
			it.putExtra("orderId", order.id);
			it.putExtra("payAmount", order.payAmount);
			// Only type "2" is paid as a group order; every other type uses TYPE_NORMAL.
			it.putExtra("type", groupOrder.equals(order.type) ? OrderPayActivity.TYPE_GROUP : OrderPayActivity.TYPE_NORMAL);
			startActivityForResult(it, REQUESTCODE_REFRESH);
			break;
		}
		case WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER: {
			// ACTION_DIAL opens the dialer with the shop number filled in and does not place the
			// call.
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.shop.consumerTel));
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			break;
		}
		case WarmhomeContants.LLG_ORDER_CLICK_ARRIVED:
			dialog(WarmhomeContants.confirmReceipt, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureReceivedGoods), order.id);
			break;
		case WarmhomeContants.LLG_ORDER_CLICK_DEL:
			dialog(WarmhomeContants.deleteOrder, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureDeleteOrder), order.id);
			break;
		case WarmhomeContants.LLG_ORDER_CLICK_COMMENT: {
			Intent it = new Intent(context, OrderCommentActivity.class);
			it.putExtra("orderId", order.id);
			startActivityForResult(it, REQUESTCODE_REFRESH);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The request is posted only after the user confirms. Cancel, confirm-receipt and delete all
	 * share operationHandler, so each success simply reloads everything.
	 */
	private void dialog(final String uri, String content, final String orderId) {
		ConfirmDialog.show(context, content, new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> pMap = new HashMap<String, String>();
				pMap.put("orderId", orderId);
				HttpRequestUtils.postRequest(uri, pMap, new CommonParser2(), operationHandler, context);
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
				WarmhomeUtils.setCancelable(false);
			}
		});
	}

	Handler operationHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap == null) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else if ("001".equals(rMap.get("code"))) {
				// Reloads both the list and the tab counts, because the action may move the order
				// to another status.
				refreshAll();
			} else {
				LogUtil.w(TAG, String.valueOf(rMap.get("msg")));
				WarmhomeUtils.toast(context, String.valueOf(rMap.get("msg")));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from detail, pay or comment reloads, whatever the resultCode, including a
		// plain back press.
		if (requestCode == REQUESTCODE_REFRESH) {
			refreshAll();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshAll();
		// Completion is signalled at once, before the reply arrives; the loading dialog covers the
		// wait.
		view.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with totalPage 2 and pageNo 2, pageNo becomes 3, exceeds the total, and goes
		// back to 2 with a toast.
		pageNo++;
		if (pageNo > totalPage) {
			pageNo--;
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
		} else {
			isRefresh = false;
			requestOrders();
		}
		view.onFooterRefreshComplete();
	}
}
