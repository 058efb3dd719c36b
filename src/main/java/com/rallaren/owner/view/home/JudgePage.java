/*
 * Decides which screen to open before navigating. The report request opens the report list when
 * any reports exist, and otherwise opens new-report type selection. The month card query either
 * opens car management or binding (moduleFlag 1), or shows the lock dialog or a bind prompt
 * (moduleFlag 2). State sits in static fields set by the entry methods and read by the Handler
 * that gets the response, so a second call replaces the activity and title a pending response will
 * use. The lock path runs showDialog, then requestCarData, then carHandler, then setDialogData;
 * the switch button calls submitLockData, whose response dismisses the dialog.
 */
package com.rallaren.owner.view.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CarStateAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myview.MyTextView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CarStateParser;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.MonthCardInfoParser;
import com.rallaren.owner.parser.impl.ReportParser;
import com.rallaren.owner.view.wuye.park.CarBindActivity;
import com.rallaren.owner.view.wuye.park.CarManageActivity;
import com.rallaren.owner.view.wuye.report.ReportActivity;
import com.rallaren.owner.view.wuye.report.ReportNewTypeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p> 跳转页面之前，需要判断的页面进行封装共用
 */
public class JudgePage {
	/**
	 * Set by each entry method and used by every handler, dialog and listener below; a later call
	 * overwrites it for any response still pending.
	 */
	private static Activity activity;
	private static Intent intent;
	private static String title ;
	/**
	 * 1 routes to the car management or binding screens, 2 to the lock dialog or bind prompt; any
	 * other value makes requestHandler do nothing after a non-null response.
	 */
	private static int moduleFlag = 1;
	
