/*
 * Shows a room's unpaid bills, lets the user tick the bills to pay, and starts payment for the
 * ticked ones. onCreate reads the room and payment-channel extras. initView then prepares two
 * request URLs, their parsers and the list adapter, and requestData posts the room id and fills
 * the list from the reply. Row and select-all clicks flip flags in the adapter's static clickMap,
 * keyed by row position, and keep noPaymentMoneySelected as the running total. The pay button
 * joins the ticked bills' receivableIds, posts them to create an order and opens BillPayActivity,
 * whose result either closes this screen or reloads the bills.
 */
package com.rallaren.owner.view.wuye.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.BillPayOnLineAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.BillPayModel;
import com.rallaren.owner.model.BillPayOnLineModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账单在线支付
 */
public class BillPayOnLineActivity extends BaseActivity implements View.OnClickListener {
	public final String TAG = getClass().getSimpleName();
	public Context context;
	@Bind(R.id.rl_payOnLine_content)
	RelativeLayout rl_payOnLine_content;
	@Bind(R.id.rl_payOnLine_charge)
	RelativeLayout rl_payOnLine_charge;
	@Bind(R.id.tv_payOnLine_chargeNowMoney)
	TextView tv_payOnLine_chargeNowMoney;
	@Bind(R.id.iv_payOnLine_allSelect)
	ImageView iv_payOnLine_allSelect;
	@Bind(R.id.lv_payOnLine)
	ListView lv_payOnLine;
	@Bind(R.id.title)
	TextView title;
	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;
	@Bind(R.id.rl_payOnLine_allSelect)
	RelativeLayout rl_payOnLine_allSelect;
	
	public Intent intent;
	
	/**
	 * Payment-channel flags from the caller. The pay button proceeds only if at least one flag is
	 * non-empty and at least one equals "Y". All three are forwarded to BillPayActivity.
	 */
	private String isAli;
	private String isWft;
	private String isWx;
	
	/**
	 * Pair 1 loads the unpaid-bill list and pair 2 creates a payment order. initView must set the
	 * URL, type and parser before either request is sent, since each postRequest call passes them.
	 */
	private String url1;
	private String url2;
	private Type type1;
	private Type type2;
	private MyParser parser1;
	private MyParser parser2;
	/**
	 * Both handlers are rebuilt on every request, and each postRequest call receives the instance
	 * created for it.
	 */
	private Handler handler1;
	private Handler handler2;
	private BaseDataModel<BillPayOnLineModel> baseDataModel;
	private BaseDataModel<BillPayModel> baseDataModel2;
	
	private BillPayOnLineAdapter billPayOnLineAdapter;
	/**
	 * Rows currently shown. Index i matches key i in BillPayOnLineAdapter.clickMap, which records
	 * whether that row is ticked.
	 */
	private ArrayList<BillPayOnLineModel.NoPaymentBillList> noPaymentBillList;
	private BillPayModel billPayModel;
	
	private String roomId;
	private String openFee;
	private String openPay;
	/**
	 * Comma-joined receivableIds of the ticked rows, rebuilt by getSelectedId just before an order
	 * request.
	 */
	private String receivableIds;
	/**
	 * Running total of the ticked rows as a decimal string. Each tick parses it, adds or subtracts
	 * the row's payAmount, and stores the result of getDouble2Num.
	 */
	private String noPaymentMoneySelected = "0.00";
	private String orderId;
	
	/**
	 * Stays true within this class, so both requests show a loading dialog that cannot be
	 * cancelled until the handler calls cancelDialog.
	 */
	private boolean isShowLoading = true;
	
