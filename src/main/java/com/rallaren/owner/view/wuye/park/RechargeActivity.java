/*
 * Lets the user renew a parking month card. It shows the card's plate number and end time, loads
 * the card's renewal options into a grid, and on confirm runs a chain of POST requests. The chosen
 * option's month and amount create an order; a returned orderId and orderNo then trigger a request
 * for the payment settings. If any of isAli, isWft or isWx is "Y", the order is handed to
 * BillPayActivity. Each request builds a fresh Handler whose handleMessage gets the parsed
 * response. The pay screen's BackType result picks between a self-closing success dialog and
 * reloading the options.
 */
package com.rallaren.owner.view.wuye.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.RechargeAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.MonthCardListModel;
import com.rallaren.owner.model.PayStatusModel;
import com.rallaren.owner.model.RechargeModel;
import com.rallaren.owner.model.RechargePayModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.wuye.bill.BillPayActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 月卡续充
 * 
 */
@SuppressWarnings("unchecked")
public class RechargeActivity extends BaseActivity implements View.OnClickListener{
	
	public final String TAG = getClass().getSimpleName();
	public Context context;
	public Intent intent;
	@Bind(R.id.btn_titleBar_right)Button btn_titleBar_right;
	@Bind(R.id.rl_recharge_layoutSure)RelativeLayout rl_recharge_layoutSure;
	@Bind(R.id.gv_recharge_month)GridView gv_recharge_month;
	@Bind(R.id.bt_recharge_sure)Button bt_recharge_sure;
	@Bind(R.id.tv_recharge_carNum)TextView tv_recharge_carNum;
	@Bind(R.id.tv_recharge_toDate)TextView tv_recharge_toDate;
	
	/**
	 * Each numbered group of url, Gson type, parser and handler serves one request: 1 loads the
	 * renewal options, 2 creates the order, 3 fetches the payment settings. A parser's type must
	 * match the BaseDataModel cast made in its group's handler.
	 */
	private String url1;
	private Type type1;
	private MyParser parser1;
	private Handler handler1;
	
	private String url2;
	private Type type2;
	private MyParser parser2;
	private Handler handler2;
	
	private String url3;
	private Type type3;
	private MyParser parser3;
	private Handler handler3;
	/**
	 * Used only to dismiss the success dialog after a delay; onDestroy drops anything still
	 * pending on it.
	 */
	private final Handler payResultHandler = new Handler();//支付结果延时关闭
	
	private BaseDataModel<RechargeModel> rechargeDataModels;
	private BaseDataModel<RechargePayModel> baseDataModel1;
	private BaseDataModel<PayStatusModel> baseDataModel;
	
	private RechargeAdapter rechargeAdapter;
	/**
	 * Options from the latest successful query; positionSelected indexes into this list.
	 */
	private ArrayList<RechargeModel.RechargeList> mapList;
	private MonthCardListModel monthCard;
	private RechargePayModel rechargePayModel;
	/**
	 * -1 means no option is chosen. requestData resets it on every reload, so an index from an
	 * older list is never used against a new one.
	 */
	private int positionSelected = -1;
	/**
	 * Gates the loading dialog only in requestData and requestOrderPayData; requestPayStatus shows
	 * the dialog unconditionally.
	 */
	private boolean isShowLoading = true;
	/**
	 * orderId is forwarded to BillPayActivity, while orderNo is only checked for being non-empty
	 * before payment settings are requested.
	 */
	private String orderId;
	private String orderNo;
	public static final int requestCode_payType = 1;
	private Dialog payResultDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 布局
		setContentView(R.layout.activity_carmanage_recharge);
		super.onCreate(savedInstanceState);
		
