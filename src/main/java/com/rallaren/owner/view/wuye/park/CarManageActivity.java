/*
 * Shows the signed-in user's month-card cars and lets them open a car's linked users, recharge a
 * card, toggle its parking lock, change lock settings or bind a new car. Loading is a chain of two
 * POST requests: the car query fills the list and the park type, and only then a second request
 * fetches the canLock and canPay flags. Those flags decide which adapter is attached to the list.
 * Each network reply arrives on a Handler built just before its request is posted. A successful
 * lock switch, or an OK result from the delete, bind or lock-setting screens, reruns the whole
 * chain.
 */
package com.rallaren.owner.view.wuye.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CarManageAdapter1;
import com.rallaren.owner.adapter.CarManageAdapter2;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.DisplayUtil;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MonthCardListModel;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.IsRechargeLockParser;
import com.rallaren.owner.parser.impl.MonthCardInfoParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆管理的activity
 */
public class CarManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads the cars when the delete,
	 * bind or lock-setting screen returns RESULT_OK.
	 */
	public static final int requestCode_deleteUser=1;
	public static final int requestCode_bindUser=2;
	public static final int requestCode_lockSetting=3;
	public static final int requestCode_recharge=4;

	private Context context;
	private Intent intent;
	
	/**
	 * Pixel paddings converted from 10 dp and 15 dp in initView, used only on the settings icon.
	 */
	private int dp10 ;
	private int dp15 ;
	
	private ImageView btn_monthCard_setting;
	private ImageView btn_monthCard_addUser;
	
	private ListView lv_monthCard_main;
	
	private CarManageAdapter1 monthCardAdapter1;
	private CarManageAdapter2 monthCardAdapter2;
	
	
	private Dialog lockTipDialog;
	
	private Handler requestCarHandler;
	private Handler requestIsRechargeLockHandler;
	private Handler lockHandler;
	
	/**
	 * Cards from the last car query; onClick indexes it by the position stored in a clicked view's
	 * tag, and the lock-setting screen receives the whole list.
	 */
	private ArrayList<MonthCardListModel> lists;
	
	//车位锁设置是否可操作
	private String canLock="";
	//月卡是否可操作
	private String canPay="";
	
	/**
	 * Set by the car query; in the flag reply it chooses between the two adapters.
	 */
	private String parkType="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_carmanage_main);
		super.onCreate(savedInstanceState);
		
		// A non-null saved state means the screen was recreated, so instead of rebuilding it
		// startMain is called and no data is requested.
		if (savedInstanceState!=null) {
			startMain();
		}else{
			context=this;
			initView();
			
			requestCarData();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_carManage));
		
		dp15 = DisplayUtil.dip2px(context,15);
		dp10 = DisplayUtil.dip2px(context,10);
		
		btn_monthCard_setting=(ImageView)findViewById(R.id.iv_titleBar_right1);
		btn_monthCard_addUser=(ImageView)findViewById(R.id.iv_titleBar_right2);
		lv_monthCard_main=(ListView)findViewById(R.id.lv_monthCard_main);

		btn_monthCard_addUser.setPadding(0, 0,0, 0);
		btn_monthCard_setting.setPadding(0, dp15,dp10, dp15);
		
		btn_monthCard_addUser.setVisibility(View.VISIBLE);
		btn_monthCard_setting.setVisibility(View.VISIBLE);
		
		btn_monthCard_addUser.setImageResource(R.drawable.plus_icon);
		btn_monthCard_setting.setImageResource(R.drawable.icon_setting);
		
		btn_monthCard_addUser.setOnClickListener(this);
		btn_monthCard_setting.setOnClickListener(this);
		
		monthCardAdapter1=new CarManageAdapter1(context);
		
		monthCardAdapter2=new CarManageAdapter2(context);
	}
	
	/**
	 * 请求月卡车辆的数据
	 */
	private void requestCarData(){
		// The parsed reply map carries plateNoTotal (the card count), parkType and data (the card
		// list).
		requestCarHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String,Object> rMap=(Map<String,Object>)msg.obj;
				
				if (rMap!=null) {
					int monthCardNumber=(Integer)rMap.get("plateNoTotal");
					parkType=(String)rMap.get("parkType");
					
					lists=(ArrayList<MonthCardListModel>)rMap.get("data");
					
					// A count of zero closes the screen; with cards, the flag request runs only
					// when the list is non-empty and parkType is set, otherwise the list view is
					// left as it was.
					if (monthCardNumber>0) {
						if (lists!=null&&lists.size()!=0&&!WarmhomeUtils.isEmpty(parkType)) {
							requestIsRechargeLockData();
						}
					}else{
						finish();
					}
				}else{
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			}
		};
		
		HttpRequestUtils.postRequest(WarmhomeContants.url_monthCard_infoQuery, null, new MonthCardInfoParser(),
				requestCarHandler, context);
		
	}
	
	/**
	 * 请求车位锁是否是可设置的，月卡是否可缴费
	 */
	private void requestIsRechargeLockData(){
		requestIsRechargeLockHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String,Object> rMap=(Map<String,Object>)msg.obj;
				if (rMap!=null) {
					// A non-null but empty map gets the failRequests toast, while a null map gets
					// failRequest.
					if (rMap.size()>0) {
						
						
						canLock=(String)rMap.get("canLock");
						canPay=(String)rMap.get("canPay");
						// Without both flags no adapter is set, so the list shows nothing from
						// this load.
						if (!WarmhomeUtils.isEmpty(canLock)&&!WarmhomeUtils.isEmpty(canPay)) {
							// Type 1 rows get both the lock and the pay flag, type 2 rows only the
							// pay flag; a parkType matching neither leaves the list without an
							// adapter.
							if (WarmhomeContants.TYPE_PARKING_1.equals(parkType)) {
								monthCardAdapter1.setDatas(lists,canLock,canPay);
								monthCardAdapter1.notifyDataSetChanged();
								lv_monthCard_main.setAdapter(monthCardAdapter1);
							}else if (WarmhomeContants.TYPE_PARKING_2.equals(parkType)) {
								monthCardAdapter2.setDatas(lists,canPay);
								monthCardAdapter2.notifyDataSetChanged();
								lv_monthCard_main.setAdapter(monthCardAdapter2);
							}
						}
					}else{
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
					}
				}else{
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			}
		};
		HttpRequestUtils.postRequest(WarmhomeContants.url_isRechargeOrLockCar, null, new IsRechargeLockParser(), requestIsRechargeLockHandler, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_monthCard_relationUser: {
			// Clickable row views carry their row index as an Integer tag, which is looked up in
			// lists.
			int position=(Integer)v.getTag();
			
			if (lists!=null&&lists.size()!=0) {
				MonthCardListModel monthCard=lists.get(position);
				if (!TextUtils.isEmpty(monthCard.getCardId())&&!TextUtils.isEmpty(monthCard.getPlateNo())) {
					
					Intent intent=new Intent(context,CarUserActivity.class);
					intent.putExtra("CardId", monthCard.getCardId());
					intent.putExtra("PlateNo", monthCard.getPlateNo());
					
					startActivityForResult(intent, requestCode_deleteUser);
				}
			}
			break;
		}
		case R.id.tv_monthCard_recharge: {
			int position=(Integer)v.getTag();
			
			if (lists!=null&&lists.size()!=0) {
				MonthCardListModel monthCard=lists.get(position);
				if (monthCard!=null) {
					Intent intent=new Intent(context, RechargeActivity.class);
					intent.putExtra("MonthCard", monthCard);
					startActivity(intent);
				}
			}
			
			break;
		}
		case R.id.tv_monthCard_lock: {
			int position=(Integer)v.getTag();
			
			if (lists!=null&&lists.size()!=0) {
				MonthCardListModel monthCard=lists.get(position);
				if (!TextUtils.isEmpty(monthCard.getCardId())&&!TextUtils.isEmpty(monthCard.getLockStatus())) {
					// Toggles the lock: a status of "Y" sends "N" and "N" sends "Y"; any other
					// status sends nothing.
					if("Y".equals(monthCard.getLockStatus())){
						submitLockData(monthCard.getCardId(), "N");
					}else if ("N".equals(monthCard.getLockStatus())) {
						submitLockData(monthCard.getCardId(), "Y");
					}
				}
			}
			break;
		}
		
		case R.id.iv_titleBar_right1:
			if (lists!=null&&lists.size()!=0) {
				// Reuses the intent field and passes the whole card list to the lock-setting
				// screen.
				intent = new Intent(context, CarLockSettingActivity.class);
				intent.putExtra("lists", lists);
				startActivityForResult(intent, requestCode_lockSetting);
			}
			break;
		case R.id.iv_titleBar_right2:
			// Binding opens with no extras; an OK result reloads the cars.
			intent = new Intent(context, CarBindActivity.class);
			
			
			startActivityForResult(intent, requestCode_bindUser);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交设置车位锁状态的数据
	 * @param cardId 月卡ID
	 * @param lockStatus 车位锁状态(Y:车位锁锁定、N:车位锁解锁)
	 */
	private void submitLockData(String cardId,final String lockStatus){
		// lockStatus is final so the handler can pick the locked or unlocked message; resCode 0
		// means success, any other code shows the server's resMsg.
		lockHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String,Object> rMap=(Map<String,Object>)msg.obj;
				if (rMap!=null) {
					int resCode=(Integer)rMap.get("resCode");
					String resMsg=(String)rMap.get("resMsg");
					if (resCode!=0) {
						WarmhomeUtils.toast(context, resMsg);
					}else{
						String content=WarmhomeUtils.getResourcesString(context, R.string.string_lockcar_locked);
						if("N".equals(lockStatus)){
							content=WarmhomeUtils.getResourcesString(context, R.string.string_lockcar_unlocked);
						}
						lockTipDialog(content);
						
						// Reloads the cars and flags so the row shows the new lock status.
						requestCarData();
					}
				}else{
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
				
			}
		};
		
		HashMap<String,String> pMap=new HashMap<String,String>();
		pMap.put("cardId", cardId);
		pMap.put("lockStatus", lockStatus);
		
		HttpRequestUtils.postRequest(WarmhomeContants.url_carSwitch, pMap,new CommonParser(), lockHandler,context);
	}
	
	/**
	 * 弹窗提示
	 * @param content 提示内容
	 */
	private void lockTipDialog(String content){
		// The dialog is built once and reused; it cannot be cancelled, so only its confirm button
		// closes it, and its text is replaced on every call.
		if (lockTipDialog==null) {
			lockTipDialog = new Dialog(context,R.style.MyDialog);
			lockTipDialog.setContentView(R.layout.layout_dialog_com_single_button);
			
			Button bt_sure=(Button)lockTipDialog.findViewById(R.id.bt_sure);
			bt_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lockTipDialog.dismiss();
				}
			});
			
			lockTipDialog.setCancelable(false);
		}
		TextView tv_content=(TextView)lockTipDialog.findViewById(R.id.tv_content);
		tv_content.setText(content);
		lockTipDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK matters; the recharge screen is opened with plain startActivity, so no
		// result comes back from it.
		switch (resultCode) {
		case RESULT_OK:// -1
			switch (requestCode) {
			case requestCode_deleteUser:
				requestCarData();
				break;
			case requestCode_bindUser:
				requestCarData();
				break;
			case requestCode_lockSetting:
				requestCarData();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}
	
}
