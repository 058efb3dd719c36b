/*
 * Lists the users linked to one month card and lets the user add another. The card id and plate
 * number come from the launching intent. With a card id, it posts a user-list request while a
 * loading dialog that cannot be cancelled is shown. The reply handler closes that dialog and fills
 * the list. An OK result from the add-user screen repeats the request.
 */
package com.rallaren.owner.view.wuye.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CarUserAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.SilderListView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CarUserParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 月卡车辆的关联用户
 */
public class CarUserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Returned with RESULT_OK from CarAddUserActivity, this code makes onActivityResult reload the
	 * user list.
	 */
	public static final int requestCode_addUser=1;
	
	private Context context;
	private CarUserAdapter carUserAdapter;
	
	private Button tv_carUser_addUser;

	private LinearLayout ll_carUser;
	
	private TextView tv_carUser_carNumber;
	
	private SilderListView lv_carUser;
	
	/**
	 * Filled from the "CardId" and "PlateNo" extras; with an empty cardId, no list is requested
	 * and the add button does nothing.
	 */
	private String cardId="";
	private String plateNo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_carmanage_caruser);
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState!=null) {
			startMain();
		}else{
			cardId=getIntent().getStringExtra("CardId");
			plateNo=getIntent().getStringExtra("PlateNo");
			
			carUserAdapter=new CarUserAdapter(this);
			
			initView();
			
			if(!TextUtils.isEmpty(cardId)){
				requestNetData();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// context must be set here before use, because onCreate calls initView before
		// requestNetData.
		context=this;
		
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_account));

		ll_carUser=(LinearLayout)findViewById(R.id.ll_carUser);
		tv_carUser_carNumber=(TextView)findViewById(R.id.tv_carUser_carNumber);
		lv_carUser=(SilderListView)findViewById(R.id.lv_carUser);
		tv_carUser_addUser=(Button)findViewById(R.id.tv_carUser_addUser);
		
		tv_carUser_addUser.setOnClickListener(this);
		
		if (!TextUtils.isEmpty(plateNo)) {
			tv_carUser_carNumber.setText(plateNo);
		}
		
	}
	/**
	 * 请求网络数据
	 */
	private void requestNetData(){
		// The loading dialog cannot be cancelled, so it stays up until requestHandler calls
		// cancelDialog on any reply.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);

		
		HashMap<String,String> pMap=new HashMap<String,String>();
		pMap.put("cardId", cardId);
		
		HttpRequestUtils.postRequest(WarmhomeContants.url_carUserList, pMap, new CarUserParser(), requestHandler,context);
	}
	
	/**
	 * Created together with the activity, so it exists before any request and handles every
	 * reload.
	 */
	private Handler requestHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();

			@SuppressWarnings("unchecked")
			Map<String,Object> rMap=(Map<String,Object>)msg.obj;
			
			if (rMap!=null) {
				int accountTotal=(Integer)rMap.get("accountTotal");
				ArrayList<HashMap<String,String>> lists=(ArrayList<HashMap<String,String>>)rMap.get("data");
				// The list is replaced only when accountTotal is positive and data is non-empty;
				// otherwise the earlier rows stay and no toast is shown.
				if(accountTotal>0&&lists!=null&&lists.size()!=0){
					
					carUserAdapter.setDatas(lists);

					lv_carUser.setAdapter(carUserAdapter);
					
					carUserAdapter.notifyDataSetChanged();
				}
			}else{
				WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_text_toast_failRequest));
			}
			
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_carUser_addUser:
			
			if (!TextUtils.isEmpty(cardId)) {
				Intent intent=new Intent(context, CarAddUserActivity.class);
				intent.putExtra("CardId", cardId);
				startActivityForResult(intent, requestCode_addUser);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result from the add-user screen triggers a reload of the list.
		switch (resultCode) {
		case RESULT_OK:// -1
			
			switch (requestCode) {
			case requestCode_addUser:
				
				requestNetData();
				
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
