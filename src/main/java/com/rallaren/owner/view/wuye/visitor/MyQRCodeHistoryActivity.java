/*
 * Shows the user's visitor-invite history page by page. requestData takes the page index from a
 * ListPager built over the same list the adapter shows and posts it. The handler passes the parsed
 * map straight to pager.answer, leaving result handling to ListPager. Pull-down reloads from the
 * first page; pull-up requests the next page only while pager.hasMore is true.
 */
package com.rallaren.owner.view.wuye.visitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.QRCodeListViewAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ListModel;
import com.rallaren.owner.parser.impl.MyParserImpl2;
import com.rallaren.owner.view.common.ListPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 访客邀请的历史记录（分页）
 */
public class MyQRCodeHistoryActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private Context context;
	private PullToRefreshView prv_visitorHistory;
	private ListView lv_visitorHistory;
	private RelativeLayout rl_notData;
	private QRCodeListViewAdapter adapter;
	/** 已加载的记录 */
	private ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	private ListPager<HashMap<String, String>> pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_visitor_history);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			// initView must run before requestData, because requestData reads pager and context.
			initView();
			requestData(true);
		}
	}

	private void initView() {
		context = this;
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_visitor_history));
		prv_visitorHistory = (PullToRefreshView) findViewById(R.id.prv_visitorHistory);
		lv_visitorHistory = (ListView) findViewById(R.id.lv_visitorHistory);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		adapter = new QRCodeListViewAdapter(context);
		adapter.setDatas(lists);
		lv_visitorHistory.setAdapter(adapter);
		prv_visitorHistory.setMyAdapter(adapter);
		pager = new ListPager<HashMap<String, String>>(lists, adapter, rl_notData, prv_visitorHistory);
		prv_visitorHistory.setOnHeaderRefreshListener(this);
		prv_visitorHistory.setOnFooterRefreshListener(this);
		prv_visitorHistory.setShowTimeGone(false);
		prv_visitorHistory.setPULLUPABLE(false);
	}

	/**
	 * @param refresh true 第1页，false 下一页
	 */
	private void requestData(boolean refresh) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("pageIndex", pager.page(refresh));
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.getSelfVisitorInviteList, pMap,
				new MyParserImpl2(new TypeToken<ListModel<HashMap<String, String>>>() {
				}.getType()), requestHandler, context);
	}

	Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The dialog is closed before the result is handed over, whether the request succeeded
			// or not.
			WarmhomeUtils.cancelDialog();
			pager.answer(context, (Map<String, Object>) msg.obj);
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestData(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (pager.hasMore()) {
			requestData(false);
		} else {
			// No request will follow, so the footer animation is stopped here directly.
			prv_visitorHistory.onFooterRefreshComplete();
		}
	}
}
