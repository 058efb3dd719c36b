/*
 * Lists the user's reports page by page and reloads the list on pull-down. requestData gets the
 * page index from a ListPager built over the same list and adapter, then posts the request.
 * requestHandler ends both refresh animations and passes the total and the page's models to the
 * pager. Tapping a row remembers its position and opens the detail screen; a statusName returned
 * from there is written into that same model. A new-report flow that ends with result 1 reloads
 * from the first page.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ReportAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ReportModel;
import com.rallaren.owner.parser.impl.ReportParser;
import com.rallaren.owner.view.common.ListPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的报事列表：分页加载，点击进入报事详情，底部按钮新建报事
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/** 新建报事、报事详情的请求码 */
	private static final int REQUEST_NEW = 1, REQUEST_DETAIL = 2;

	private Context context;
	private PullToRefreshView prv_report;
	private ListView lv_report;
	private RelativeLayout rl_notData;
	private Button btn_report_new;
	private ReportAdapter reportAdapter;
	/**
	 * One list instance is handed to both the adapter and the pager. onItemClick and
	 * onActivityResult index into it, so it must stay the list the adapter shows.
	 */
	private ArrayList<ReportModel> reportModels = new ArrayList<ReportModel>();
	private ListPager<ReportModel> pager;
	/** 进入详情的行，详情返回时更新其状态 */
	private int clickPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_list);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}
	}

	private void initView() {
		context = this;
		// 首次报事后从报事类型界面进入时没有标题
		String mTitle = getIntent().getStringExtra("title");
		// Falls back to the default title when the extra is missing or empty.
		title.setText(WarmhomeUtils.isEmpty(mTitle) ? WarmhomeUtils.getResourcesString(context,
				R.string.string_report_callEstate) : mTitle);

		prv_report = (PullToRefreshView) findViewById(R.id.prv_report);
		lv_report = (ListView) findViewById(R.id.lv_report);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		btn_report_new = (Button) findViewById(R.id.btn_report_new);
		btn_report_new.setOnClickListener(this);

		reportAdapter = new ReportAdapter(context);
		reportAdapter.setDatas(reportModels);
		lv_report.setAdapter(reportAdapter);
		lv_report.setOnItemClickListener(this);
		pager = new ListPager<ReportModel>(reportModels, reportAdapter, rl_notData, prv_report);

		prv_report.setOnHeaderRefreshListener(this);
		prv_report.setOnFooterRefreshListener(this);
		prv_report.setShowTimeGone(false);
		prv_report.setPULLUPABLE(false);

		// The first page is requested as soon as the views are wired.
		requestData(true);
	}

	/**
	 * @param refresh true 第1页，false 下一页
	 */
	private void requestData(boolean refresh) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		// The page index comes from the pager, so paging state lives there rather than in this
		// activity.
		pMap.put("pageIndex", pager.page(refresh));
		pMap.put("matterType", "");
		pMap.put("statusCode", "");
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.url_reportList, pMap, new ReportParser(), requestHandler, context);
	}

	Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			// Both header and footer completion are called for every response, because the handler
			// does not know which pull started the request.
			prv_report.onHeaderRefreshComplete();
			prv_report.onFooterRefreshComplete();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// An empty map is treated the same as null: as a failed request.
			if (rMap != null && rMap.size() > 0) {
				int error = (Integer) rMap.get("error");
				// error 0 is success. Any other value shows the server's errorMessage and leaves
				// the list unchanged.
				if (error == 0) {
					// The total is recorded before the page is shown; onFooterRefresh later asks
					// pager.hasMore.
					pager.setTotal((Integer) rMap.get("total"));
					pager.show((ArrayList<ReportModel>) rMap.get("data"));
				} else {
					WarmhomeUtils.toast(context, (String) rMap.get("errorMessage"));
				}
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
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
			prv_report.onFooterRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_report_new:
			startActivityForResult(new Intent(context, ReportNewTypeActivity.class), REQUEST_NEW);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of the loaded list are ignored.
		if (position < reportModels.size()) {
			clickPosition = position;
			Intent intent = new Intent(context, ReportDetailActivity.class);
			intent.putExtra("flowInstanceId", reportModels.get(position).getFlowInstanceId());
			startActivityForResult(intent, REQUEST_DETAIL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers a reload; other results from the new-report flow leave the
		// list as it is.
		if (requestCode == REQUEST_NEW && resultCode == 1) {
			// 新报事提交成功，重新加载
			requestData(true);
		} else if (requestCode == REQUEST_DETAIL && data != null) {
			// 详情返回最新的处理状态
			String statusName = data.getStringExtra("statusName");
			// The update is skipped when the status is empty, when no row was tapped, or when the
			// position is outside the current list, for example after a reload shrank it.
			if (!WarmhomeUtils.isEmpty(statusName) && clickPosition >= 0 && clickPosition < reportModels.size()) {
				// Only that one model changes and the list is redrawn, without a new request.
				reportModels.get(clickPosition).setStatusName(statusName);
				reportAdapter.notifyDataSetChanged();
			}
		}
	}
}
