/*
 * Shows the signed-in user's coupons in a paged list, filtered by one of three status tabs, and
 * lets the user redeem an exchange code from a dialog. Each load posts mobile, status, pageNo and
 * pageSize to the coupon query URL, and dataHandler either replaces the rows (ISREFRESH true) or
 * appends the next page. The scroll listener, tab switches and successful redemptions all share
 * pageNo, ISREFRESH, status and myList, so each of them sets ISREFRESH and pageNo before calling
 * requestServerData. The activity is also the click listener for its title button, its tabs, its
 * rows and the dialogs it opens, and onClick sends every one of these clicks to its own case by
 * view id.
 */
package com.rallaren.owner.view.usercenter.mycoupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MyCouponsListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.RemindInfoDialog;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.CouponsExchangeModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyCouponsListParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.shequgou.ShoppingActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 */
public class MyCouponsListActivity extends BaseActivity implements View.OnClickListener{


	public final String  TAG = this.getClass().getSimpleName();

	private Button btn_titleBar_right;								//bar栏兑换按钮
	private TextView tv_status_unused;								//未使用
	private TextView tv_status_used;								//已使用	
	private TextView tv_status_invalid;								//已过期

	private ImageView iv_status_unused;								//未使用 ，选中框
	private ImageView iv_status_used;								//已使用 ，选中框
	private ImageView iv_status_invalid;								//已过期，选中框

	private ListView lv_mycoupons;
	private MyCouponsListAdapter myCouponsAdapter;
	/**
	 * Created anew on each title-button tap; the dialog's sure and cancel cases in onClick act on
	 * whichever instance is current.
	 */
	private CouponsExchangeDialog couponsDialog;
	private  Context context;
	private CouponsExchangeModel couponsExchangeModel;
	/**
	 * Rows for the current status. It stays null until the first successful response, is replaced
	 * on refresh and is appended to in place on load-more.
	 */
	private List<HashMap<String, String>> myList;
	private RemindInfoDialog remindInfoDialog;
	private CouponsExchangeResultDialog resultDialog;

	private RelativeLayout rl_nodata;           //加载无数据层
	public Intent intent;

	/**
	 * Replaced by a new Handler on every redemption request.
	 */
	private Handler mHandler;
	private Type type;
	private MyParser parser;
	
	/**
	 * One-based page number. The scroll listener raises it before a load-more, a failed load-more
	 * lowers it again, and a tab change or successful redemption resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Also the threshold for paging: load-more is only tried once myList holds at least this many
	 * rows.
	 */
	private final int pageSize = 15;
	/**
	 * Taken from the server's pageCount on each successful response; it is zero before the first
	 * one.
	 */
	private int totalPage;
	private boolean ISREFRESH = true;		  //true代表刷新，false代表加载
	