		// A non-null saved state means the system is recreating the activity. This path calls
		// startMain() instead of binding views and loading data, so context, monthCard and the
		// request fields stay unset.
		if(savedInstanceState != null)
		{
			// 异常发生时处理
			startMain();
		}
		else
		{
			//butterknife绑定控件
			ButterKnife.bind(this);
			context = this;
			// If the "MonthCard" extra is absent, initView leaves the card fields empty and sends
			// no request, so the grid stays empty.
			monthCard = (MonthCardListModel) getIntent().getSerializableExtra("MonthCard");
			initView();
		}
	}
	
	//界面处理
	private void initView()
	{
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_recharge));
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_rechargeRecord));
		btn_titleBar_right.setVisibility(View.VISIBLE);
		btn_titleBar_right.setOnClickListener(this);
		bt_recharge_sure.setOnClickListener(this);
		
		// All three request methods read these url and parser fields, so they assume initView has
		// already run.
		url1 = WarmhomeContants.url_queryRecharge;
		type1 = new TypeToken<BaseDataModel<RechargeModel>> () {} .getType();
		parser1 = new MyParserImpl(type1);
		
		url2 = WarmhomeContants.url_goPay;
		type2 = new TypeToken<BaseDataModel<RechargePayModel>> () {} .getType();
		parser2 = new MyParserImpl(type2);
		
		url3 = WarmhomeContants.url_bill_payCommunitySet;
		type3 = new TypeToken<BaseDataModel<PayStatusModel>> () {} .getType();
		parser3 = new MyParserImpl(type3);
		
		// The adapter starts empty and is filled only by handler1.
		rechargeAdapter = new RechargeAdapter(context);
		gv_recharge_month.setAdapter(rechargeAdapter);
		
		if(monthCard != null)
		{
			tv_recharge_carNum.setText(monthCard.getPlateNo());
			tv_recharge_toDate.setText(monthCard.getEndTime());
			requestData();
		}
	}
	
	//网络请求
	private void requestData()
	{
		// Clears any previous choice before the list is reloaded.
		positionSelected = -1;
		// With error "0" and a non-empty list, it shows the confirm area and fills the grid. A
		// null or empty list hides the area and shows a "no items" toast. Any other error code
		// toasts the server message and leaves visibility unchanged. A null map or model gives the
		// generic failure toast. The loading dialog is cancelled on every path.
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if(rMap != null)
				{
					rechargeDataModels = (BaseDataModel<RechargeModel>) rMap.get("data");
					if(rechargeDataModels != null)
					{
						String error = rechargeDataModels.getError();
						String errorMessage = rechargeDataModels.getErrorMessage();
						RechargeModel rechargeModel = rechargeDataModels.getData();
						if("0".equals(error))
						{
							if(rechargeModel != null)
							{
								mapList = rechargeModel.getMapList();
								if(mapList != null && mapList.size() > 0)
								{
									isData(true);
									rechargeAdapter.setDatas(mapList);
									rechargeAdapter.notifyDataSetChanged();
								}else {
									isData(false);
									WarmhomeUtils.toastFromResources(context, R.string.string_shopping_notItemData);
								}
							}else {
								isData(false);
								WarmhomeUtils.toastFromResources(context, R.string.string_shopping_notItemData);
							}
						}else {
							WarmhomeUtils.toast(context, errorMessage);
							LogUtil.w(TAG, errorMessage);
						}
					}else 
					{
						WarmhomeUtils.toastRequestFailure(RechargeActivity.this.context,TAG);
					}
				}else 
				{
					WarmhomeUtils.toastRequestFailure(RechargeActivity.this.context,TAG);
				}
				WarmhomeUtils.cancelDialog();
			}
		};
		
		// When offline, no request is sent and no dialog is shown, so there is nothing to cancel.
		if(!WarmhomeUtils.ifConnectNet(context))
		{
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		}else 
		{
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("cardId", monthCard.getCardId());
			if(isShowLoading)
			{
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
				WarmhomeUtils.setCancelable(false);
			}
			
			// handler1 reads the response from msg.obj as a Map and takes the parsed model from
			// its "data" key.
			HttpRequestUtils.postRequest(url1, pMap, parser1, handler1, context);
		}
	}
	
	/**
	 * 是否有数据
	 * @param isHasData true,有数据；false,无数据
	 */
	private void isData(boolean isHasData)
	{
		// The confirm area is visible only while there are options to pay for.
		if(isHasData)
		{
			rl_recharge_layoutSure.setVisibility(View.VISIBLE);
		}else 
		{
			rl_recharge_layoutSure.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge_sure:
			// A tap on confirm with nothing chosen only shows a hint.
			if(positionSelected == -1)
			{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_hintPayItem));
				return;
			}
			if(monthCard != null && mapList != null && mapList.size() > 0)
			{
				// The option's month is sent as chargeCount and its amount as amount; the amount
				// is also passed on to the payment screen.
				requestOrderPayData(mapList.get(positionSelected).month,mapList.get(positionSelected).amount);
			}
			break;
			
		case R.id.btn_titleBar_right:
			intent = new Intent(context,RechargeRecordActivity.class);
			startActivity(intent);
			break;
			
		// The tapped grid item's tag must hold its Integer index, or the cast fails. On a first
		// tap on item 2, positionSelected goes from -1 to 0, the adapter gets (0, 2) as old and
		// new selection, and positionSelected becomes 2.
		case R.id.rl_recharge_layout:
			int position = (Integer)v.getTag();
			if(positionSelected == -1)
			{
				positionSelected = 0;
			}
			if(rechargeAdapter != null)
			{
				rechargeAdapter.setSelectedPosition(positionSelected,position);
				rechargeAdapter.notifyDataSetChanged();
			}
			positionSelected = position;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 请求月卡充值下单接口
	 * @param month 充值月数
	 * @param money 交易金额
	 */
	private void requestOrderPayData(final String month,final String money)
	{
		// On success with both ids present, this handler leaves the loading dialog open;
		// requestPayStatus and handler3 close it. A non-"0" error toasts resMsg from the data
		// rather than errorMessage, and shows no toast when the data is null.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if(rMap != null)
				{
					baseDataModel1 = (BaseDataModel<RechargePayModel>) rMap.get("data");
					if(baseDataModel1 != null)
					{
						String error = baseDataModel1.getError();
						String errorMessage = baseDataModel1.getErrorMessage();
						if("0".equals(error))
						{
							rechargePayModel = baseDataModel1.getData();
							if(rechargePayModel != null)
							{
								orderId = rechargePayModel.getOrderId();
								orderNo = rechargePayModel.getOrderNo();
								if(!WarmhomeUtils.isEmpty(orderId) && !WarmhomeUtils.isEmpty(orderNo))
								{
									//请求支付方式列表
									Log.i("print", "orderId:" + orderId);
									requestPayStatus(money);
								}else 
								{
									WarmhomeUtils.cancelDialog();
									LogUtil.w(TAG, errorMessage);
								}
							}else 
							{
								WarmhomeUtils.cancelDialog();
								LogUtil.w(TAG, errorMessage);
							}
						}else 
						{
							WarmhomeUtils.cancelDialog();
							rechargePayModel = baseDataModel1.getData();
							if(rechargePayModel != null)
							{
								WarmhomeUtils.toast(context, rechargePayModel.getResMsg());
								LogUtil.w(TAG, rechargePayModel.getResMsg());
							}
						}
					}else 
					{
						WarmhomeUtils.cancelDialog();
						WarmhomeUtils.toastRequestFailure(RechargeActivity.this.context,TAG);
					}
				}else 
				{
					WarmhomeUtils.cancelDialog();
					WarmhomeUtils.toastRequestFailure(RechargeActivity.this.context,TAG);
				}
			}
		};
		
		if(!WarmhomeUtils.ifConnectNet(context))
		{
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		}else 
		{
			HashMap<String, String> pMap = new HashMap<String, String>();
			// monthCard is non-null here, because the confirm case checks it before calling.
			pMap.put("cardId", monthCard.getCardId());
			pMap.put("chargeCount", month);
			pMap.put("amount", money);
			if(isShowLoading)
			{
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
				WarmhomeUtils.setCancelable(false);
			}
			
			HttpRequestUtils.postRequest(url2, pMap, parser2, handler2, context);
		}
	}
	
	
	/**
	 * 请求系统设置支付配置信息
	 */
	private void requestPayStatus(final String money)
	{
		// The order is handed to BillPayActivity only when the settings load with error "0" and at
		// least one of isAli, isWft or isWx is "Y". Otherwise a toast or log explains why nothing
		// opens.
		handler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if(rMap != null)
				{
					baseDataModel = (BaseDataModel<PayStatusModel>) rMap.get("data");
					if(baseDataModel != null)
					{
						String error = baseDataModel.getError();
						String errorMessage = baseDataModel.getErrorMessage();
						if("0".equals(error))
						{
							PayStatusModel payStatusModel = baseDataModel.getData();
							if(payStatusModel != null)
							{
								String isAli = payStatusModel.getIsAli();
								String isWft = payStatusModel.getIsWft();
								String isWx = payStatusModel.getIsWx();
								
								// The first test catches all three flags being empty; the second
								// catches flags that are present but none of which is "Y". Both
								// lead to the same "no payment style" toast.
								if(WarmhomeUtils.isEmpty(isAli) && WarmhomeUtils.isEmpty(isWft)
										&& WarmhomeUtils.isEmpty(isWx))
								{
									WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notPayStyle));
								}else if(!"Y".equals(isAli) && !"Y".equals(isWft) && !"Y".equals(isWx))
								{
									WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notPayStyle));
								}else 
								{
									// The pay screen receives the order id, the amount as a String
									// and all three flags exactly as returned.
									intent = new Intent(context,BillPayActivity.class);
									intent.putExtra("orderId", orderId);
									intent.putExtra("payAmount", money);
									intent.putExtra("isAli", isAli);
									intent.putExtra("isWft", isWft);
									intent.putExtra("isWx", isWx);
									startActivityForResult(intent, requestCode_payType);
								}
							}else 
							{
								LogUtil.w(TAG, errorMessage);
							}
						}else 
						{
							WarmhomeUtils.toast(context, errorMessage);
							LogUtil.w(TAG, errorMessage);
						}
					}else 
					{
						WarmhomeUtils.toastRequestFailure(RechargeActivity.this.context,TAG);
					}
				}else 
				{
					WarmhomeUtils.toastRequestFailure(RechargeActivity.this.context,TAG);
				}
				// The dialog is cancelled on every path, including the one that has just started
				// BillPayActivity.
				WarmhomeUtils.cancelDialog();
			}
		};
		
		if(!WarmhomeUtils.ifConnectNet(context))
		{
			// The loading dialog from the order request is still showing at this point, so it is
			// cancelled before returning.
			WarmhomeUtils.cancelDialog();
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		}else 
		{
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
			WarmhomeUtils.setCancelable(false);
			// The payment-settings request sends no parameters.
			HttpRequestUtils.postRequest(url3, null, parser3, handler3, context);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than RESULT_OK is ignored, including the case where the pay screen
		// is closed without a result.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) {
			//支付方式
			case requestCode_payType:
			{	
				if(data != null)
				{
					// A missing BackType reads as 0, which matches no branch, so nothing happens.
					int backType = data.getIntExtra("BackType", 0);
					if(backType == 1)  //支付成功
					{
						// On success the options are not reloaded; only the dialog is shown.
						payResultDialog();
					}else if(backType == 2)  //支付取消
					{
						WarmhomeUtils.toastFromResources(context, R.string.string_bill_payCancelRemind);
						requestData();  //刷新列表
					}else if(backType == 3)  //支付失败
					{
						WarmhomeUtils.toastFromResources(context, R.string.string_bill_payFailureRemind);
						requestData();  //刷新列表
					}
				}
			}
			break;
			
			
			default:
				break;
			}
		}
	}
	
	/**
	 * 支付结果弹框
	 */
	private void payResultDialog()
	{
		// Each call builds a new dialog, and the field keeps only the latest one for the delayed
		// dismiss.
		payResultDialog = new Dialog(context, R.style.MyDialog);
		payResultDialog.setContentView(R.layout.layout_dialog_common4);
		TextView tv_dialog_content = (TextView) payResultDialog.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_bill_paySucceed));
		// The dialog is not cancelable, so only the delayed runnable below closes it.
		payResultDialog.setCancelable(false);
		payResultDialog.show();
		
		// Dismisses the dialog 3000 ms after it is shown.
		payResultHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(payResultDialog != null)
				{
					payResultDialog.dismiss();
				}
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// Removes a pending dismiss so it cannot run after the activity is destroyed.
		payResultHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
