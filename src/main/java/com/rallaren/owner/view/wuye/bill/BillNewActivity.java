/*
 * Shows one room's property bill: prepaid balance, unpaid total, earlier-period arrears and a list
 * of unpaid items. From this screen the user can switch rooms, pay online or open the payment
 * record. The openFee/openPay extras pick the mode: "N"/"Y" uses BillOldAdapter and loadFromServer
 * against url2, while any other pair uses BillNewAdapter and requestData against url1. onCreate
 * reads the extras, initView builds adapters and parsers, and initData picks roomId.
 * setRequestData then sends the request whose Handler fills the views. Choosing a room or a
 * successful payment calls setRequestData again.
 */
package com.rallaren.owner.view.wuye.bill;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.BillNewAdapter;
import com.rallaren.owner.adapter.BillOldAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.BillModel;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.BillDetailParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.usercenter.MyhouseListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillNewActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public final String TAG = getClass().getSimpleName();
	public Intent intent;
	public Context context;
	@Bind(R.id.iv_bill_addressEnter)
	ImageView iv_bill_addressEnter;//房产选择入口图标
	@Bind(R.id.tv_bill_noPaymentTotalContent)
	TextView tv_bill_noPaymentTotalContent;//未缴款金额
	@Bind(R.id.tv_bill_termBeforeNoPaymentTotal_name)
	TextView tv_bill_termBeforeNoPaymentTotal_name;//期前未缴款名称
	@Bind(R.id.tv_bill_prePayInBalanceContent)
	TextView tv_bill_prePayInBalanceContent;//预存余额
	@Bind(R.id.lv_bill_termBeforeNoPaymentList)
	ListView lv_bill_termBeforeNoPaymentList;//未缴费用列表
	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;
	@Bind(R.id.tv_bill_addressContent)
	TextView tv_bill_addressContent;//物业账单地址
	@Bind(R.id.tv_bill_termBeforeNoPaymentTotal_content)
	TextView tv_bill_termBeforeNoPaymentTotal_content;//期前未缴金额
	@Bind(R.id.bt_bill_onlinePayFees)
	Button bt_bill_onlinePayFees;//在线缴费按钮
	@Bind(R.id.btn_titleBar_right)
	Button btn_titleBar_right;//缴费记录
	
	private String url1;//物业缴费-应收账单
	private String url2;//物业查询客户生活账单
	/**
	 * Each is recreated on every request and receives the parsed response map in msg.obj.
	 */
	private Handler handler1, handler2;
	/**
	 * Created with the activity, so its delayed refresh runs on the main thread; onDestroy clears
	 * its queue.
	 */
	private final Handler payResultHandler = new Handler();//支付结果延时刷新
	private Type type1;
	private MyParser parser1, parser2;
	/**
	 * Only one of the two adapters is created, depending on openFee/openPay, and the other stays
	 * null.
	 */
	private BillNewAdapter billAdapter;//功利性未缴费用列表适配器
	private BillOldAdapter termFeeListAdapter;//账单模块展示期前和月列表显示
	private ArrayList<BillModel.NoPaymentList> noPaymentList;//未缴款列表
	private BaseDataModel<BillModel> baseDataModel; //功利性数据请求
	
	/**
	 * Stays unset until initData finds a usable house or the room picker returns one. Both request
	 * methods refuse to send without it.
	 */
	private String roomId; //房间Id
	private String titleContent; //标题文字
	private String openFee; //是否显示物业费用明细
	private String openPay; //是否开通物业费线上支付功能
	private String isAli; //是否显示支付宝支付
	private String isWft; //是否显示微付通支付
	private String isWx; //是否显示微信支付
	private Dialog payResultDialog; //支付结果Dialog
	private ArrayList<HouseModel> houseList;//住户账单地址(房间列表)
	private ArrayList<HashMap<String,Object>> myList;//期前和月份费用列表
	
	/**
	 * Makes the "nothing to pay" toast appear once per loaded bill; each response sets it back to
	 * true.
	 */
	private boolean isFirstClick = true; //判断是否是第一次点击去缴费（是否有未缴款）
	/**
	 * Only requestData consults this. The post-payment refresh sets it false to reload without a
	 * loading dialog, and picking a room sets it back to true.
	 */
	private boolean isShowLoading = true; //是否显示进度条
	public static final int requestCode_houseList = 1;//请求我的房产列表
	public static final int requestCode_payOnline = 2;//在线支付缴费
	/**
	 * A value of 0 means nothing to pay: the pay button is greyed and tapping it opens no payment
	 * screen. clearData resets it, and each response resets it before parsing.
	 */
	private double noPaymentTotal = 0;//未缴费用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill);
		super.onCreate(savedInstanceState);
		// On a restored instance the views are not bound and the extras not read; startMain is
		// called instead, so none of the fields below are initialised on that path.
		if (savedInstanceState != null) {
			startMain();
		} else {
			ButterKnife.bind(this);
			context = this;
			
			titleContent = getIntent().getStringExtra("title");
			openFee = getIntent().getStringExtra("openFee");
			openPay = getIntent().getStringExtra("openPay");
			isAli = getIntent().getStringExtra("isAli");
			isWft = getIntent().getStringExtra("isWft");
			isWx = getIntent().getStringExtra("isWx");
			
			initView();
		}
	}

	private void initView() {
		if (!WarmhomeUtils.isEmpty(titleContent)) {
			title.setText(titleContent);
		}
		
		// With fee detail but no online payment, the pay and payment-record buttons are hidden and
		// only the unpaid-item list remains.
		if ("Y".equals(openFee) && "N".equals(openPay)) {
			btn_titleBar_right.setVisibility(View.GONE);
			bt_bill_onlinePayFees.setVisibility(View.GONE);
			
			//功利性未缴费用列表适配器
			billAdapter = new BillNewAdapter(context);
			lv_bill_termBeforeNoPaymentList.setAdapter(billAdapter);
		} else {
			btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context,R.string.string_bill_payRecord));//缴费记录
			btn_titleBar_right.setVisibility(View.VISIBLE);
			bt_bill_onlinePayFees.setVisibility(View.VISIBLE);
			
			// "N"/"Y" is the only pair that uses the collapsible term list. The same test appears
			// in setRequestData, clearData and onItemClick and must stay in step with this one.
			if ("N".equals(openFee) && "Y".equals(openPay)) {
				//账单模块展示期前和月列表显示
				termFeeListAdapter = new BillOldAdapter(context);
				lv_bill_termBeforeNoPaymentList.setAdapter(termFeeListAdapter);
			} else {
				//功利性未缴费用列表适配器
				billAdapter = new BillNewAdapter(context);
				lv_bill_termBeforeNoPaymentList.setAdapter(billAdapter);
			}
		}
		
		lv_bill_termBeforeNoPaymentList.setOnItemClickListener(this);
		
		//用于获取账单列表数据
		url1 = WarmhomeContants.url_bill_receivableList;//物业缴费-应收账单
		// The anonymous TypeToken subclass keeps the generic type BaseDataModel<BillModel> at
		// runtime, so Gson-based parsing can build that exact type.
		type1 = new TypeToken<BaseDataModel<BillModel>>() {}.getType();//物业缴费-应收账单
        parser1 = new MyParserImpl(type1);
        
        //设置请求网络
        url2 = WarmhomeContants.findCustomerSelfBill;
        parser2 = new BillDetailParser();
		
		initData();
	}
	
	private void initData() {
		// Picks the house list of the current community. houseList stays null when no entry
		// matches.
		List<HashMap<String,Object>> tempList = WarmhomeContants.userInfo.getHouseModels();
		if (tempList != null) {
			for (HashMap<String,Object> hm : tempList) {
				if(((String) hm.get("communityId")).equals(WarmhomeContants.userInfo.getCommunityId())) {
					houseList = (ArrayList<HouseModel>) hm.get("list");
					break;
				}
			}
		}
		
		if (houseList != null) {
			// An empty list also lands here, since size 0 differs from 1. The address becomes
			// tappable for the room picker, and the first default room whose certificate status is
			// neither "02" nor "04" supplies roomId. If no room qualifies, roomId stays unset and
			// the request methods stop with a prompt.
			if (houseList.size() != 1) {//当房间列表大于1时
				tv_bill_addressContent.setClickable(true);
				iv_bill_addressEnter.setVisibility(View.VISIBLE);
				
				for (HouseModel houseModel : houseList) {//加载默认
					if ("Y".equals(houseModel.getIsDefault()) && !"02".equals(houseModel.getCertificateStatus()) && !"04".equals(houseModel.getCertificateStatus())) {
						tv_bill_addressContent.setText(houseModel.getHouseDetail());
						tv_bill_addressContent.setGravity(Gravity.LEFT);
						roomId = houseModel.getHouseId();//给查询参数重新赋值  默认roomId
						break;
					}
				}
			} else {//当房间=1的时候
				tv_bill_addressContent.setClickable(false);
				iv_bill_addressEnter.setVisibility(View.GONE);
				
				// The single room is used only when its certificate status is neither "02" nor
				// "04"; otherwise roomId stays unset.
				if (!"02".equals(houseList.get(0).getCertificateStatus()) && !"04".equals(houseList.get(0).getCertificateStatus())) {
					tv_bill_addressContent.setText(houseList.get(0).getHouseDetail());
					tv_bill_addressContent.setGravity(Gravity.LEFT);
					roomId = houseList.get(0).getHouseId();//给查询参数重新赋值  房间Id
				}
			}
		} else {
			// No houses for the current community: the address is blanked and not tappable, and
			// roomId stays unset.
			tv_bill_addressContent.setText("");
			tv_bill_addressContent.setHint("");
			tv_bill_addressContent.setClickable(false);
			iv_bill_addressEnter.setVisibility(View.GONE);
		}
		setRequestData();
	}
	
	private void setRequestData() {
		if ("N".equals(openFee) && "Y".equals(openPay)) {//功能模块
			loadFromServer();
		} else {
			requestData();
		}
	}

	//请求服务器数据
 	private void requestData() {
 		// Clears the screen first, so values from a previous room never linger when the new
 		// response lacks them.
 		handler1 = new Handler() {
			public void handleMessage(Message msg) {
				clearData();
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					baseDataModel = (BaseDataModel<BillModel>) rMap.get("data");
					if (baseDataModel != null) {
						String error = baseDataModel.getError();//错误信息
						String errorMessage = baseDataModel.getErrorMessage();//错误信息描述
						// Error "0" means success. Any other code shows errorMessage as a toast
						// and leaves the screen cleared.
						if ("0".equals(error)) {
							BillModel billModel = baseDataModel.getData();
							if (billModel != null) {
								isFirstClick = true;
								noPaymentTotal = 0;
								if (!WarmhomeUtils.isEmpty(billModel.getBalance())) {
									tv_bill_prePayInBalanceContent.setText(WarmhomeUtils.getResourcesString(context,R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(billModel.getBalance()));//预存余额
								}
								
								if (!WarmhomeUtils.isEmpty(billModel.getTotalAmount())) {
									tv_bill_noPaymentTotalContent.setText(WarmhomeUtils.getResourcesString(context,R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(billModel.getTotalAmount()));//未缴款
									// For example, "0.00" parses to 0 and greys the button, while
									// "125.5" enables it. When totalAmount is empty,
									// noPaymentTotal keeps the 0 set above and the button colour
									// is left unchanged.
									noPaymentTotal = Double.parseDouble(billModel.getTotalAmount());
									if (noPaymentTotal == 0) {
										bt_bill_onlinePayFees.setBackgroundColor(getResources().getColor(R.color.huise4));
									} else {
										bt_bill_onlinePayFees.setBackgroundResource(R.drawable.drawable_bg_rectangle_orangebutton);
									}
								}
								
								if (!WarmhomeUtils.isEmpty(billModel.getBeforeAmountDesc())) {
									tv_bill_termBeforeNoPaymentTotal_name.setText(billModel.getBeforeAmountDesc());
								}
								
								if (!WarmhomeUtils.isEmpty(billModel.getBeforeAmount())) {
									tv_bill_termBeforeNoPaymentTotal_content.setText(WarmhomeUtils.getResourcesString(context,R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(billModel.getBeforeAmount()));//期前未缴款
								}
									
								noPaymentList = billModel.getDataList();
								// An empty or missing list shows the no-data panel instead of the
								// ListView. billAdapter exists here because requestData only runs
								// in the modes that create it.
								if (noPaymentList != null && noPaymentList.size() > 0) {
									billAdapter.setDatas(noPaymentList);
									
									billAdapter.notifyDataSetChanged();
									
									isData(true);
								} else {
									isData(false);
								}
							} else {
								isData(false);
								LogUtil.w(TAG, errorMessage);
							}
						} else {
							WarmhomeUtils.toast(context, errorMessage);
							LogUtil.w(TAG,  errorMessage);
						}
					} else {
						WarmhomeUtils.toastRequestFailure(context, TAG);
					}
				} else {
					WarmhomeUtils.toastRequestFailure(context, TAG);
				}
				// Closes the loading dialog on every path, including failures and responses
				// without data.
				WarmhomeUtils.cancelDialog();
			}};
 		
 		if (!WarmhomeUtils.ifConnectNet(context)) {
 			clearData();
 			isData(false);
 			WarmhomeUtils.toastNotConnectNet(context, TAG);
 		} else if (WarmhomeUtils.isEmpty(roomId)) {
 			clearData();
 			isData(false);
 			WarmhomeUtils.toastFromResources(context, R.string.string_bill_notSelectAddress);//提示未选择房产地址
 		} else {
 			HashMap<String,String> pMap = new HashMap<String,String>();
 			pMap.put("propertyId", roomId);
 			if (isShowLoading) {
 				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_loading), context);
 				WarmhomeUtils.setCancelable(false);
 			}
 			HttpRequestUtils.postRequest(url1, pMap, parser1, handler1, context);
 		}
	}
 	
 	private void loadFromServer() {
 		// Closes the dialog before anything else, then clears stale values. The parsed map values
 		// are written to the views as they arrive, without the currency-sign formatting
 		// requestData adds.
 		handler2 = new Handler() {
			public void handleMessage(Message msg) {
				WarmhomeUtils.cancelDialog();
				clearData();
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					// "0" shows the no-data panel and any other value shows the list. The key is
					// read with toString, so the map must contain it.
					if (rMap.get("hasResult").toString().equals("0")) {
						isData(false);
					} else {
						isData(true);
					}
					isFirstClick = true;
					noPaymentTotal = 0;
					if (!WarmhomeUtils.isEmpty(rMap.get("prestore"))) {
						tv_bill_prePayInBalanceContent.setText(rMap.get("prestore").toString());//预存余额
					}
					
					if (!WarmhomeUtils.isEmpty(rMap.get("receivableCount"))) {
						String noPaymentTotalTemp = rMap.get("receivableCount").toString();
						tv_bill_noPaymentTotalContent.setText(noPaymentTotalTemp);//未缴款
						// Drops the first character before parsing, so a value shaped like
						// "¥12.50" becomes 12.5. The remainder must be a plain number for
						// parseDouble.
						noPaymentTotalTemp = noPaymentTotalTemp.substring(1, noPaymentTotalTemp.length());
						noPaymentTotal = Double.parseDouble(noPaymentTotalTemp);
						if (noPaymentTotal == 0) {
							bt_bill_onlinePayFees.setBackgroundColor(getResources().getColor(R.color.huise4));
						} else {
							bt_bill_onlinePayFees.setBackgroundResource(R.drawable.drawable_bg_rectangle_orangebutton);
						}
					} else {
						// With no unpaid total in the response, the button is greyed and
						// noPaymentTotal stays 0.
						bt_bill_onlinePayFees.setBackgroundColor(getResources().getColor(R.color.huise4));
					}
					
					if (!WarmhomeUtils.isEmpty(rMap.get("termBeforeDesc"))) {
						tv_bill_termBeforeNoPaymentTotal_name.setText(rMap.get("termBeforeDesc").toString());//期前未缴费用（名称）
					}
					
					if (!WarmhomeUtils.isEmpty(rMap.get("termBeforeMoney"))) {
						tv_bill_termBeforeNoPaymentTotal_content.setText(rMap.get("termBeforeMoney").toString());//期前未缴费用（金额）
					}
						
					// Without data the adapter keeps the empty state that clearData left it in.
					if (rMap.get("data") != null) {
						myList = (ArrayList<HashMap<String,Object>>) rMap.get("data");//未缴费用
						
						termFeeListAdapter.setDatas(myList);
						termFeeListAdapter.notifyDataSetChanged();
					}
				} else {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));//请求失败
				}
			}};
		
		// This path has no connectivity check and always shows the loading dialog; isShowLoading
		// is not consulted here.
		if (WarmhomeUtils.isEmpty(roomId)) {
			clearData();
			isData(false);
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_bill_selectEstateInfo));//房产地址为空，无法获取账单信息
		} else {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("propertyId", roomId);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_loading), context);
			WarmhomeUtils.setCancelable(false);
			HttpRequestUtils.postRequest(url2, map, parser2, handler2, context);
		}
	}
 	
 	private void clearData() {
 		// Resets the current mode's adapter and the summary texts to the currency sign plus the
 		// placeholder amount. Zeroing noPaymentTotal stops the pay button opening the payment
 		// screen until a new total arrives.
 		if ("N".equals(openFee) && "Y".equals(openPay) && termFeeListAdapter != null) {
 			termFeeListAdapter.clearData();
 		} else {
 			if (billAdapter != null) {
 				billAdapter.clearData();
 			}
 		}
 		
 		tv_bill_prePayInBalanceContent.setText(WarmhomeUtils.getResourcesString(context,R.string.string_text_rmbSign) + WarmhomeUtils.getResourcesString(context,R.string.string_shopping_totalAmount));
		tv_bill_noPaymentTotalContent.setText(WarmhomeUtils.getResourcesString(context,R.string.string_text_rmbSign) + WarmhomeUtils.getResourcesString(context,R.string.string_shopping_totalAmount));
		tv_bill_termBeforeNoPaymentTotal_name.setText("");
		tv_bill_termBeforeNoPaymentTotal_content.setText("");
		noPaymentTotal = 0;
 	}
 	
 	private void isData(boolean isHasData) {
 		if (isHasData) {
 			lv_bill_termBeforeNoPaymentList.setVisibility(View.VISIBLE);
			rl_notData.setVisibility(View.GONE);
 		} else {
 			lv_bill_termBeforeNoPaymentList.setVisibility(View.GONE);
			rl_notData.setVisibility(View.VISIBLE);
 		}
 	}

	@OnClick({R.id.tv_bill_addressContent, R.id.bt_bill_onlinePayFees, R.id.btn_titleBar_right})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bill_addressContent:
				intent = new Intent(context, MyhouseListActivity.class);
				startActivityForResult(intent, requestCode_houseList);
				break;
			case R.id.bt_bill_onlinePayFees://在线缴费
				// With nothing to pay, only the first tap shows the toast. Later taps do nothing
				// until a response resets isFirstClick.
				if (noPaymentTotal == 0) {
					if (isFirstClick) {
						WarmhomeUtils.toastFromResources(context, R.string.string_bill_notNoPayBill);//没有未缴纳的账单，无需缴费
						isFirstClick = false;
					}
				} else {
					// Opened for result so that onActivityResult can show the success dialog when
					// payment returns RESULT_OK.
					intent = new Intent(context, BillPayOnLineActivity.class);
					
					intent.putExtra("roomId", roomId);
					intent.putExtra("openFee", openFee);
					intent.putExtra("openPay", openPay);
					intent.putExtra("isAli", isAli);
					intent.putExtra("isWft", isWft);
					intent.putExtra("isWx", isWx);
					startActivityForResult(intent, requestCode_payOnline);//调用支付界面
				}
				break;
			case R.id.btn_titleBar_right://缴费记录
				intent = new Intent(context, BillPayRecordActivity.class);
				intent.putExtra("roomId", roomId);
				intent.putExtra("openFee", openFee);
				intent.putExtra("openPay", openPay);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In the term-list mode, a tap flips the row's "type" between "0" and "1" in the shared
		// map and redraws the list. The change lasts until the next load replaces myList.
		if ("N".equals(openFee) && "Y".equals(openPay) && myList != null && myList.size() > 0) {
			if (myList != null && myList.size() >= 1) {
				HashMap<String,Object> hm = myList.get(position);
				String type = hm.get("type").toString();//type 0：折叠 1：打开
				if ("0".equals(type)) {//打开
					hm.put("type", "1");
				} else {//折叠
					hm.put("type", "0");
				}
				
				termFeeListAdapter.notifyDataSetChanged();
			}
		} else {
			// Other modes open the tapped month's detail, passing its chargeMonth as "date".
			// position indexes noPaymentList directly, which matches the adapter because setDatas
			// received that same list.
			if (noPaymentList != null && noPaymentList.size() > 0) {
				intent = new Intent(context, BillDetailsActivity.class);
				
				intent.putExtra("roomId", roomId);
				intent.putExtra("date", noPaymentList.get(position).chargeMonth);
				intent.putExtra("openFee", openFee);
				intent.putExtra("openPay", openPay);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// roomId takes the returned houseId before any check. The address text and the reload only
		// change when both houseId and houseDetail are non-empty.
		if (requestCode == requestCode_houseList) {
			if (data != null) {
				roomId = data.getStringExtra("houseId");
				String roomName = data.getStringExtra("houseDetail");
				
				if (!WarmhomeUtils.isEmpty(roomId) && !WarmhomeUtils.isEmpty(roomName)) {
					tv_bill_addressContent.setText(roomName);
					tv_bill_addressContent.setGravity(Gravity.LEFT);
					isShowLoading = true;
					setRequestData();
				}
			}
		} else if (requestCode == requestCode_payOnline) {
			// Other result codes from the payment screen show nothing and trigger no reload.
			if (resultCode == RESULT_OK) {//支付成功后的提示
				payResultDialog();
			}
		}
	}
	
	private void payResultDialog() {
		payResultDialog = new Dialog(context,R.style.MyDialog);
		payResultDialog.setContentView(R.layout.layout_dialog_common4);
		
		TextView tv_dialog_content = (TextView) payResultDialog.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_bill_paySucceed));//支付已完成，信息同步需要时间，请耐心等待
		payResultDialog.setCancelable(false);
		payResultDialog.show();

		//3秒后关闭提示并静默刷新账单
		payResultHandler.postDelayed(new Runnable() {
			public void run() {
				if(payResultDialog != null){
					payResultDialog.dismiss();
					isShowLoading = false;
					setRequestData();
				}
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending 3-second refresh so it cannot run against a destroyed activity.
		payResultHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