	/**
	 * Request code for BillPayActivity, matched again in onActivityResult.
	 */
	public static final int requestCode_payNow = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill_payonline);
		super.onCreate(savedInstanceState);
		
		// A non-null bundle means the activity is being recreated. It then goes to the main screen
		// without binding views or reading extras, so its fields stay unset on that path.
		if(savedInstanceState != null){
			// 应用被回收后 又被用户主动启动 则回到主界面
			startMain();
		}else{
			// Views must be bound and context set before initView, which uses both.
			ButterKnife.bind(this);
			context = this;
			roomId = getIntent().getStringExtra("roomId");
			openFee = getIntent().getStringExtra("openFee");
			openPay = getIntent().getStringExtra("openPay");
			isAli = getIntent().getStringExtra("isAli");
			isWft = getIntent().getStringExtra("isWft");
			isWx = getIntent().getStringExtra("isWx");
			initView();
		}
	}
	
	private void initView(){
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_bill_onlinePayFees));
		
		url1 = WarmhomeContants.url_bill_receivablePayList;
		type1 = new TypeToken<BaseDataModel<BillPayOnLineModel>>() {
		}.getType();
		parser1 = new MyParserImpl(type1);
		
		url2 = WarmhomeContants.url_bill_goPay;
		type2 = new TypeToken<BaseDataModel<BillPayModel>>() {
		}.getType();
		parser2 = new MyParserImpl(type2);
		
		billPayOnLineAdapter = new BillPayOnLineAdapter(context);
		
		lv_payOnLine.setAdapter(billPayOnLineAdapter);
		
		rl_payOnLine_allSelect.setOnClickListener(this);
		rl_payOnLine_charge.setOnClickListener(this);
		// Without a room id no request is sent, and the layout stays as inflated.
		if(!WarmhomeUtils.isEmpty(roomId)){
			requestData();
		}
	}

	@SuppressWarnings("unchecked")
	private void requestData() {
		// Each reply first resets the list, selection and total through clearData. It shows the
		// list only when the error code is "0" and rows exist; other paths show the empty view, a
		// toast or a log. Every path ends by dismissing the loading dialog.
		handler1 = new Handler(){
			public void handleMessage(Message msg) {
				clearData();
				Map<String, Object> rMap = (Map<String, Object>)msg.obj;
				if(rMap != null){
					baseDataModel = (BaseDataModel<BillPayOnLineModel>) rMap.get("data");
					if(baseDataModel != null){
						String error = baseDataModel.getError();
						String errorMessage = baseDataModel.getErrorMessage();
						if("0".equals(error)){
							BillPayOnLineModel billPayOnLineModel = baseDataModel.getData();
							if(billPayOnLineModel != null){
								noPaymentBillList = billPayOnLineModel.getDataList();
								if(noPaymentBillList != null && noPaymentBillList.size() > 0){
									billPayOnLineAdapter.setDatas(noPaymentBillList);
									billPayOnLineAdapter.notifyDataSetChanged();
									isData(true);
								}else{
									isData(false);
								}
							}else{
								isData(false);
								LogUtil.w(TAG, errorMessage);
							}
						}else{
							WarmhomeUtils.toast(context, errorMessage);
							LogUtil.w(TAG, errorMessage);
						}
					}else{
						WarmhomeUtils.toastRequestFailure(context, TAG);
					}
				}else{
					WarmhomeUtils.toastRequestFailure(context, TAG);
				}
				WarmhomeUtils.cancelDialog();
			};
		};
		// When offline, only a toast is shown and no dialog is opened.
		if(!WarmhomeUtils.ifConnectNet(context)){
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		}else{
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("propertyId", roomId);
			
			if(isShowLoading){
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading)
						,context);
				WarmhomeUtils.setCancelable(false);
			}
			
			HttpRequestUtils.postRequest(url1, pMap, parser1, handler1, context);
		}
	}
	
	/**
	 * Switches between the bill content and the empty view, so exactly one of them is visible
	 * afterwards.
	 */
	private void isData(boolean isHasData){
		if(isHasData){
			rl_payOnLine_content.setVisibility(View.VISIBLE);
			rl_notData.setVisibility(View.GONE);
		}else{
			rl_payOnLine_content.setVisibility(View.GONE);
			rl_notData.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Empties the list in place and notifies the adapter. It then resets receivableIds, sets the
	 * total to "0.00", sets the select-all icon to fu_zhong02 and updates the total label.
	 */
	private void clearData() {
		if(noPaymentBillList != null){
			noPaymentBillList.clear();
			billPayOnLineAdapter.notifyDataSetChanged();
			isData(false);
		}
		receivableIds = "";
		noPaymentMoneySelected = "0.00";
		iv_payOnLine_allSelect.setImageResource(R.drawable.fu_zhong02);
		tv_payOnLine_chargeNowMoney.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+noPaymentMoneySelected);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		int position;
		switch (v.getId()) {
		case R.id.rl_payOnLine_allSelect:
			// With no rows, the select-all tap does nothing.
			if(noPaymentBillList != null && noPaymentBillList.size() > 0){
				// When every row is ticked, all ticks are cleared and the total is reset from
				// string_text_initMoney2 through getDouble2Num. Otherwise only unticked rows are
				// added, so ticked ones are not counted twice. Example: with a total of "30.00",
				// row 0 worth 30 already ticked and row 1 worth 45 unticked, only row 1 is added,
				// giving 75.0.
				if(isAllSelected()){
					for (int i = 0; i < noPaymentBillList.size(); i++) {
						if(BillPayOnLineAdapter.clickMap.get(i)){
							BillPayOnLineAdapter.clickMap.put(i, false);
							noPaymentMoneySelected = WarmhomeUtils.getDouble2Num(WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney2));
						}
					}
					billPayOnLineAdapter.notifyDataSetChanged();
					tv_payOnLine_chargeNowMoney.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+noPaymentMoneySelected);
					iv_payOnLine_allSelect.setImageResource(R.drawable.fu_zhong02);
				}else{
					for (int i = 0; i < noPaymentBillList.size(); i++) {
						if(!BillPayOnLineAdapter.clickMap.get(i)){
							BillPayOnLineAdapter.clickMap.put(i, true);
							double moneySelected2 = Double.parseDouble(noPaymentBillList.get(i).payAmount);
							double moneyTotal2 = Double.parseDouble(noPaymentMoneySelected);
							// The arithmetic runs before the + "", so the sum is passed on rather
							// than a concatenation: 30.0 + 45.0 + "" gives "75.0".
							noPaymentMoneySelected = WarmhomeUtils.getDouble2Num(moneyTotal2 + moneySelected2 +"");
						}
					}
					billPayOnLineAdapter.notifyDataSetChanged();
					tv_payOnLine_chargeNowMoney.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+noPaymentMoneySelected);
					iv_payOnLine_allSelect.setImageResource(R.drawable.fu_zhong);
				}
			}
			break;
		case R.id.rl_payOnLine_charge:
			 // 是否能够在线支付
			if(!WarmhomeUtils.isEmpty(isAli) || !WarmhomeUtils.isEmpty(isWft) || !WarmhomeUtils.isEmpty(isWx)){
				if("Y".equals(isAli) || "Y".equals(isWft) || "Y".equals(isWx)){
					// receivableIds is rebuilt here. If it is empty, no row is ticked, and the
					// user is asked to pick months instead of a request being sent.
					getSelectedId();
					if(!WarmhomeUtils.isEmpty(receivableIds)){
						requestOrderPayData();
					}else{
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_bill_selectPayFeesMonth));
					}
				}else{
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notPayStyle));
				}
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notPayStyle));
			}
			break;
		// Row clicks carry the row position as an Integer tag. Example: with a total of "100.00",
		// ticking a row whose payAmount is "40.5" passes 140.5 to getDouble2Num. Tapping the row
		// again subtracts 40.5.
		case R.id.rl_payOnlIneItem_leftLayout:
			position = (Integer) v.getTag();
			
			double moneySelected1 = Double.parseDouble(noPaymentBillList.get(position).payAmount);
			double moneyTotal1 = Double.parseDouble(noPaymentMoneySelected);
			
			if(BillPayOnLineAdapter.clickMap.get(position)){
				BillPayOnLineAdapter.clickMap.put(position, false);
				noPaymentMoneySelected = WarmhomeUtils.getDouble2Num(moneyTotal1-moneySelected1 +"");
			}else{
				BillPayOnLineAdapter.clickMap.put(position, true);
				noPaymentMoneySelected = WarmhomeUtils.getDouble2Num(moneyTotal1+moneySelected1 +"");
			}
			billPayOnLineAdapter.notifyDataSetChanged();
			
			// The result is discarded; the call only sets the select-all icon to match the new
			// ticks.
			isAllSelected();
			
			tv_payOnLine_chargeNowMoney.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+noPaymentMoneySelected);
			break;
		// Opens BillDetailsActivity for the tapped row's chargeMonth, passing the room id and fee
		// flags along.
		case R.id.ll_payOnlIneItem_rightLayout:
			position = (Integer) v.getTag();
			intent = new Intent(context, BillDetailsActivity.class);
			intent.putExtra("roomId", roomId);
			intent.putExtra("date", noPaymentBillList.get(position).chargeMonth);
			intent.putExtra("openFee", openFee);
			intent.putExtra("openPay", openPay);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Example: rows 0 and 2 ticked with receivableIds "a1" and "c3" build "a1,c3,", and cutting
	 * the last character gives "a1,c3". With nothing ticked, receivableIds stays empty.
	 */
	private void getSelectedId() {
		receivableIds = "";
		if(noPaymentBillList != null && noPaymentBillList.size() > 0){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < noPaymentBillList.size(); i++) {
				if(BillPayOnLineAdapter.clickMap.get(i)){
					sb.append(noPaymentBillList.get(i).receivableIds);
					sb.append(",");
				}
			}
			if(!WarmhomeUtils.isEmpty(sb.toString())){
				receivableIds = sb.toString().substring(0, sb.toString().length()-1);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void requestOrderPayData() {
		// An order screen opens only when error is "0", status is "true" and orderId is non-empty.
		// A status other than "true" shows statusMsg if one is present. Every path dismisses the
		// loading dialog.
		handler2 = new Handler(){
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>)msg.obj;
				if(rMap != null){
					baseDataModel2 = (BaseDataModel<BillPayModel>) rMap.get("data");
					if(baseDataModel2 != null){
						String error = baseDataModel2.getError();
						String errorMessage = baseDataModel2.getErrorMessage();
						if("0".equals(error)){
							billPayModel = baseDataModel2.getData();
							if(billPayModel != null){
								String status = billPayModel.getStatus();
								if(!WarmhomeUtils.isEmpty(status)){
									if("true".equals(status)){
										orderId = billPayModel.getOrderId();
										if(!WarmhomeUtils.isEmpty(orderId)){
											intent = new Intent(context, BillPayActivity.class);
											intent.putExtra("orderId", orderId);
											// Passes the displayed total string as the amount to
											// pay.
											intent.putExtra("payAmount", noPaymentMoneySelected);
											intent.putExtra("isAli", isAli);
											intent.putExtra("isWft", isWft);
											intent.putExtra("isWx", isWx);
											startActivityForResult(intent, requestCode_payNow);
										}
									}else{
										String statusMsg = billPayModel.getStatusMsg();
										if(!WarmhomeUtils.isEmpty(statusMsg)){
											WarmhomeUtils.toast(context, statusMsg);
										}
									}
								}
							}else{
								LogUtil.w(TAG, errorMessage);
							}
						}else{
							WarmhomeUtils.toast(context, errorMessage);
							LogUtil.w(TAG, errorMessage);
						}
					}else{
						WarmhomeUtils.toastRequestFailure(context, TAG);
					}
				}else{
					WarmhomeUtils.toastRequestFailure(context, TAG);
				}
				WarmhomeUtils.cancelDialog();
			};
		};
		if(!WarmhomeUtils.ifConnectNet(context)){
			WarmhomeUtils.toastNotConnectNet(context, TAG);
		}else{
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("receivableIds", receivableIds);
			
			if(isShowLoading){
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading)
						,context);
				WarmhomeUtils.setCancelable(false);
			}
			
			HttpRequestUtils.postRequest(url2, pMap, parser2, handler2, context);
		}
	}
	
	/**
	 * Counts the ticked rows. If the count equals the list size, the icon becomes fu_zhong and
	 * true is returned; otherwise the icon becomes fu_zhong02 and false is returned. A null or
	 * empty list returns false and leaves the icon unchanged.
	 */
	private boolean isAllSelected(){
		if(noPaymentBillList != null && noPaymentBillList.size() > 0){
			int count = 0;
			for (int i = 0; i < noPaymentBillList.size(); i++) {
				if(BillPayOnLineAdapter.clickMap.get(i)){
					count ++;
				}
			}
			if(count == noPaymentBillList.size()){
				iv_payOnLine_allSelect.setImageResource(R.drawable.fu_zhong);
				return true;
			}else{
				iv_payOnLine_allSelect.setImageResource(R.drawable.fu_zhong02);
				return false;
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled. BackType 1 passes RESULT_OK to this screen's caller
		// and closes it. Types 2 and 3 show their toast and reload the bills, which clears the
		// ticks. A missing extra reads as 0 and, like any other value, does nothing.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			case requestCode_payNow:
				if(data != null){
					int backType = data.getIntExtra("BackType", 0);
					// 支付成功
					if(backType == 1){
						setResult(RESULT_OK);
						finish();
					}else if(backType == 2){
						WarmhomeUtils.toastFromResources(context, R.string.string_bill_payCancelRemind);
						requestData();
					}else if(backType == 3){
						WarmhomeUtils.toastFromResources(context, R.string.string_bill_payFailureRemind);
						requestData();
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
}
