/*
 * Shows a bill's amount with the payment channels the caller enabled, and runs a pay-then-verify
 * loop for one order. A channel tap records the channel in payType and first asks the server for
 * the order's status; only an unpaid status (01) sends the channel's payment request, whose reply
 * hands off to the payment plugin or Interface4Js. Every return to the foreground queries the
 * status again, and the answer decides whether the page finishes with a paid, failed or cancelled
 * BackType extra. pageStayStatus, payType and payStatusCount are the state shared between the
 * taps, onResume and the status handler.
 */
package com.rallaren.owner.view.wuye.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.Interface4Js;
import com.rallaren.owner.common.util.DeviceUtil;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.BillALiPayModel;
import com.rallaren.owner.model.BillPayResultModel;
import com.rallaren.owner.model.BillWFTPayModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.parser.impl.WechatPayParser;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** 账单收款页 */
public class BillPayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Log tag, also passed to the toast helpers.
	 */
	public final String TAG = this.getClass().getSimpleName();
	@Bind(R.id.rl_pay_alipay) RelativeLayout rl_pay_alipay;
	@Bind(R.id.back) ImageView back;
	@Bind(R.id.tv_pay_amountContent) TextView tv_pay_amountContent;
	@Bind(R.id.rl_pay_wechat) RelativeLayout rl_pay_wechat;
	
	/**
	 * Index 1 is the WFT prepay request, 2 the status query, 3 the Ali request and 4 the Wx
	 * request; the same numbering runs through the urls, parsers, handlers and models below.
	 */
	private Type type1;
	private Type type2;
	private Type type3;
	private MyParser parser1;
	private MyParser parser2;
	private MyParser parser3;
	private MyParser parser4;
	private String url1;
	private String url2;
	private String url3;
	private String url4;
	/**
	 * Each handler is replaced on every call of its request method and is created on the UI
	 * thread, so its replies run there.
	 */
	private Handler handler1;
	private Handler handler2;
	private Handler handler3;
	private Handler handler4;
	private BaseDataModel<BillWFTPayModel> baseDataModel1;
	private BaseDataModel<BillPayResultModel> baseDataModel2;
	private BaseDataModel<BillALiPayModel> baseDataModel3;
	private BillWFTPayModel billWFTPayModel;
	private BillALiPayModel billALiPayModel;
	private BillPayResultModel billPayResultModel;
	/**
	 * Set to this only in onCreate's fresh-start branch.
	 */
	public Context context;
	public Intent intent;
	/**
	 * Read from the launch intent; each request posts it as its only parameter, and taps skip the
	 * status query when it is empty.
	 */
	private String  orderId;
	private String payAmount;
	/**
	 * Filled from the WFT reply; both must be non-empty before the plugin is launched.
	 */
	private String	wftPayTokenId,wxKey;
	/**
	 * A channel counts as enabled only when its extra is exactly "Y"; any other value or a missing
	 * extra leaves it disabled.
	 */
	private String isAli,isWft,isWx;
	/**
	 * Last status string from the server, compared against the payStatus constants.
	 */
	private String payResult = "";
	private Interface4Js pay;

	/**注意！判断账单的支付状态直接用下列常量，请勿重新编写代码*/
	/**账单的支付状态: 01为未支付, 02为支付中 ,03为已支付 ,04为已关闭。*/
	public String payStatus_payNotDispose = "01"; //未支付通知状态
	public String payStatus_payDisposed = "02"; //支付中
	public String payStatus_payFinished = "03"; //已支付通知状态
	/**
	 * requestPayResult treats 04 as a failure after a tap and as a cancellation after onResume.
	 */
	public String payStatus_payCancel = "04"; //未支付状态(用户中途取消支付)

	/**支付成功后会传回此参数给用户所在的业务页，收到回传参数后，那边自行控制账单列表的状态更新*/
	public static final int backType_paySucceed = 0x01;   //支付成功
	/**
	 * The caller always gets RESULT_OK; only this BackType extra tells success, cancel and failure
	 * apart.
	 */
	public static final int backType_payCancel = 0x02;   //支付取消(中途取消支付)
	public static final int backType_payFailure = 0x03;   //支付失败

	/**传回0x01是回传支付成功 ， 0x02是回传支付取消(中途取消支付)，0x03是回传支付失败*/
	/**0x01必须有服务器响应为支付成功才能回传，0x02只要有人为触发就能回传*/
	private int payType = 0;
	/**
	 * Gates the non-cancelable loading dialog of the three payment requests; the status query
	 * never shows one.
	 */
	private boolean isShowLoading = true;

	/**1=用户点击发起支付 ， 2=页面回到前台(onResume)*/
	private int pageStayStatus = 0;
	/**支付宝自己出现多次"正在支付"的副页面状态，都要计数，所以要加计数*/
	private int payStatusCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay);
		super.onCreate(savedInstanceState);
		if(null != savedInstanceState){
			// 页面被回收后重建时，不再恢复此页面
			startMain();
		}
		else{
			// Binding must come before initView, which dereferences the bound views.
			ButterKnife.bind(this);
			context = this;
			// The extras are read once here; a missing extra leaves its field null, which the
			// "Y".equals checks treat as disabled.
			orderId = getIntent().getStringExtra("orderId");
			payAmount = getIntent().getStringExtra("payAmount");
			isAli = getIntent().getStringExtra("isAli");
			isWft = getIntent().getStringExtra("isWft");
			isWx = getIntent().getStringExtra("isWx");
			initView();
		}
	}

	/**
	 * Shows only the enabled channels and wires their clicks, then pairs each url with its parser.
	 * A hidden row gets no listener, so a tap cannot select a channel that was not enabled.
	 */
	private void initView(){
		
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_bill_payBill));
		back.setOnClickListener(this);
		// One row serves both WFT and Wx; onClick decides which of the two a tap means.
		if("Y".equals(isWft) || "Y".equals(isWx)){
			rl_pay_wechat.setVisibility(View.VISIBLE);
			rl_pay_wechat.setOnClickListener(this);
		}
		else{
			rl_pay_wechat.setVisibility(View.GONE);
		}
		if("Y".equals(isAli)){
			rl_pay_alipay.setVisibility(View.VISIBLE);
			rl_pay_alipay.setOnClickListener(this);
		}
		else{
			rl_pay_alipay.setVisibility(View.GONE);
		}
		
		url1=WarmhomeContants.url_bill_payRequestWFT;
		// The TypeToken subclass keeps the generic argument at runtime, so MyParserImpl receives
		// the full BaseDataModel<BillWFTPayModel> type instead of the erased raw class.
		type1 = new TypeToken<BaseDataModel<BillWFTPayModel>>(){}.getType();
		parser1 = new MyParserImpl(type1);
		
		url2=WarmhomeContants.url_bill_payResult;
		type2 = new TypeToken<BaseDataModel<BillPayResultModel>>(){}.getType();
		parser2 = new MyParserImpl(type2);
		
		url3=WarmhomeContants.url_bill_payRequestALi;
		type3 = new TypeToken<BaseDataModel<BillALiPayModel>>(){}.getType();
		parser3 = new MyParserImpl(type3);
		
		url4=WarmhomeContants.url_bill_payRequestWechat;
		// The Wx reply gets its own parser, whose result map carries error, errorMessage and
		// dataMap at the top level instead of a BaseDataModel under "data".
		parser4 = new WechatPayParser();
		
		// With an empty amount the text view keeps its layout default.
		if (!WarmhomeUtils.isEmpty(payAmount)) {
			tv_pay_amountContent.setText(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)).append(WarmhomeUtils.getDouble2Num(payAmount)).toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pay_wechat:
			pageStayStatus=1;
			// WFT wins when both flags are "Y"; if neither is "Y", payType keeps its previous
			// value.
			if (!WarmhomeUtils.isEmpty(isWft) && "Y".equals(isWft)) {
				payType = 1;
			}
			else if (!WarmhomeUtils.isEmpty(isWx) &&  "Y".equals(isWx)) {
				payType = 3;
			}
			if(!WarmhomeUtils.isEmpty(orderId)){
				// A tap does not pay at once: the status query runs first, and only an unpaid (01)
				// answer leads to the channel request, so an order that is already paid or closed
				// finishes the page instead.
				requestPayResult();
			}
			break;
			
		case R.id.rl_pay_alipay:
			payType = 2;
			pageStayStatus=1;
			// Reset only here, so each new Ali attempt gets one in-progress (02) answer that does
			// not end the page.
			payStatusCount = 0;
			if(!WarmhomeUtils.isEmpty(orderId)){
				requestPayResult();
			}
			break;
			
		case R.id.back:
			intent = new Intent();
			// Same result as payCancel: RESULT_OK carrying backType_payCancel.
			intent.putExtra("BackType", backType_payCancel);
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back returns the cancel BackType and consumes the event, so the default back
		// handling does not also finish the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			intent.putExtra("BackType", backType_payCancel);
			setResult(RESULT_OK,intent);
			finish();
			return true;
		}
		// Only back is consumed here; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**威富通微信支付请求*/
	private void requestWFTPay() {
		handler1 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs once HttpRequestUtils delivers the parsed map, and closes the loading
				// dialog before anything else.
				WarmhomeUtils.cancelDialog();
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					baseDataModel1 = (BaseDataModel<BillWFTPayModel>) rMap
							.get("data");
					if (baseDataModel1 != null) {
						String error = baseDataModel1.getError();
						String errorMessage = baseDataModel1.getErrorMessage();
						// "0" is success; any other code shows the server's errorMessage as a
						// toast.
						if ("0".equals(error)) {
							billWFTPayModel = baseDataModel1.getData();
							if (billWFTPayModel != null) {
								wftPayTokenId = billWFTPayModel
										.getWftPayTokenId();
								wxKey = billWFTPayModel
										.getWxKey();
								if (!WarmhomeUtils.isEmpty(wftPayTokenId) && !WarmhomeUtils.isEmpty(wxKey)) {
									// WXAPI is an app-wide static, written here before the plugin
									// starts.
									WarmhomeContants.WXAPI = wxKey;
									
									RequestMsg rm = new RequestMsg();
					        		rm.setTokenId(wftPayTokenId);
					                rm.setTradeType(MainApplication.WX_APP_TYPE);
					                rm.setAppId(wxKey);
					                // The plugin reports nothing back to this method; the outcome
					                // is learned through the status query in onResume.
					                PayPlugin.unifiedAppPay(BillPayActivity.this, rm);
								} else {
									WarmhomeUtils.toastFromResources(context,R.string.string_bill_payFail);
									LogUtil.w(TAG, errorMessage);
								}
							} else {
								WarmhomeUtils.toastFromResources(context,R.string.string_bill_payFail);
								LogUtil.w(TAG, errorMessage);
							}
						} else {
							WarmhomeUtils.toast(context, errorMessage);
							LogUtil.w(TAG, errorMessage);
						}
					} else {
						WarmhomeUtils.toastRequestFailure(context, TAG);
					}
				} else {
					WarmhomeUtils.toastRequestFailure(context, TAG);
				}
			}
		};

		// Offline: only a toast is shown, so no dialog opens and no request is sent.
		if (!WarmhomeUtils.ifConnectNet(context)) {
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		} else {
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("orderId", orderId);
			
			if(isShowLoading) {
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(
						context, R.string.string_text_loading), context);
				// The dialog cannot be dismissed by the user; only the handler's cancelDialog
				// closes it.
				WarmhomeUtils.setCancelable(false);
			}
			HttpRequestUtils.postRequest(url1, pMap, parser1, handler1,
					context);
		}
	}
	
	/**支付宝支付请求*/
    private void applyAliPay() {
        handler3 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                WarmhomeUtils.cancelDialog();
                Map<String, Object> rMap = (Map<String, Object>) msg.obj;
                if (rMap != null) {
                    baseDataModel3 = (BaseDataModel<BillALiPayModel>) rMap.get("data");
                    if (baseDataModel3 != null) {
                        String error = baseDataModel3.getError();
                        String errorMessage = baseDataModel3.getErrorMessage();
                        if ("0".equals(error)) {
                            billALiPayModel = baseDataModel3.getData();
                            if (billALiPayModel != null) {
                                // params is handed to aliPay4LLG unchanged; empty params count as
                                // a failure.
                                String payParams = billALiPayModel.getParams();
                                if (!WarmhomeUtils
                                        .isEmpty(payParams)) {
                                	pay = new Interface4Js(context);
                                    pay.aliPay4LLG(payParams);
                                } else {
                                    WarmhomeUtils.toastFromResources(
                                            context,
                                            R.string.string_bill_payFail);
                                    LogUtil.w(TAG, errorMessage);
                                }
                            } else {
                                WarmhomeUtils.toastFromResources(context,
                                        R.string.string_bill_payFail);
                                LogUtil.w(TAG, errorMessage);
                            }
                        } else {
                            WarmhomeUtils.toast(context, errorMessage);
                            LogUtil.w(TAG, errorMessage);
                        }
                    } else {
                        WarmhomeUtils
                                .toastRequestFailure(context, TAG);
                    }
                } else {
                    WarmhomeUtils.toastRequestFailure(context, TAG);
                }
            }
        };
        
        if (!WarmhomeUtils.ifConnectNet(context)) {
            WarmhomeUtils.toastNotConnectNet(context, TAG);
        } else {
            HashMap<String, String> pMap = new HashMap<String, String>();
            pMap.put("orderId", orderId);
            
            if(isShowLoading) {
                WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(
                        context, R.string.string_text_loading), context);
                WarmhomeUtils.setCancelable(false);
            }
            
            HttpRequestUtils.postRequest(url3, pMap, parser3, handler3,
                    context);
        }
    }
	
	/**微信支付请求*/
	private void requestWechatPay() {
		handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WarmhomeUtils.cancelDialog();
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					// error and errorMessage are top-level keys of this parser's map, not fields
					// of a BaseDataModel.
					String error = rMap.get("error").toString();
					String errorMessage = rMap.get("errorMessage").toString();
					if ("0".equals(error)) {
						HashMap<String, String> dataMap = (HashMap<String, String>) rMap.get("dataMap");
						// With error "0" but an empty or missing dataMap, the handler ends
						// silently, with neither a toast nor a launch.
						if(null != dataMap && dataMap.size() > 0){
							WarmhomeContants.WXAPI = dataMap.get("appid");
							pay = new Interface4Js(context);
							pay.pay(dataMap);
						}
					} else {
						LogUtil.w(TAG, errorMessage);
						WarmhomeUtils.toast(context, errorMessage);
					}
				} else {
					WarmhomeUtils.toastRequestFailure(context, TAG);
				}
			}
		};

		if (!WarmhomeUtils.ifConnectNet(context)) {
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		} else {
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("orderId", orderId);

			if (isShowLoading) {
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading),context);
				WarmhomeUtils.setCancelable(false);
			}

			HttpRequestUtils.postRequest(url4, pMap, parser4, handler4, context);
		}
	}
	
	/**查询支付结果*/
	private void requestPayResult() {
		// Unlike the payment handlers, this one neither closes a dialog nor toasts errors; bad
		// replies are only logged and the page stays open.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					baseDataModel2 = (BaseDataModel<BillPayResultModel>) rMap.get("data");
					
					if (baseDataModel2 != null) {
						String error = baseDataModel2.getError();
						String errorMessage = baseDataModel2.getErrorMessage();
						if ("0".equals(error)) {
							billPayResultModel = baseDataModel2.getData();
							if (billPayResultModel != null && !WarmhomeUtils.isEmpty(billPayResultModel.getStatus())) {
								payResult = billPayResultModel.getStatus();
							
								// 03 is the only path that returns backType_paySucceed, so success
								// rests on the server's answer alone.
								if(payResult.equals(payStatus_payFinished)){
									// isFinishing keeps a late reply from setting a result and
									// finishing a page that is already closing.
									if(!isFinishing()){
										intent = new Intent();
										intent.putExtra("BackType", backType_paySucceed);
										setResult(RESULT_OK,intent);
										finish();
									}
								}
								
								else if(payResult.equals(payStatus_payCancel)){
									if(!isFinishing()){
										// Example: a tap that finds 04 (pageStayStatus 1) returns
										// failure; a return from the payment app that finds 04
										// (pageStayStatus 2) returns cancel.
										if(pageStayStatus==1){
											intent = new Intent();
											intent.putExtra("BackType", backType_payFailure);
											setResult(RESULT_OK,intent);
											finish();
										}
										else if(pageStayStatus==2){
											payCancel();
										}
									}
								}
								
								else if(payResult.equals(payStatus_payNotDispose)){
									if(!isFinishing()){
										// The first onResume runs this query while payType is
										// still 0, so an unpaid order matches no branch here and
										// the page waits for a tap.
										if(payType==1){
											requestWFTPay();
										}
										else if(payType==2){
											applyAliPay();
										}
										else if(payType==3){
											requestWechatPay();
										}
									}
								}
								
								else if(payResult.equals(payStatus_payDisposed)){
									// 02 means the order is still in progress when the status is
									// read.
									if(!isFinishing()){
										//威富通
										if(payType==1){
											payCancel();
										}
										//支付宝
										else if(payType==2){
											//手机未安装支付宝客户端，则结束
											if(!DeviceUtil.isAliPayInstalled(context)){
												payCancel();
											}
											else{
				                                // Example: the first 02 after an Ali launch raises
				                                // payStatusCount from 0 to 1 and keeps the page
				                                // open; a second 02 finishes it with cancel.
				                                if(payStatusCount==0){
				                                   ++payStatusCount;
				                                }
				                                else{
				                                   payCancel();
				                                }
											}
										}
										//微信
										else if(payType==3){
											payCancel();
										}
									}
								}
								
								else{
									// A status outside 01–04 is only logged.
									LogUtil.w(TAG, errorMessage);
								}
							} else {
								LogUtil.w(TAG, errorMessage);
							}
						} else {
							LogUtil.w(TAG, errorMessage);
						}
					} else {
						LogUtil.w(TAG, "服务器无响应");
					}
				} else {
					LogUtil.w(TAG, "服务器无响应");
				}
			}
		};
		// This query also runs from onResume, so while offline the toast appears each time the
		// page returns to the foreground.
		if (!WarmhomeUtils.ifConnectNet(context)) {
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		} else {
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("orderId", orderId);
			HttpRequestUtils.postRequest(url2, pMap, parser2,handler2, context);
		}
	}
	
	/**中途取消支付，返回标记(统一返回标记协议为0x02)*/
	private void payCancel(){
		// Reached from the status handler, where the BackType extra is the only way the caller
		// learns of the cancel.
		intent = new Intent();
		intent.putExtra("BackType", backType_payCancel);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Must be set before the query so that its 04 branch treats the answer as a return from
		// the payment app rather than as a tap.
		pageStayStatus = 2;
		requestPayResult();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
