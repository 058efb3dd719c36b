/*
 * Shows a paged list of group activities for the user's community, fetched by POST with a page
 * number and page size and shown through an adapter. onCreate binds the views, sets up the parser
 * and list, then requests page 1. Pulling down reloads from page 1, while an upward swipe released
 * at the last row asks for the next page. Replies arrive on listHandler, which replaces or extends
 * the shared activities list depending on isRefresh; a failed request either empties the screen or
 * steps pageNo back. When onCreate receives saved state it calls startMain instead of building the
 * screen.
 */
package com.rallaren.owner.view.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.HomeListHotGroupAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.GroupListModel;
import com.rallaren.owner.model.HomeListHotGroupModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	
	public final String TAG = this.getClass().getSimpleName();
	@Bind(R.id.lv_mylist)
	ListView lv_mylist;
	@Bind(R.id.pl_refreshView)
	PullToRefreshView pl_refreshView;
	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;
	
	private HomeListHotGroupAdapter adapter;
	private Context context;
	private MyParser parser;
	private Type type;
	public Intent intent;
	private String url=null;
	/**
	 * Page number sent with each request, starting at 1; it is raised before a load-more request
	 * and lowered again when that request fails or returns no rows.
	 */
	private int pageNo=1;
	private final int pageSize=15;
	/**
	 * Total page count from the last successful reply; load-more stops once pageNo would pass it.
	 */
	private int pageCount;
	/**
	 * Rows currently listed; a refresh replaces this list, and later pages are appended to it
	 * before the adapter is notified.
	 */
	private List<HomeListHotGroupModel> activities;
	/**
	 * True for a first-page load or pull refresh and false for load-more; it decides whether
	 * replies replace or append rows and how failOpt recovers.
	 */
	private boolean isRefresh=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_list);
		super.onCreate(savedInstanceState);
		
		// With saved state the screen is not rebuilt here: views stay unbound and no request is
		// sent.
		if(null!=savedInstanceState){
			startMain();
		}else{
			ButterKnife.bind(this);
			context=this;
			initView();
			requestData();
		}
	}

	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context,R.string.string_group_list_des));
		url=WarmhomeContants.url_queryGroupActivities;
		
		// Replies are parsed as GroupListModel, which is the type listHandler casts the "data"
		// entry to.
		type=new TypeToken<GroupListModel>(){}.getType();
		parser=new MyParserImpl(type);
		adapter=new HomeListHotGroupAdapter(context);
		lv_mylist.setAdapter(adapter);
		WarmhomeUtils.setViewGroupHeight(lv_mylist, (Activity)context);
		
		pl_refreshView.setOnHeaderRefreshListener(this);
		pl_refreshView.setShowTimeGone(false);
		// Pull-up on the refresh view is turned off; the touch listener below handles loading the
		// next page instead.
		pl_refreshView.setPULLUPABLE(false);
		// Loads the next page when the list is swiped up at its last item
		lv_mylist.setOnTouchListener(new View.OnTouchListener() {
			
			// Y position of the last ACTION_DOWN, compared at ACTION_UP to tell the swipe
			// direction.
			float y=0;
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					y=event.getY();
					break;
				// A smaller Y than at ACTION_DOWN means the finger moved up while the last row was
				// visible.
				case MotionEvent.ACTION_UP:
					if(activities!=null&&activities.size()>0){
						if(lv_mylist.getLastVisiblePosition()==(lv_mylist.getCount() - 1)){
							if(event.getY()<y){
								pageNo++;
								// Example: with pageCount 3 and pageNo 3, pageNo becomes 4 and is
								// set back to 3, and a no-more-data toast is shown instead of a
								// request.
								if(pageNo>pageCount){
									--pageNo;
									WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_text_notMoreData));
								}else{
									isRefresh=false;
									requestData();
								}
							}
						}
					}
					break;
				}
				// Returning false passes the event on to the ListView, so scrolling and row clicks
				// still work.
				return false;
			}
		});
	}

	public void requestData() {
		// A request is sent only when the stored user's community has opened equal to "1";
		// otherwise the empty view is shown and nothing is fetched.
		if(WarmhomeContants.userInfo!=null&&WarmhomeContants.userInfo.getCommunity()!=null&&"1".equals(WarmhomeContants.userInfo.getCommunity().opened)){
			rl_notData.setVisibility(View.GONE);
			pl_refreshView.setVisibility(View.VISIBLE);
			if(isRefresh){
				// A refresh always starts again at page 1, whatever page load-more had reached.
				pageNo=1;
			}
			WarmhomeUtils.showDialog(
					WarmhomeUtils.getResourcesString(context, R.string.string_text_loading),
					context);
			WarmhomeUtils.setCancelable(false);
			HashMap<String, String> pMap=new HashMap<String, String>();
			pMap.put("communityCode",WarmhomeContants.userInfo.getCommunityId());
			pMap.put("pageNo",pageNo+"");
			pMap.put("pageSize",pageSize+"");
			// listHandler is passed in here and reads the result from msg.obj as a map whose
			// "data" entry holds the parsed model.
			HttpRequestUtils.postRequest(url, pMap, parser, listHandler, context);
		}else{
			pl_refreshView.setVisibility(View.GONE);
			rl_notData.setVisibility(View.VISIBLE);
		}
	}
	
	Handler listHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed first, so it goes away on every outcome, failures
			// included.
			WarmhomeUtils.cancelDialog();
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap=(Map<String, Object>) msg.obj;
			if(null!=rMap){
				GroupListModel data=(GroupListModel)rMap.get("data");
				if(null!=data&&!WarmhomeUtils.isEmpty(data.code)){
					// "001" marks success; any other non-empty code shows the server's msg through
					// failOpt.
					if("001".equals(data.code)){
						pageCount=data.pageCount;
						List<HomeListHotGroupModel> list=data.activities;
						if(isRefresh){
							activities=list;
							if(null!=activities&&activities.size()>0){
								pl_refreshView.setVisibility(View.VISIBLE);
								rl_notData.setVisibility(View.GONE);
							}else{
								pl_refreshView.setVisibility(View.GONE);
								rl_notData.setVisibility(View.VISIBLE);
							}
							adapter.setDatas(activities);
						}else{
							if(null!=list&&list.size()>0){
								activities.addAll(list);
								adapter.notifyDataSetChanged();
							}else{
								// An empty later page undoes the pageNo increase, so the next
								// swipe asks for the same page again.
								pageNo--;
								WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_text_notMoreData));
							}
						}
					}else{
						failOpt(data.msg);
					}
				}else{
					failOpt(
							WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			}else{
				failOpt(
						WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	private void failOpt(String content){
		// When a first-page load fails, the rows are cleared and the empty view is shown; when a
		// load-more fails, pageNo is only stepped back.
		if(isRefresh){
			adapter.clearDatas();
			pl_refreshView.setVisibility(View.GONE);
			rl_notData.setVisibility(View.VISIBLE);
		}else{
			--pageNo;
		}
		WarmhomeUtils.toast(context, content);
	}
	
	@OnItemClick(R.id.lv_mylist)
	void onItemClick(int position){
		Intent it=new Intent(context,GroupDetailActivity.class);
		// position indexes activities directly, so it relies on the adapter's rows being in the
		// same order.
		it.putExtra("activityId", activities.get(position).id);
		startActivity(it);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isRefresh=true;
		requestData();
		// The refresh indicators are finished as soon as the request is sent, not when the reply
		// arrives.
		view.onHeaderRefreshComplete();
		view.onFooterRefreshComplete();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the saved-state path, where initView never ran and adapter was
		// never created.
		if(null!=adapter){
			adapter.clearDatas();
		}
	}

}