	public static final int STATUS_UNUSED = 0;
	public static final int STATUS_USED = 1;
	public static final int STATUS_INVALID = 2;
	/**
	 * Sent as the "status" request parameter and passed to the adapter; it always holds one of the
	 * three constants above.
	 */
	private int status = STATUS_UNUSED;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_mycouponslist);
		super.onCreate(savedInstanceState);

		// A restored instance does not build the list; it calls startMain instead, so context,
		// views and requests are never set up on that path.
		if(savedInstanceState!=null){
			startMain();
		}else{
			// Must be assigned before initView, because initView and every request read context.
			this.context = this;
			initView();
			// The first load uses the field defaults: page 1, the unused tab and refresh mode.
			requestServerData(true);
		}
	}

	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);
		
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_myConpons_name));
		
		btn_titleBar_right = (Button)findViewById(R.id.btn_titleBar_right);
		btn_titleBar_right.setVisibility(View.VISIBLE);
		btn_titleBar_right.setOnClickListener(this);
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context, R.string.string_myConpons_exchange));
		btn_titleBar_right.setTextColor(getResources().getColor(R.color.juhuangse));
		
		tv_status_unused= (TextView)findViewById(R.id.tv_status_unused);
		tv_status_used= (TextView)findViewById(R.id.tv_status_used);
		tv_status_invalid= (TextView)findViewById(R.id.tv_status_invalid);
		tv_status_unused.setOnClickListener(this);
		tv_status_used.setOnClickListener(this);
		tv_status_invalid.setOnClickListener(this);
		iv_status_unused = (ImageView)findViewById(R.id.iv_status_unused);
		iv_status_used = (ImageView)findViewById(R.id.iv_status_used);
		iv_status_invalid = (ImageView)findViewById(R.id.iv_status_invalid);
		// The initial highlight matches the default STATUS_UNUSED; later tab changes go through
		// changeStatusColor.
		tv_status_unused.setTextColor(getResources().getColor(R.color.juhuangse));
		iv_status_unused.setVisibility(View.VISIBLE);
		
		lv_mycoupons = (ListView)findViewById(R.id.lv_mycoupons);
		myCouponsAdapter = new MyCouponsListAdapter(context);
		myCouponsAdapter.setStatus(status);
		lv_mycoupons.setAdapter(myCouponsAdapter);
		
		rl_nodata = (RelativeLayout)findViewById(R.id.rl_notData);
		
		setOnScrollListener();
	}
	
	/**
	 * listView滚动事件,滚动到最后一条自动加载数据
	 */
	private void setOnScrollListener () {
		lv_mycoupons.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The check runs only when scrolling stops, so a single fling starts at most one
				// load.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					//判断滚动到最后一行
					if(view.getLastVisiblePosition() == (view.getCount() -1)) {
						//如果集合的大小等于pageSize 15
						//说明有下一页数据
						if(myList != null && myList.size() >= pageSize) {
							// Example: pageNo 2 and totalPage 2 gives 3, which is over the limit,
							// so pageNo goes back to 2 and a no-more-data toast shows. With
							// totalPage 3, page 3 is requested in append mode.
							pageNo++;
							if(pageNo > totalPage) {
								pageNo--;
								WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
							} else {
								ISREFRESH = false;
								requestServerData(true);
							}
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				

			}
		});
	}

	/**
	 * The response arrives on dataHandler. showBackResult passes false, so its reload runs with no
	 * loading spinner while the result dialog is open.
	 */
	private void requestServerData (boolean isShowLoading) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Reads the static user info, which must already be set when this activity runs.
		pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
		pMap.put("status", status+"");
		pMap.put("pageNo", pageNo+"");
		pMap.put("pageSize", pageSize+"");
		HttpRequestUtils.postRequest(
				WarmhomeContants.queryCoupons, pMap,
				new MyCouponsListParser(), dataHandler, context);
		if (isShowLoading) {
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading),context);
			WarmhomeUtils.setCancelable(false);
		}
	}
	
	/**
	 * Handles the map built by MyCouponsListParser, reading code, msg, pageCount and dataList; the
	 * code "001" means success.
	 */
	Handler dataHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The spinner is closed first on every outcome, even when none was shown.
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					if ("001".equals(code)) {

						 totalPage = (Integer) rMap.get("pageCount");
						ArrayList<HashMap<String, String>> tmyList = (ArrayList<HashMap<String, String>>) rMap.get("dataList");

						// On refresh the parsed list becomes myList. On load-more its rows are
						// added to the existing myList.
						if (ISREFRESH) {
							myList = tmyList;
							myCouponsAdapter.setDatas(myList);
							// The no-data layer is only updated on refresh; appending a page
							// leaves it as it is.
							if(myList != null && myList.size() > 0) {
								rl_nodata.setVisibility(View.GONE);
							} else {
								rl_nodata.setVisibility(View.VISIBLE);
							}
						} else {
							myList.addAll(tmyList);
						}
						myCouponsAdapter.notifyDataSetChanged();
					}else {
						// On a server error, a load-more rolls pageNo back so the next scroll asks
						// for the same page again, while a refresh shows the no-data layer; the
						// toast shows the server's msg.
						if(!ISREFRESH) {
							pageNo--;
						} else {
							rl_nodata.setVisibility(View.VISIBLE);
						}
						WarmhomeUtils.toast(context, (rMap.get("msg")).toString());
					}
				} else {
					// No code in the response is handled the same way, but with a generic failure
					// toast.
					if(!ISREFRESH) {
						pageNo--;
					} else {
						rl_nodata.setVisibility(View.VISIBLE);
					}
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			} else {
				// A null response map takes the same rollback and no-data path as a missing code.
				if(!ISREFRESH) {
					pageNo--;
				} else {
					rl_nodata.setVisibility(View.VISIBLE);
				}
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		};
	};

	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titleBar_right:											//bar栏兑换
			// Passing this makes the dialog's sure and cancel buttons arrive back in this onClick.
			couponsDialog = new CouponsExchangeDialog(context, WarmhomeUtils.getResourcesString(context, R.string.string_myConpons_inputExchangeCodeGet), this);
			couponsDialog.show();
			couponsDialog.setCancelable(false);
			break;

		case R.id.tv_status_unused:												//未使用
			// Tapping the tab that is already selected does nothing, so it does not reload.
			if(status != STATUS_UNUSED) {
				changeStatusColor(tv_status_unused, iv_status_unused, STATUS_UNUSED);
			}
			break;

		case R.id.tv_status_used:												//已使用
			if(status != STATUS_USED) {
				changeStatusColor(tv_status_used, iv_status_used, STATUS_USED);
			}
			break;

		case R.id.tv_status_invalid:											//已过期
			if(status != STATUS_INVALID) {
				changeStatusColor(tv_status_invalid, iv_status_invalid, STATUS_INVALID);
			}
			break;
			
		// An empty code keeps the dialog open and shows a prompt; otherwise the dialog closes and
		// the code is sent for redemption.
		case R.id.btn_dialog_sure:												//确定兑换按钮
			String content = couponsDialog.getEditTextString();
			
			if(WarmhomeUtils.isEmpty(content)){
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_myConpons_inputExchangeCode));
				break;
			}
			
			couponsDialog.cancel();
			getCouponsData(content);

			break;
			
		case R.id.btn_dialog_cancel:											//取消兑换，弹窗消失
			couponsDialog.cancel();
			break;
			
		// Closes the reminder dialog that getCouponsData opens for an unrecognised result code.
		case R.id.btn_dialog_rightButton:										//确定按钮
			remindInfoDialog.cancel();
			break;
			
		// A click on the result dialog's layout closes it.
		case R.id.rl_dialog_layout:												//弹窗消失
			resultDialog.cancel();
			break;

		case R.id.tv_goShop:													//去商家按钮
			// The row's tag is read as an Integer index into myList, and nothing opens unless that
			// row has a non-empty shopId.
			int position = (Integer) v.getTag();
			if(myList != null && !WarmhomeUtils.isEmpty(myList.get(position).get("shopId"))){
				Intent intent=new Intent(context, ShoppingActivity.class);
				intent.putExtra("shopId", myList.get(position).get("shopId"));
				startActivity(intent);
			}
			break;


		default:
			break;
		}
	}
	
	/**
	 * parser请求服务器优惠券兑换数据
	 */
	private void getCouponsData(String consumeCode) {
		
		// Code "001" with a non-empty total amount shows result type 1 with the formatted amount
		// and refreshes the list. The existed code shows type 2 and the isOver code shows type 3.
		// Any other code with a non-empty msg shows a reminder with fixed invalid-code text, and
		// an empty code shows nothing. A null map or missing data shows a failure toast.
		mHandler = new Handler(){
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				WarmhomeUtils.cancelDialog();
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				
				if (rMap!= null&&rMap.get("data")!=null) {
					
					couponsExchangeModel = (CouponsExchangeModel) rMap.get("data");
					if(!WarmhomeUtils.isEmpty(couponsExchangeModel.getCode())){
						
						if(couponsExchangeModel.getCode().equals("001")){				  /**兑换成功  */
							if(!WarmhomeUtils.isEmpty(couponsExchangeModel.getTotalAmount())){
								String money = WarmhomeUtils.getDouble2Num(couponsExchangeModel.getTotalAmount());
								showBackResult(money, 1, true);
							}
						}else if(couponsExchangeModel.getCode().equals(WarmhomeContants.resultCode_coupons_existed)){
							showBackResult("", 2, false);
						}else if(couponsExchangeModel.getCode().equals(WarmhomeContants.resultCode_coupons_isOver)){
							showBackResult("", 3, false);
						}else{
							if(!WarmhomeUtils.isEmpty(couponsExchangeModel.getMsg())){
								remindInfoDialog = new RemindInfoDialog(context, WarmhomeUtils.getResourcesString(context, R.string.string_myConpons_invalidationExchangeCode),"", 
										WarmhomeUtils.getResourcesString(context, R.string.string_text_sure), MyCouponsListActivity.this, false);
								remindInfoDialog.show();
								remindInfoDialog.setCancelable(false);
							}
						}
					}
				}else {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
				}
			};
		};

		// The spinner is shown before the request and closed by mHandler.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading),context);
		WarmhomeUtils.setCancelable(false);
		
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
		pMap.put("consumeCode", consumeCode);
		
		// Builds a parser that turns the response into a CouponsExchangeModel; the type and parser
		// fields are replaced on each call.
		type = new TypeToken<CouponsExchangeModel>(){}.getType() ;
		parser = new MyParserImpl(type);

		HttpRequestUtils.postRequest(WarmhomeContants.url_pickupCoupons, pMap, parser, mHandler,context);
	}
	
	/**
	 *  兑换结果弹窗显示
	 * @param money
	 * @param resultCode
	 */
	private void showBackResult(String money,int resultCode, boolean isRefreshData) {
		// resultCode selects the dialog's content: 1 for success, 2 for already existed, 3 for
		// used up; money is empty for 2 and 3.
		resultDialog = new CouponsExchangeResultDialog(context, money, resultCode, this);
		resultDialog.show();
		resultDialog.setCancelable(true);
		// Only a successful redemption reloads the list, and only while the unused tab is showing.
		if(isRefreshData && status == STATUS_UNUSED) {
			// 从第一页重新加载，避免在已加载的列表后重复追加
			ISREFRESH = true;
			pageNo = 1;
			requestServerData(false);
		}
	}
	
	/**
	 * 切换状态颜色
	 * @param tv
	 * @param iv
	 * @param status
	 */
	private void changeStatusColor(TextView tv,ImageView iv,int status){
		// All three tabs are reset to the normal colour, then only the chosen one is highlighted.
		tv_status_unused.setTextColor(getResources().getColor(R.color.textColorNormal));
		iv_status_unused.setVisibility(View.GONE);
		tv_status_used.setTextColor(getResources().getColor(R.color.textColorNormal));
		iv_status_used.setVisibility(View.GONE);
		tv_status_invalid.setTextColor(getResources().getColor(R.color.textColorNormal));
		iv_status_invalid.setVisibility(View.GONE);
		tv.setTextColor(getResources().getColor(R.color.juhuangse));
		iv.setVisibility(View.VISIBLE);
		// The parameter hides the field, so this.status is needed to store it.
		this.status = status;
		// Clears the old tab's rows at once so they are not shown while the new tab loads; myList
		// is null before any successful load.
		if(myList != null) {
			myList.clear();
			myCouponsAdapter.notifyDataSetChanged();
		}
		myCouponsAdapter.setStatus(status);
		// Switches back to refresh mode from page 1 so the new tab's first page replaces the list.
		ISREFRESH = true;
		pageNo = 1;
		// Hides the no-data layer until the response decides whether to show it.
		rl_nodata.setVisibility(View.GONE);
		requestServerData(true);
	}
}