	/**
	 * Requests page 1 of reports with empty matterType and statusCode filters, using only the
	 * total from the reply. Shows a non-cancelable loading dialog, which requestReportListHandler
	 * closes first thing.
	 */
	public static void requestReportListData(Activity mActivity,String mTitle){
		activity = mActivity;
		title = mTitle;
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("pageIndex", "1");
		pMap.put("matterType", "");
		pMap.put("statusCode", "");
		HttpRequestUtils.postRequest(WarmhomeContants.url_reportList, pMap, new ReportParser(), 
				requestReportListHandler, activity);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(mActivity, R.string.string_text_loadding), mActivity);
		WarmhomeUtils.setCancelable(false);
	}
	private static Handler requestReportListHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A null or empty map is treated as a failed request and only toasts.
			if (rMap != null && rMap.size()>0) {
				// error and total are unboxed directly, so a non-empty map must carry Integers
				// under both keys.
				int error = (Integer) rMap.get("error");
				String errorMessage = (String) rMap.get("errorMessage");
				if(error == 0){
					int total = (Integer) rMap.get("total");
					// A total above zero opens the report list with the title; zero opens type
					// selection flagged as the first entry, without the title.
					if(total>0){
						intent = new Intent(activity, ReportActivity.class);
						intent.putExtra("title", title);
						activity.startActivity(intent);					
					}else{
						intent = new Intent(activity, ReportNewTypeActivity.class);
						intent.putExtra("isFirstInto", true);
						activity.startActivity(intent);
					}
				}else{
					WarmhomeUtils.toast(activity, errorMessage);
				}
			}else{
				WarmhomeUtils.toast(activity,WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	/**
	 * Queries month card info with no parameters; the stored moduleFlag decides what
	 * requestHandler does with the plate count.
	 */
	public static void isBindedMonthCard(Activity mActivity,String mTitle, int mModuleFlag){
		activity = mActivity;
		title = mTitle;
		moduleFlag = mModuleFlag;
		HttpRequestUtils.postRequest(WarmhomeContants.url_monthCard_infoQuery, null, new MonthCardInfoParser(),
				requestHandler,activity);
	}
	private static Handler requestHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if(rMap != null){
				// A non-null map must carry an Integer under plateNoTotal, since it is unboxed
				// here.
				int monthCardNumber = (Integer) rMap.get("plateNoTotal");
				// For example, plateNoTotal 2 with moduleFlag 2 opens the lock dialog, while 0
				// with moduleFlag 1 opens the binding screen marked as first bind.
				if(monthCardNumber>0){
					if(moduleFlag ==1){
						intent = new Intent(activity, CarManageActivity.class);
						intent.putExtra("title", title);
						activity.startActivity(intent);
					}else if(moduleFlag ==2){
						showDialog();
					}
				}else {
					if(moduleFlag ==1){
						intent = new Intent(activity, CarBindActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("IsFirstBind", true);
						activity.startActivity(intent);
					}else if (moduleFlag ==2) {
						showBindCardDialog(WarmhomeUtils.getResourcesString(activity,R.string.string_text_prompt),
								WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_isBindCar),
								WarmhomeUtils.getResourcesString(activity, R.string.string_text_cancel),
								WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_bindNow));
					}
				}				
			} else {
				WarmhomeUtils.toast(activity,WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));
			}
		}
	};
	/**
	 * Views and data of the lock dialog, shared by showDialog, carHandler, setDialogData and the
	 * click listeners; carList is replaced by each car-list response.
	 */
	private static CarStateAdapter carStateAdapter;
	private static Button btn_cardLock_switch;
	private static ListView lv_cardLock_carNumberList;
	private static MyTextView tv_cardLock_text;
	private static Dialog lockDialog;
	private static ArrayList<HashMap<String, String>> carList;
	private static float paddingSize;
	/**
	 * Reuses lockDialog only while it belongs to the current activity and rebuilds it otherwise.
	 * It then looks up the views again, resets the text, wires the switch button and adapter, and
	 * requests the car list; the dialog itself is shown later, in setDialogData.
	 */
	private static void showDialog(){
		paddingSize = WarmhomeUtils.dip2px(activity, 40f);
		if(lockDialog == null || lockDialog.getOwnerActivity() != activity){
			lockDialog = new Dialog(activity, R.style.MyDialog);
			lockDialog.setOwnerActivity(activity);
			lockDialog.setContentView(R.layout.layout_dialog_carlock);
		}
		lv_cardLock_carNumberList = (ListView) lockDialog.findViewById(R.id.lv_cardLock_carNumberList);
		tv_cardLock_text = (MyTextView) lockDialog.findViewById(R.id.tv_cardLock_text);
		btn_cardLock_switch = (Button) lockDialog.findViewById(R.id.btn_cardLock_switch);
		
		tv_cardLock_text.setWordSpacing(WarmhomeUtils.dip2px(activity, 0.5f));
		tv_cardLock_text.setLineSpacing(WarmhomeUtils.dip2px(activity, 0.8f));
		tv_cardLock_text.setTextColor(activity.getResources().getColor(R.color.textColorNormal));
		tv_cardLock_text.setTextSize(28f);
		tv_cardLock_text.setPaddingMargin(paddingSize, paddingSize, 0f, 0f);
		tv_cardLock_text.setText("");
		
		btn_cardLock_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only on the first car, flipping Y to N or N to Y. A missing cardId or
				// lockStatus, or any other status value, sends nothing.
				if(carList != null && carList.size() != 0){
					HashMap<String, String> carState = carList.get(0);
					if(TextUtils.isEmpty(carState.get("cardId")) || TextUtils.isEmpty(carState.get("lockStatus"))){
						return;
					}
					
					if("Y".equals(carState.get("lockStatus"))){
						submitLockData(carState.get("cardId"), "N");
					}else if("N".equals(carState.get("lockStatus"))){
						submitLockData(carState.get("cardId"), "Y");
					}
				}
			}
		});
		
		carStateAdapter = new CarStateAdapter(activity);
		// When the adapter reports a change, the car list is fetched again, so the dialog reflects
		// the new lock states.
		carStateAdapter.setOnDataChangedListener(new CarStateAdapter.OnDataChangedListener() {
			@Override
			public void refushData() {
				requestCarData();
			}
		});
		lv_cardLock_carNumberList.setAdapter(carStateAdapter);
		
		requestCarData();
	}
	
	private static Dialog bindCardDialog;
	private static void showBindCardDialog(String mTitle,String content,String liftButtonText, String rightButtonText){
		// Copies the title now, so the sure button uses the title from when this prompt was built
		// even if a later call replaces the static title.
		final String name = title;
		// A new dialog is built on every call, unlike lockDialog, which is reused.
		bindCardDialog = new Dialog(activity, R.style.MyDialog);
		bindCardDialog.setContentView(R.layout.layout_dialog_common2);
		TextView tv_dialog_title = (TextView) bindCardDialog
				.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_content = (TextView) bindCardDialog
				.findViewById(R.id.tv_dialog_content);
		Button btn_dialog_sure = (Button) bindCardDialog
				.findViewById(R.id.btn_dialog_sure);
		Button btn_dialog_cancel = (Button) bindCardDialog
				.findViewById(R.id.btn_dialog_cancel);

		tv_dialog_title.setText(mTitle);
		tv_dialog_content.setText(content);
		btn_dialog_cancel.setText(liftButtonText);
		btn_dialog_sure.setText(rightButtonText);

		btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindCardDialog.dismiss();
				intent = new Intent(activity, CarBindActivity.class);
				intent.putExtra("title", name);
				intent.putExtra("IsFirstBind", true);
				activity.startActivity(intent);
			}
		});

		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindCardDialog.dismiss();
			}
		});
		// Not cancelable, so it closes only through its two buttons.
		bindCardDialog.setCancelable(false);
		bindCardDialog.show();		
		WarmhomeUtils.cancelDialog();
	}
	
	
	
	
	
	// 请求车辆信息
	private static void requestCarData() {
		HttpRequestUtils.postRequest(WarmhomeContants.url_carSwitchList, null,
				new CarStateParser(), carHandler, activity);
	}
	
	/**
	 * Stores the response list in carList before checking counts, so the switch listeners read the
	 * latest list. More than one car shows the list view and hides the single-car text and button.
	 * Exactly one car uses the single-car layout. A zero total or an empty list leaves the dialog
	 * unshown.
	 */
	private static Handler carHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int plateNoTotal = (Integer) rMap.get("plateNoTotal");
				carList = (ArrayList<HashMap<String, String>>) rMap.get("data");
				if(plateNoTotal>0){
					Log.i("data", String.valueOf(carList));
					if (carList != null && carList.size() != 0) {
						if (carList.size() > 1) {
							tv_cardLock_text.setVisibility(View.GONE);
							btn_cardLock_switch.setVisibility(View.GONE);
							lv_cardLock_carNumberList.setVisibility(View.VISIBLE);
							// 车辆过多时将列表高度限制为屏幕高度的2/5
							if(carList.size()>6){
								int height = activity.getWindowManager().getDefaultDisplay().getHeight();
								ViewGroup.LayoutParams params = lv_cardLock_carNumberList.getLayoutParams();
								params.height = height/5*2;
								lv_cardLock_carNumberList.setLayoutParams(params);
							}
							// Passes the new list to the adapter and redraws the rows before the
							// dialog is shown.
							if(carStateAdapter != null){
								carStateAdapter.setDatas(carList);
								carStateAdapter.notifyDataSetChanged();
							}
							setDialogData(1);
						}else {
							setDialogData(2);
						}
					}
				}
			} else {
				WarmhomeUtils.toast(activity,
						WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	/**
	 * Type 1 only shows the dialog, while type 2 first fills the single-car text and button from
	 * the first entry of carList. Either way the dialog is sized and shown only if it exists and
	 * is not already showing.
	 */
	private static void setDialogData(int type){
		if(type == 1){
			if(lockDialog != null && !lockDialog.isShowing()){
				WarmhomeUtils.setDialogWidthAndHeight(lockDialog, activity);
				lockDialog.show();
				WarmhomeUtils.cancelDialog();
			}
		}else if(type == 2){
			HashMap<String, String> carState;
			carState = carList.get(0);
			Log.e("plateNo", carState.toString());
			// A missing plate number or lock status returns before anything is changed or shown.
			if(TextUtils.isEmpty(carState.get("plateNo")) || 
					TextUtils.isEmpty(carState.get("lockStatus"))){
				return;
			}
			
			lv_cardLock_carNumberList.setVisibility(View.GONE);
			tv_cardLock_text.setVisibility(View.VISIBLE);
			btn_cardLock_switch.setVisibility(View.VISIBLE);
			// Sets the same Y/N toggle on the first car as the listener attached in showDialog.
			btn_cardLock_switch.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (carList != null && carList.size() != 0) {
										HashMap<String, String> carState = carList.get(0);
										if (TextUtils
												.isEmpty(carState.get("cardId"))
												|| TextUtils.isEmpty(carState
														.get("lockStatus"))) {
											return;
										}

										if ("Y".equals(carState.get("lockStatus"))) {
											submitLockData(
													carState.get("cardId"),
													"N");
										} else if ("N".equals(carState
												.get("lockStatus"))) {
											submitLockData(
													carState.get("cardId"),
													"Y");
										}
									}
								}
							});
			// Y shows the plate with a locked status and an unlock button; N shows an unlocked
			// status and a lock button. Other values keep the empty text that showDialog set.
			if("Y".equals(carState.get("lockStatus"))){
				tv_cardLock_text.setText(carState.get("plateNo") + WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_statusLock));
				btn_cardLock_switch.setText(WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_openLock));
			}else if("N".equals(carState.get("lockStatus"))){
				tv_cardLock_text.setText(carState.get("plateNo") + WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_statusOpenLock));
				btn_cardLock_switch.setText(WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_lock));
			}
			
			if(lockDialog != null && !lockDialog.isShowing()){
				WarmhomeUtils.setDialogWidthAndHeight(lockDialog, activity);
				lockDialog.show();
				WarmhomeUtils.cancelDialog();
			}
		}
		
	}
	/**
	 * Shows any non-empty server resMsg, then dismisses the lock dialog. A null map only toasts
	 * the failure and leaves the dialog open.
	 */
	private static Handler lockHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				String resMsg = (String) rMap.get("resMsg");
				if(!TextUtils.isEmpty(resMsg)){
					WarmhomeUtils.toast(activity, resMsg);
				}
				
				if(lockDialog != null && lockDialog.isShowing()){
					lockDialog.dismiss();
				}
			} else {
				WarmhomeUtils.toast(activity,
						WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	// 提交锁车或解锁的请求
	private static void submitLockData(String cardId,String lockStatus) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("cardId", cardId);
		pMap.put("lockStatus",lockStatus);
		HttpRequestUtils.postRequest(WarmhomeContants.url_carSwitch,pMap, 
				new CommonParser(), lockHandler, activity);
	}
	
	
}
