/*
 * Android screen where the user pays an existing order. onCreate reads orderId, payAmount and type
 * from the launching intent, shows the amount, and posts the order id to the pay-status endpoint;
 * that reply decides which of the WeChat and Alipay rows become visible and clickable. Tapping a
 * row posts an apply request, and its handler passes the returned payment data to Interface4Js.
 * Every onResume posts a status check; when the server reports payStatus "1", it broadcasts
 * PAY_SUCCESS and shows a success dialog whose button leads through start2OrderDetail.
 */
package com.rallaren.owner.view.shequgou.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.Interface4Js;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.OrderPayStatusModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.LLGOrderApplyAliPayParser;
import com.rallaren.owner.parser.impl.LLGOrderApplyWeiPayParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：订单支付
 */
@SuppressLint("HandlerLeak")
public class OrderPayActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Used both as the log tag and as the UMeng page name in onResume and onPause.
	 */
	private final String TAG = OrderPayActivity.class.getSimpleName();
	
	/**
	 * 支付方式 - 普通支付
	 */
	public static final int TYPE_NORMAL = 0;
	
	/**
	 * 支付方式 - 拼团
	 */
	public static final int TYPE_GROUP = 1;
	
	/**
	 * Assigned only in initView; the handlers and request helpers all read it from here.
	 */
	private Context context;
	
	/**
	 * 查询支付状态接口Url
	 */
	private String payStatusUrl = null;
	
	private MyParser parser;
	
	private Type parserType;
	
	/**
	 * A new handler is created on each requestOrderPayStatusData call and handed to the HTTP
	 * helper with the request.
	 */
	private Handler payStatusHandler;
	
	/**
	 * Holds the last parsed pay-status reply; its comma-separated pay modes drive which payment
	 * rows are shown.
	 */
	private OrderPayStatusModel orderPayStatusModel;
	
	private RelativeLayout rl_pay_wechat;
	
	private RelativeLayout rl_pay_alipay;
	
	private TextView tv_pay_amountContent;
	
	private String orderId;
	
	private String payAmount;
	
	/**
	 * Picks the success text in dialog() and decides in start2OrderDetail whether the order detail
	 * screen is opened.
	 */
	private int type;
	
	/**
	 * Kept as a field so the confirm button's listener can dismiss the same dialog it sits in.
	 */
	private Dialog dialog;
	
	/**
	 * 支付渠道
	 */
	private Interface4Js pay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay);
		super.onCreate(savedInstanceState);
		
		// On a restore from saved state, startMain runs instead of initView, so none of the intent
		// extras or views are set up here.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}
	
	}
	
	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);
		context = this;
	    title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_payOrder));
		orderId = getIntent().getStringExtra("orderId");
		payAmount = getIntent().getStringExtra("payAmount");
		// A missing "type" extra defaults to TYPE_NORMAL.
		type = getIntent().getIntExtra("type", TYPE_NORMAL);
		
		//初始化支付
		WarmhomeContants.setMeta(context);
		//初始化支付
		pay = new Interface4Js(context);
		//微支付
		rl_pay_wechat = (RelativeLayout) findViewById(R.id.rl_pay_wechat);
		//支付宝
		rl_pay_alipay = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
		// Both rows stay hidden, with no click listener, until the pay-status reply lists the
		// modes the order allows.
		rl_pay_wechat.setVisibility(View.GONE);
		rl_pay_alipay.setVisibility(View.GONE);
		//支付金额
		tv_pay_amountContent = (TextView) findViewById(R.id.tv_pay_amountContent);
		// Shows the currency sign followed by payAmount as formatted by getDouble2Num.
		tv_pay_amountContent.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+ WarmhomeUtils.getDouble2Num(payAmount));
		//接口请求
		payStatusUrl = WarmhomeContants.url_queryOrderPayStatus;
		//解析获取支付状态model
		parserType = new TypeToken<OrderPayStatusModel>() {
		}.getType();
		//网络请求解析
		parser = new MyParserImpl(parserType);
		// With an empty orderId, no request is sent and both payment rows remain hidden.
		if(!WarmhomeUtils.isEmpty(orderId)){
			requestOrderPayStatusData();
		}
		back.setOnClickListener(this);
	}
	
	/**
	 * Posts orderId to the pay-status URL behind a non-cancelable loading dialog; the handler
	 * closes the dialog and reveals the allowed payment rows.
	 */
	private void requestOrderPayStatusData() {
		payStatusHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				WarmhomeUtils.cancelDialog();
				
				// The parser stores the parsed OrderPayStatusModel under the "data" key.
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					orderPayStatusModel = (OrderPayStatusModel) rMap.get("data");
					if (orderPayStatusModel != null && !WarmhomeUtils.isEmpty(orderPayStatusModel.getCode())) {
						// "001" is the success code; any other code shows the server's message as
						// a toast.
						if ("001".equals(orderPayStatusModel.getCode())) {
							if (!WarmhomeUtils.isEmpty(orderPayStatusModel.getPayModes())) {
								// For example, "1,2" shows both rows, while "2" shows only Alipay.
								// Parts are compared exactly without trimming, so a part such as "
								// 2" matches neither mode.
								String[] payModes = orderPayStatusModel.getPayModes().split(",");
								for (int i = 0; i < payModes.length; i++) {
									//1表示微信支付
									if (payModes[i].equals("1")) {
										rl_pay_wechat.setVisibility(View.VISIBLE);
										rl_pay_wechat.setOnClickListener(OrderPayActivity.this);
									//2表示支付宝支付
									} else if (payModes[i].equals("2")) {
										rl_pay_alipay.setVisibility(View.VISIBLE);
										rl_pay_alipay.setOnClickListener(OrderPayActivity.this);
									}
								}
							}
						} else {
							LogUtil.w(TAG, orderPayStatusModel.getMsg());
							WarmhomeUtils.toast(context, orderPayStatusModel.getMsg());
						}
					} else {
						LogUtil.w(TAG, "服务器返回code为空");
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
					}
				} else {
					LogUtil.w(TAG, "服务器无响应");
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			}
		};
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("orderId", orderId);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		// Stops the user from closing the loading dialog before the handler cancels it.
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(payStatusUrl, pMap, parser, payStatusHandler, context);
		
	}
	

	/**
	 * Both payment rows log the same UMeng event, 40. The back case falls into default, which only
	 * breaks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pay_wechat:
			//UMeng统计:申请微信支付订单
			UMengAnalyticsUtils.statisticsEventCount1(context, 40);
			applyWeiPay();
			break;
		case R.id.rl_pay_alipay:
			//UMeng统计:申请支付宝支付订单
			UMengAnalyticsUtils.statisticsEventCount1(context, 40);
			applyAliPay();
			break;
		case R.id.back:
			start2OrderDetail();
		default :
			break;
		}
	}
	

	/**
	 * Handles the WeChat apply reply; on "001" the "dataMap" built by LLGOrderApplyWeiPayParser is
	 * passed to pay.pay to start the payment.
	 */
	Handler applyWeiPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					if ("001".equals(code)) {
						@SuppressWarnings("unchecked")
						HashMap<String,String> dataMap = (HashMap<String, String>) rMap.get("dataMap");
						pay.pay(dataMap);
					} else {
						LogUtil.w(TAG, rMap.get("msg").toString());
						WarmhomeUtils.toast(context, rMap.get("msg").toString());
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
					WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
				}
			} else {
				LogUtil.w(TAG, "服务器无响应");
				WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	/**
	 * Handles the Alipay apply reply; on "001" the "orderInfo" string is passed to aliPay4LLG.
	 */
	Handler applyAliPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					if ("001".equals(code)) {
						pay.aliPay4LLG(rMap.get("orderInfo").toString());
					} else {
						LogUtil.w(TAG, rMap.get("msg").toString());
						WarmhomeUtils.toast(context, rMap.get("msg").toString());
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
					WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
				}
			} else {
				LogUtil.w(TAG, "服务器无响应");
				WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	/**
	 * Sends the order id, the amount as received in the intent, and driverType "1". The Alipay
	 * request sends the same three parameters.
	 */
	private void applyWeiPay() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("orderId", orderId);
		pMap.put("payAmount", payAmount);
		pMap.put("driverType", "1");
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.applyWeixinPay, pMap, new LLGOrderApplyWeiPayParser(), applyWeiPayHandler, context);
	}
	
	private void applyAliPay() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("orderId", orderId);
		pMap.put("payAmount", payAmount);
		pMap.put("driverType", "1");
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.applyAliPay, pMap,new LLGOrderApplyAliPayParser(), applyAliPayHandler, context);
	}
	
	/**
	 * Handles the status check made on every resume. It cancels no dialog because
	 * checkPayResultFromServer shows none, and failures are only logged, never toasted.
	 */
	Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					if ("001".equals(code)) {
						String payStatus = rMap.get("payStatus").toString();
						// Only payStatus "1" counts as paid. The isFinishing check keeps the
						// success dialog off an activity that is already closing.
						if("1".equals(payStatus) && !OrderPayActivity.this.isFinishing()){
							//UMeng统计:支付成功
							UMengAnalyticsUtils.statisticsEventCount1(context, 41);
							Intent it = new Intent();
							it.setAction("PAY_SUCCESS");
							// Announces the payment to any receiver registered for the
							// "PAY_SUCCESS" action.
							context.sendBroadcast(it);
							dialog();
						}
					} else {
						LogUtil.w(TAG, rMap.get("msg").toString());
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
				}
			} else {
				LogUtil.w(TAG, "服务器无响应");
			}
		}
	};
	
	/**
	 * Posts orderId to queryOrderPayStatus and parses the reply with LLGOrderApplyAliPayParser;
	 * checkHandler reads "code" and "payStatus" from the result.
	 */
	private void checkPayResultFromServer() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("orderId", orderId);
		HttpRequestUtils.postRequest(WarmhomeContants.queryOrderPayStatus, pMap, new LLGOrderApplyAliPayParser(), checkHandler, context);
	}
	
	/**
	 * Reuses the choose-time dialog layout: it shows the exit section and the single bt_sure2
	 * button, and hides the time picker and the rl_sure row. The message depends on type.
	 */
	protected void dialog() {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_choosetime);
		LinearLayout ll_exit = (LinearLayout) dialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time = (LinearLayout) dialog.findViewById(R.id.ll_time);
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		if(type == TYPE_GROUP){
			tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_group_paysuccess));
		}else{
			tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_paySucceed));
		}
		RelativeLayout rl_sure = (RelativeLayout) dialog.findViewById(R.id.rl_sure);
		rl_sure.setVisibility(View.GONE);
		Button bt_sure2 = (Button) dialog.findViewById(R.id.bt_sure2);
		bt_sure2.setVisibility(View.VISIBLE);
		WarmhomeUtils.setDialogWidthAndHeight(dialog, context);
		bt_sure2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				start2OrderDetail();
			}
		});
		dialog.show();
	}
	
	/**
	 * Only TYPE_NORMAL orders open OrderDetailActivity with the order id; for group orders, this
	 * screen just finishes.
	 */
	private void start2OrderDetail(){
		if(type == TYPE_NORMAL){ 
			Intent it = new Intent(context, OrderDetailActivity.class);
			it.putExtra("orderId", orderId);
			startActivity(it);
		}
		finish();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs when the user comes back from the payment app, which is how a finished payment
		// gets noticed and the success dialog shown.
		checkPayResultFromServer();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same route as the on-screen back button and consumes the
		// event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			start2OrderDetail();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
