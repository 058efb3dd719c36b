/*
 * Shows a community news list split into category tabs, with pull-down refresh, pull-up paging and
 * a detail screen on tap. At startup a dictionary request fetches the tab categories, which are
 * cached locally together with a version number. Once it answers, the tabs are built and the first
 * news page is requested. The isRefresh flag is set by whoever starts a request and tells the
 * shared response handler whether to replace or append rows. pageIndex, totalPage and the tab
 * position are shared between these callbacks.
 */
package com.rallaren.owner.view.wuye.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.NewTopAdapter;
import com.rallaren.owner.adapter.NewsListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.db.services.impl.DicServicesImpl;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.DicModel;
import com.rallaren.owner.parser.impl.DicListParser;
import com.rallaren.owner.parser.impl.NewsListParser;
import com.rallaren.owner.view.main.WarmhomeApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private Context context;
	private final String TAG = getClass().getSimpleName();

	private NewsListAdapter newsListAdapter;
	private ListView news_main_listView;
	
	private RelativeLayout rl_nodata;

	// 上下拉刷新视图
	private PullToRefreshView mPullToRefreshView;

	// 字典dic
	private DicServicesImpl dicServices;
	// 分页索引
	private int pageIndex = 1;
	/**
	 * Set from each list response and used to stop pull-up paging once pageIndex reaches it.
	 */
	private int totalPage;
	// 备注请求模块
	private String sortCode;
	private String region = "01";

	/**
	 * The rows currently shown. After a refresh it is the very list handed to the adapter, so
	 * appending to it or clearing it changes what the adapter shows.
	 */
	private ArrayList<HashMap<String, String>> jxList;
	private ArrayList<DicModel> list;
	private GridView gd_type;
	private NewTopAdapter newTopAdapter;
	/**
	 * Index of the checked tab. It starts at 0 because loadFromLocal marks the prepended first tab
	 * as checked.
	 */
	private int position = 0;
	/**
	 * Row last opened in the detail screen, used by onActivityResult to update that row's hit
	 * count.
	 */
	private int listPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type = 1;
		setContentView(R.layout.activity_news_list);
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state, it hands off to startMain instead of
		// rebuilding the list.
		if (savedInstanceState != null) {
			startMain();
		}else{
			initView();
			// Tabs must be loaded before the first news request, so the news request is started
			// from the dictionary handler rather than here.
			requestType();
		}
	}

	// 初始化试图控件 并设置监听
	private void initView() {
		context = this;
		WarmhomeApp.getInstance().addActivity(this);
		title.setText(getIntent().getStringExtra("title"));

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.news_PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setShowTimeGone(false);

		gd_type = (GridView) findViewById(R.id.gd_type);
		news_main_listView = (ListView) findViewById(R.id.news_main_listView);

		dicServices = new DicServicesImpl();

		newsListAdapter = new NewsListAdapter(this);
		news_main_listView.setAdapter(newsListAdapter);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);
		
		news_main_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Any failure while reading the row's image, such as a missing or non-bitmap
				// drawable, falls back to a null bitmap, so the detail screen still opens.
				Bitmap bitmap;
				try {
					bitmap = ((BitmapDrawable) ((ImageView)view.findViewById(R.id.picUrl)).getDrawable())
							.getBitmap();
					bitmap = WarmhomeUtils.scaleDownBitmap(bitmap, 60, context);
				} catch (Exception e) {
					LogUtil.w(TAG, TAG + ":图片为空");
					bitmap = null;
				}
				Intent it = new Intent(context, NewsDetailActivity.class);
				// Each extra is read from a TextView inside the row view, so the row layout must
				// contain every one of these ids.
				it.putExtra("communityNewsId", ((TextView)view.findViewById(R.id.communityNewsId)).getText().toString());
				it.putExtra("url", ((TextView)view.findViewById(R.id.url)).getText().toString());
				it.putExtra("praise", ((TextView)view.findViewById(R.id.praise)).getText().toString());
				it.putExtra("isPraise", ((TextView)view.findViewById(R.id.isPraise)).getText().toString());
				it.putExtra("isFavourite", ((TextView)view.findViewById(R.id.isFavourite)).getText().toString());
				it.putExtra("title", ((TextView)view.findViewById(R.id.title)).getText().toString());
				it.putExtra("summary", ((TextView)view.findViewById(R.id.summary)).getText().toString());
				it.putExtra("bitmap", bitmap);
				startActivityForResult(it, 0);
				// This is recorded after the launch, which is still before the result can arrive.
				listPosition = position;
			}
		});
	}

	private void requestType() {
		SharedPreferences warmHome = getSharedPreferences("warmHome",Context.MODE_PRIVATE);
		// The stored dictionary version is sent only when isStringRule accepts it. The reply's
		// isNew flag then says whether a fresh list came back.
		String versionNo = warmHome.getString("dic_10017_"+WarmhomeContants.userInfo.getCommunityId(), "");
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("dataType", WarmhomeContants.NEWSTYPE4JX);
		if(WarmhomeUtils.isStringRule(versionNo)){
			pMap.put("versionNo", versionNo);
		}
		HttpRequestUtils.postRequest(WarmhomeContants.updateDicList, pMap,
				new DicListParser(), dicRequestHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	// 请求网络判断
	private void requestNewsList(int type) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		if (type == 0) {
			pMap.put("pageIndex", "1");
		} else {
			// A load-more request pre-increments pageIndex, so with pageIndex 2 it asks for page
			// 3. The handler undoes this increment if the request fails.
			pMap.put("pageIndex", ++pageIndex + "");
		}
		pMap.put("region", region);
		// sortCode stays null until a tab is chosen, so the first request goes out with no
		// category value.
		pMap.put("sortCode", sortCode);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.findCommunityNewsList,
				pMap, new NewsListParser() ,requestHandler, context);
	}

	// 字典回调
	Handler dicRequestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// This closes the dialog opened by requestType. On success, requestNewsList opens its
			// own dialog.
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				// A new dictionary list replaces the local copy, and its version is stored so the
				// next request can send it.
				if ((Integer) rMap.get("isNew") == 1) {
					ArrayList<DicModel> dicList = (ArrayList<DicModel>) rMap
							.get("dicList");
					dicServices.saveDicList(context, "warmhome_01.db",
							null, 3, dicList,
							WarmhomeContants.NEWSTYPE4JX, WarmhomeContants.userInfo.getCommunityId());
					saveDicVersion(WarmhomeContants.NEWSTYPE4JX, String.valueOf(rMap.get("versionNo")));
				}
				loadFromLocal();
				WarmhomeUtils.setViewGroupHeight(news_main_listView,NewsListActivity.this);
				requestNewsList(0);
			} else {
				WarmhomeUtils.cancelDialog();
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
						context, R.string.string_text_toast_failRequest));
			}
		}
	};

	private boolean isRefresh = true;
	Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int matchTotal = (Integer)rMap.get("matchTotal");
				totalPage = (Integer) rMap.get("totalPage");
				if(matchTotal > 0){
					rl_nodata.setVisibility(View.GONE);
					mPullToRefreshView.setPULLUPABLE(true);
					ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) rMap
							.get("data");
					// A refresh replaces the data and resets pageIndex to 1. A load-more appends
					// the new page to the existing rows.
					if (isRefresh) {
						jxList = data;
						pageIndex = 1;
						newsListAdapter.setDatas(data);
					}else{
						jxList.addAll(data);
					}
					newsListAdapter.notifyDataSetChanged();
				}else if(isRefresh){
					if(jxList!= null){
						jxList.clear();
					}
					rl_nodata.setVisibility(View.VISIBLE);
					newsListAdapter.notifyDataSetChanged();
				}
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
						context, R.string.string_text_toast_failRequest));
				// A failed load-more rolls back the pre-incremented pageIndex, so the next pull
				// asks for the same page again.
				if (!isRefresh) {
					pageIndex--;
				}else{
					rl_nodata.setVisibility(View.VISIBLE);
				}
			}
			// The handler cannot tell which gesture started the request, so both spinners are
			// stopped.
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
			WarmhomeUtils.cancelDialog();
		}
	};

	private void loadFromLocal() {
		newTopAdapter = new NewTopAdapter(context);
		gd_type.setAdapter(newTopAdapter);
		list = dicServices.loadFromLocal(this, "warmhome_01.db", null,
				3, WarmhomeContants.NEWSTYPE4JX, null, WarmhomeContants.userInfo.getCommunityId());
		// Prepends a tab with an empty code and marks it checked. Choosing it later sets sortCode
		// to "".
		DicModel d = new DicModel();
		d.setCode("");
		d.setValue(WarmhomeUtils.getResourcesString(context,
						R.string.string_notice_choiceness));
		d.setChecked("1");
		list.add(0,d);
		newTopAdapter.setDatas(list);
		newTopAdapter.notifyDataSetChanged();
		// The column count equals the tab count, so every tab sits in a single row.
		gd_type.setNumColumns(list.size());
		gd_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping the already checked tab does nothing. Example: with tab 0 checked,
				// tapping tab 2 unchecks 0, checks 2, sets sortCode to tab 2's code, refreshes,
				// and stores 2 as position.
				if (position != arg2) {
					(list.get(position)).setChecked("0");
					(list.get(arg2)).setChecked("1");
					newTopAdapter.notifyDataSetChanged();
					sortCode = (list.get(arg2)).getCode();
					isRefresh = true;
					requestNewsList(0);
					position = arg2;
				}
			}

		});
	}
	
	private void saveDicVersion(String name, String version){
		SharedPreferences warmHome = getSharedPreferences("warmHome",Context.MODE_PRIVATE);
		// The key combines the dictionary name with the community id, so each community keeps its
		// own cached version.
		warmHome.edit().putString("dic_" + name+"_"+WarmhomeContants.userInfo.getCommunityId(), version)
				.commit();
	}

	// 上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isRefresh = false;
		// More pages load only while region is "01" and pageIndex is below totalPage, for example
		// page 2 of 3. Otherwise the spinners are simply closed.
		if ("01".equals(region)
				&& pageIndex < totalPage) {
			requestNewsList(1);
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isRefresh = true;
		requestNewsList(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Opening a row counts as one view, so its showHits value goes up by one locally, for
			// example "12" becomes "13", whatever result the detail screen returns.
			jxList.get(listPosition).put("showHits", String.valueOf((Integer.valueOf(jxList.get(listPosition).get("showHits")) + 1)));
			newsListAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
