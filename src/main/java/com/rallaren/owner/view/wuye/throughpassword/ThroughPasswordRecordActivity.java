/*
 * Shows a paged list of pass-code share records fetched by POST from
 * url_throughPassword_recordList. Pulling down reloads from page 1, pulling up appends the next
 * page, and tapping a record shares it as text. getListData installs a Handler for the parsed
 * response and then sends the request. The Handler either replaces lists or appends to it,
 * depending on isRefresh, and hands the result to the adapter through isData. The two refresh
 * callbacks set isRefresh and isShowingLoading before each call, so those flags decide how the
 * next response is treated.
 */
package com.rallaren.owner.view.wuye.throughpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ThroughPasswordRecordAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.module.myview.SharePopWindow;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ListModel;
import com.rallaren.owner.model.ThroughPasswordRecordModel;
import com.rallaren.owner.model.UserModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl2;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通行密码记录
 * 
 */
public class ThroughPasswordRecordActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	public final String TAG = getClass().getSimpleName();
	@Bind(R.id.rl_common_titleBar)
	RelativeLayout rl_common_titleBar;
	@Bind(R.id.line_transversal_interval)
	View line_transversal_interval;
	@Bind(R.id.prv_common_refreshView)
	PullToRefreshView prv_common_refreshView;
	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;
	@Bind(R.id.lv_common_listView)
	ListView lv_common_listView;

	private Context mContext;
	private SharePopWindow sharePopWindow;
	public Tencent mTencent;
	private ArrayList<ThroughPasswordRecordModel> lists;
	private ThroughPasswordRecordAdapter adapter;
	
	private ListModel<ThroughPasswordRecordModel> models;// 请求返回的对象
	public Intent intent;
	private Type type;
	private MyParser parser;
	private Handler mHandler;// handler返回数据的采集器
	private String url = null;// 请求的URL
	/**
	 * This is true only for the first load; both refresh callbacks clear it, so later loads show
	 * only the pull indicator.
	 */
	private boolean isShowingLoading = true;// 控制加载页面的显示
	/**
	 * The page index of the last response. A refresh asks for page 1, load-more for the next page.
	 */
	private String pageIndex="1";// 返回到界面的不同请求页
	/**
	 * When true, a response replaces lists; when false, its rows are appended.
	 */
	private boolean isRefresh=true;//控制刷新的条件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_refreshlist);
		super.onCreate(savedInstanceState);
		// A recreated activity closes at once, so no request is sent for it.
		if (savedInstanceState!=null) {
			finish();
			return;
		}
		ButterKnife.bind(this);
		mContext = this;
		// 初始化控件
		initView();
		getListData();
	}
    
	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_common_titleBar.setVisibility(View.VISIBLE);
		title.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_throughPassword_record));
		// The cast assumes the refresh view sits in a LinearLayout; the code sets a 10dp top
		// margin on it.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prv_common_refreshView.getLayoutParams();
		int margin = WarmhomeUtils.dip2px(mContext, 10f);
		params.setMargins(0, margin, 0, 0);
		prv_common_refreshView.setLayoutParams(params);
		prv_common_refreshView.setOnHeaderRefreshListener(this);
		prv_common_refreshView.setOnFooterRefreshListener(this);
		// Pull-up stays off until a response reports a matchTotal above 0.
		prv_common_refreshView.setPULLUPABLE(false);
		prv_common_refreshView.setShowTimeGone(false);
		url=WarmhomeContants.url_throughPassword_recordList;
		mTencent = Tencent.createInstance(WarmhomeContants.QQAPI, getApplicationContext());// 腾讯QQ分享
		// The anonymous TypeToken subclass keeps the full generic type, so the parser can build a
		// ListModel of records instead of raw maps.
		type = new TypeToken<ListModel<ThroughPasswordRecordModel>>() {
		}.getType();
		parser = new MyParserImpl2(type);
		adapter=new ThroughPasswordRecordAdapter(mContext);
		lv_common_listView.setAdapter(adapter);
		
	}

	/**
	 * 获取列表数据
	 */

	private void getListData() {
		// A new Handler is made for each request. Because it is created on the UI thread,
		// handleMessage runs there too and may touch views.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				/** 获取数据后 取消对话框 */
				WarmhomeUtils.cancelDialog();
				/** 处理返回的数据 */
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				// The response counts as a success only when the map exists and its "error" value
				// is 0.
				if (rMap != null && ((Integer) rMap.get("error")) == 0) {
					models = (ListModel<ThroughPasswordRecordModel>) rMap.get("data");
					if (models != null) {
						// The page index is taken from the response, so if it reports page 2, the
						// next load-more asks for 3.
						pageIndex=""+models.getPageIndex();
						String matchTotal=""+models.getMatchTotal();
						
						ArrayList<ThroughPasswordRecordModel> datas = models.getListModel();
						if(isRefresh){
							// On refresh, a total above 0 with rows turns on pull-up and replaces
							// lists; a zero total or no rows shows the empty view.
							if (!WarmhomeUtils.isEmpty(matchTotal) && Integer.parseInt(matchTotal) > 0) {
								prv_common_refreshView.setPULLUPABLE(true);
								if (datas!=null) {
									lists=datas;
									isData(true);
								} else {
									isData(false);
								}
							} else {
								isData(false);
							} 
						}else{
							// On load-more, a zero total leaves the list as it is and shows a
							// no-more-data toast. A positive total with no rows changes nothing.
							if (!WarmhomeUtils.isEmpty(matchTotal) && Integer.parseInt(matchTotal) > 0) {
								prv_common_refreshView.setPULLUPABLE(true);
								if (datas!=null) {
									if (lists == null) {
										lists = datas;
									} else {
										lists.addAll(datas);
									}
									isData(true);
								} 
							} else {
								WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext, R.string.string_text_notMoreData));
							}
						}
					} else {

						// This is a success code with no data object, so the server's errorMessage
						// is shown.
						WarmhomeUtils.toast(mContext, rMap.get("errorMessage").toString());
					}
				} else {
					// A failed refresh switches to the empty view, while a failed load-more keeps
					// the rows already shown.
					if (isRefresh) {
						isData(false);
					}
					WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext, R.string.string_text_toast_failRequest));
				}
				// Both indicators are reset whichever gesture started the load, so neither stays
				// spinning.
				prv_common_refreshView.onHeaderRefreshComplete();
				prv_common_refreshView.onFooterRefreshComplete();
			};
		};
		// 显示加载框
		if (isShowingLoading) {
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_loading), mContext);
			// The dialog cannot be dismissed by the user and stays until handleMessage cancels it.
			WarmhomeUtils.setCancelable(false);
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		// A refresh restarts from page 1; load-more asks for the page after the last one received.
		pMap.put("pageIndex", isRefresh ? "1" : String.valueOf(Integer.parseInt(pageIndex) + 1));
		// The parsed result comes back as msg.obj in the handler above.
		HttpRequestUtils.postRequest(url, pMap, parser, mHandler, mContext);
	}
	
	/**
	 * 列表显示控制
	 */
	private void isData( boolean isData) {
		// Switches between the list and the no-data view.
		if(isData){
			prv_common_refreshView.setVisibility(View.VISIBLE);
			rl_notData.setVisibility(View.GONE);
		}else{
			prv_common_refreshView.setVisibility(View.GONE);
			rl_notData.setVisibility(View.VISIBLE);
		}
		// The adapter receives lists in both cases, and lists may still be null before the first
		// rows arrive.
		adapter.setDatas(lists);
		adapter.notifyDataSetChanged();
}
	
	// 上拉刷新
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// Sets the append mode without the loading dialog; pageIndex decides which page comes
			// next.
			isRefresh=false;
			isShowingLoading=false;
			getListData();
		}

		// 下拉刷新
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// Sets the replace mode, and the next request asks for page 1.
			isRefresh=true;
			isShowingLoading=false;
			getListData();
		}

	@Override
	public void onClick(View v) {
		//点击分享通行密码，获取要分享的信息内容
		int pos = (Integer) v.getTag();
		ThroughPasswordRecordModel record=lists.get(pos);
		String shareContent="";
		if(record!=null){
			
			StringBuffer sb = new StringBuffer();
			UserModel userModel = WarmhomeContants.userInfo;
			
			if(userModel!=null&&lists!=null&&lists.size()>0){
				//获得当前社区名称
				
				sb.append(WarmhomeUtils.getResourcesString(mContext,R.string.string_throughPassword_left)+userModel.getCommunityName()
						+WarmhomeUtils.getResourcesString(mContext,R.string.string_throughPassword_right));
				
				// The text follows the same pattern as the other share screen: prefix, then
				// "access:code," plus the expiry label and effectTime for each entry, joined by
				// ";", then the share-content string.
				ArrayList<ThroughPasswordRecordModel.ShareRecordList> dataList = record.getShareRecordList();
				if(dataList!=null&&dataList.size()>0){
					for (int i = 0; i < dataList.size(); i++) {
						sb.append(dataList.get(i).accessName+":"+dataList.get(i).shareCode+",");
						
						sb.append(WarmhomeUtils.getResourcesString(mContext,R.string.string_throughPassword_invalidTimes)+dataList.get(i).effectTime);
						
						if(i!=(dataList.size()-1)){
							sb.append(";");
						}
					}
					
					if(!WarmhomeUtils.isEmpty(sb.toString())){
						sb.append(WarmhomeUtils.getResourcesString(mContext,R.string.string_throughPassword_shareContent));
						shareContent=sb.toString();
					}
				}
			}
		}
		// The popup opens only when the record had share entries and a user is present.
		if(!WarmhomeUtils.isEmpty(shareContent)){
			LogUtil.i("log", "分享内容（通行密码信息）："+shareContent.length());
			sharePopWindow=new SharePopWindow(mContext,mTencent,shareContent);
			// The popup is anchored to the list screen's root layout at the bottom centre.
			sharePopWindow.showAtLocation((View) findViewById(R.id.ll_commonRefreshList_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	
	}
	/**
	 * 将分享结果交给Tencent处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mTencent is null when onCreate finished early on recreation.
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 生命周期销毁
	 */
	@Override
	public void onDestroy() {
		// Adds nothing to the base class.
		super.onDestroy();	
	}
}
