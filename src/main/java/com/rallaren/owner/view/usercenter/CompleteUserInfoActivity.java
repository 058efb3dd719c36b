/*
 * Lets a user attach themselves to a house by picking a room, a relation to it (self, family
 * member or tenant) and one of the verification methods the server offers. On start it fetches the
 * method list. The first entry becomes the active method (code, value, uri), and the next two sit
 * on bt_next2 and bt_next3; tapping one swaps it in, and changeSeq rebuilds the form. The room
 * picker and the QR scanner report back through onActivityResult with request codes 0 and 1.
 * next() checks the input and either submits at once or, for the invite-code method, scans first.
 * submit2Server posts to the active uri, and submitHandler closes the screen after a success.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.FusionAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RegisterModel;
import com.rallaren.owner.parser.impl.CheckedTypeListParser;
import com.rallaren.owner.parser.impl.CommonParser;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 完善用户信息 
 *
 */
public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate and used for every resource lookup, toast, dialog and request below.
	 */
	private	Context context;
	/**
	 * Replaced by a fresh list on each add*Steps call, which then hands it to the adapter.
	 */
	private ArrayList<String> lists;
	private FusionAdapter fusionAdapter;
	/**
	 * Read from the intent extra and used only to choose notification type 1 or 0.
	 */
	private boolean isBackHome;
	private TextView tv_hint;
	private WarmhomeListView lv_complete_steps;
	private EditText et_userphone;
	private RegisterModel registerModel;
	/**
	 * Sent as the "checkedType" request parameter. It also decides which radio button changeSeq
	 * checks and whether et_userphone is shown.
	 */
	private String checkedType="01";//01:本人认证 02:家属认证 03：租客认证
	private RadioGroup rg_complete_user;
	//认证步骤提示
	private String firstStep="",secondStep1="",secondStep2="",thirdStep1="",thirdStep2="",thirdStep3="";
	private Button bt_next,bt_room,bt_next2,bt_next3;
	private LinearLayout ll_complete_progress;
	/**
	 * code and value are the active method and its title label; code2/value2 and code3/value3 are
	 * the alternates on bt_next2 and bt_next3 and trade places with the active pair. next() fills
	 * houseId, userphone and valueParamName, and submit2Server reads them, so next() must run
	 * first.
	 */
	private String code,code2,code3,uri,valueParamName=null,houseId=null,userphone=null,value,value2,value3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_complete_userinfo);
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so it calls startMain and skips
		// view setup and the list request.
		if (savedInstanceState != null) {
			startMain();
		} else {
			isBackHome = getIntent().getBooleanExtra("isBackHome", false);
			if (isBackHome) {
				setNotificationType(1);
			} else {
				setNotificationType(0);
			}
			context = this;
			// Views must exist before the request goes out, because typeListHandler writes to
			// tv_hint, et_userphone and the buttons.
			initView();
			//请求认证列表数据
			requestCheckedTypeListData();
		}
	}
	
	/**
	 * Loads the step strings, binds the views and click listeners, and shows the self steps, which
	 * match the default checkedType "01".
	 */
	void initView(){
		firstStep=WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_step1);
		secondStep1=WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_step2_1);
		secondStep2=WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_step2_2);
		thirdStep1=WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_step3_1);
		thirdStep2=WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_step3_2);
		thirdStep3=WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_step3_3);
		tv_hint=(TextView) findViewById(R.id.tv_hint);
		bt_room=(Button) findViewById(R.id.bt_room);
		bt_next=(Button) findViewById(R.id.bt_next);
		bt_next2=(Button) findViewById(R.id.bt_next2);
		bt_next3=(Button) findViewById(R.id.bt_next3);
		ll_complete_progress=(LinearLayout) findViewById(R.id.ll_complete_progress);
		lv_complete_steps=(WarmhomeListView) findViewById(R.id.lv_complete_steps);
		//进入认证页面时产品步骤提示，此时为个人认证
		fusionAdapter=new FusionAdapter(this);
		lv_complete_steps.setAdapter(fusionAdapter);
		addHostSteps();
		bt_room.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		bt_next2.setOnClickListener(this);
		bt_next3.setOnClickListener(this);
		et_userphone=(EditText) findViewById(R.id.et_userphone);
		rg_complete_user=(RadioGroup) findViewById(R.id.rg_complete_user);
		// The reaction to a relation change depends on the active method code, so the same radio
		// button can show or hide et_userphone differently.
		rg_complete_user.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				//自动认证
				if("01".equals(code)){
					switch (radioButtonId) {
					case R.id.rg_complete_user1:
						checkedType="01";
						et_userphone.setVisibility(View.GONE);
						tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind1));
						addHostSteps();
						break;
					case R.id.rg_complete_user2:
						tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind2));
						checkedType="02";
						et_userphone.setVisibility(View.VISIBLE);
						addHostFamilySteps();
						break;
					case R.id.rg_complete_user3:
						tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind2));
						checkedType="03";
						et_userphone.setVisibility(View.VISIBLE);
						addTenantSteps();
						break;
					}
				}else  if("02".equals(code)){//人工审核
					// Under human review the description field stays as changeSeq or the list
					// handler left it, so only the hint and the steps change.
					tv_hint.setText("");
					switch (radioButtonId) {
					case R.id.rg_complete_user1:
						checkedType="01";
						addHostSteps();
						break;
					case R.id.rg_complete_user2:
						checkedType="02";
						addHostFamilySteps();
						break;
					case R.id.rg_complete_user3:
						checkedType="03";
						addTenantSteps();
						break;
					}
				}else{
					// Any other code is treated as the invite method: the field is hidden for self
					// and shown for family or tenant, who must type the owner's name.
					switch (radioButtonId) {
					case R.id.rg_complete_user1:
						tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind1));
						checkedType="01";
						et_userphone.setVisibility(View.GONE);
						addHostSteps();
						break;
					case R.id.rg_complete_user2:
						tv_hint.setText("");
						checkedType="02";
						et_userphone.setVisibility(View.VISIBLE);
						addHostFamilySteps();
						break;
					case R.id.rg_complete_user3:
						tv_hint.setText("");
						checkedType="03";
						et_userphone.setVisibility(View.VISIBLE);
						addTenantSteps();
						break;
					}
				}
			}
		});
	}
	
	//添加认证步骤信息：业主步骤提示
	private void addHostSteps(){
		// Each relation gets three items: the shared first step plus its own second and third
		// steps. Family and tenant share secondStep2.
		lists=new ArrayList<String>();
		lists.add(firstStep);
		lists.add(secondStep1);
		lists.add(thirdStep1);
		fusionAdapter.setDatas(lists);
		fusionAdapter.notifyDataSetChanged();
	}
	//业主家属步骤
	private void addHostFamilySteps(){
		lists=new ArrayList<String>();
		lists.add(firstStep);
		lists.add(secondStep2);
		lists.add(thirdStep2);
		fusionAdapter.setDatas(lists);
		fusionAdapter.notifyDataSetChanged();
	}
	//租客步骤
	private void addTenantSteps(){
		lists=new ArrayList<String>();
		lists.add(firstStep);
		lists.add(secondStep2);
		lists.add(thirdStep3);
		fusionAdapter.setDatas(lists);
		fusionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The latest method list from the server. Each entry holds a "code" and a "value" label.
	 */
	private ArrayList<HashMap<String,String>> cList;
	
	/**
	 * Receives the parsed method list in msg.obj and dismisses the loading dialog before anything
	 * else, so the dialog closes on failure too.
	 */
	private Handler typeListHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String,Object> rMap=(HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if(rMap!=null){
				cList = (ArrayList<HashMap<String,String>>) rMap.get("data");
				if(cList!=null&&cList.size()>=1){
					int size=cList.size();
					// The first entry becomes the active method. Its label becomes the screen
					// title.
					code=cList.get(0).get("code");
					value=cList.get(0).get("value");
					title.setText(value);
					// Each branch also sets uri, the endpoint submit2Server will post to.
					if("01".equals(code)){//自动认证
						et_userphone.setVisibility(View.GONE);
						uri=WarmhomeContants.userCheckedHouseAuto;
						tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind1));
					}else if("02".equals(code)){//人工审核
						uri=WarmhomeContants.userCheckedHouseHuman;
						et_userphone.setInputType(InputType.TYPE_CLASS_TEXT);
						et_userphone.setSingleLine(false);
						tv_hint.setText("");
						// Human review takes free text, so the field grows to 100 dp.
						ViewGroup.LayoutParams params = et_userphone.getLayoutParams();
						params.height=WarmhomeUtils.dip2px(context, 100);
						et_userphone.setLayoutParams(params);
						et_userphone.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_checkExplain));
					}else{//"03"邀请码认证
						uri=WarmhomeContants.userCheckedHouseInviteCode;
						et_userphone.setInputType(InputType.TYPE_CLASS_TEXT);
						et_userphone.setSingleLine(false);
						tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind1));
						// Hidden because the default relation is self. bt_next is relabelled
						// because this method scans a code before submitting.
						et_userphone.setVisibility(View.GONE);
						et_userphone.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_inputHouseHostName));
						bt_next.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_scanningInvatingCode));
					}
					// The list size sets how many alternate buttons appear. For example, two
					// entries show bt_next2 with the second label and hide bt_next3. A longer list
					// matches no branch, so the buttons keep their layout visibility and code2 and
					// code3 stay unset.
					if(size==1){//只有一条认证方式
						bt_next2.setVisibility(View.GONE);
						bt_next3.setVisibility(View.GONE);
					}else if(size==2){
						bt_next2.setVisibility(View.VISIBLE);
						bt_next3.setVisibility(View.GONE);
						bt_next2.setText(cList.get(1).get("value"));
						code2=cList.get(1).get("code");
						value2=cList.get(1).get("value");
					}else if(size==3){
						bt_next2.setVisibility(View.VISIBLE);
						bt_next3.setVisibility(View.VISIBLE);
						code2=cList.get(1).get("code");
						code3=cList.get(2).get("code");
						value2=cList.get(1).get("value");
						value3=cList.get(2).get("value");
						bt_next2.setText(cList.get(1).get("value"));
						bt_next3.setText(cList.get(2).get("value"));
					}
				}else{
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		};
	};
	
	private void requestCheckedTypeListData(){
		// The request has no parameters. CheckedTypeListParser's result arrives in
		// typeListHandler.
		HttpRequestUtils.postRequest(WarmhomeContants.userCheckedTypeList, null, new CheckedTypeListParser(), typeListHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_loading), context);
		// The user cannot dismiss the dialog; only the handler's cancelDialog closes it.
		WarmhomeUtils.setCancelable(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_room:
			// Request code 0 routes the picker's result to the registerModel branch of
			// onActivityResult.
			Intent intent = new Intent(context, CompleteFindFloorAndRoom.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_next:
			next();
			break;
		case R.id.bt_next2:
			initView2();
			break;
		case R.id.bt_next3:
			initView3();
			break;
		}
	}
	
	/**
	 * Makes the bt_next2 method active. For example, with code=01 and code2=02, afterwards
	 * code=02, code2=01, and bt_next2 shows the auto method's label so the user can swap back.
	 */
	private void initView2(){
		//交换code,value,code2,value2
		String tempValue=value;
		String tempCode=code;
		code=code2;
		value=value2;
		code2=tempCode;
		value2=tempValue;
		bt_next2.setText(value2);
		changeSeq();
	}

	/**
	 * Same swap as initView2, but with the third method on bt_next3.
	 */
	private void initView3(){
		//交换code,value,code3,value3
		String tempValue=value;
		String tempCode=code;
		code=code3;
		value=value3;
		code3=tempCode;
		value3=tempValue;
		bt_next3.setText(value3);
		changeSeq();
	}
	
	/**
	 * Rebuilds the form for the method now in code. The field text is cleared because input typed
	 * for one method does not fit another.
	 */
	private void changeSeq(){
		Log.i("print", "checkedType："+checkedType);
		Log.i("print", "code："+code);
		//radiogroup操作
		if("01".equals(checkedType)){
			rg_complete_user.check(R.id.rg_complete_user1);
		}else if("02".equals(checkedType)){
			rg_complete_user.check(R.id.rg_complete_user2);
		}else if("03".equals(checkedType)){
			rg_complete_user.check(R.id.rg_complete_user3);
		}
		title.setText(value);
		et_userphone.setText("");
		// Field height in dp: 40 for the phone and name methods, 100 for human review. It is
		// converted with dip2px at the end.
		int height;
		if("01".equals(code)){
			tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind1));
			uri=WarmhomeContants.userCheckedHouseAuto;
			height=40;
			//如果认证方式为个人认证，设置et_userphone不可见
			if (("02".equals(checkedType))||("03".equals(checkedType))) {
				et_userphone.setVisibility(View.VISIBLE);
				et_userphone.setInputType(InputType.TYPE_CLASS_NUMBER);
				et_userphone.setSingleLine(true);
				et_userphone.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_inputHouseHostPhone));
			} else {
				et_userphone.setVisibility(View.GONE);
			}
			// The progress area is shown only under human review.
			ll_complete_progress.setVisibility(View.GONE);
			bt_next.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_sureSubmit));
		}else if("02".equals(code)){
			tv_hint.setText("");
			uri=WarmhomeContants.userCheckedHouseHuman;
			et_userphone.setVisibility(View.VISIBLE);
			et_userphone.setInputType(InputType.TYPE_CLASS_TEXT);
			et_userphone.setSingleLine(false);
			et_userphone.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_pleaseProvideInfo));
			height=100;
			ll_complete_progress.setVisibility(View.VISIBLE);
			bt_next.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_sureSubmit));
		}else{
			tv_hint.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_mobileNumberRemind1));
			uri=WarmhomeContants.userCheckedHouseInviteCode;
			height=40;
			et_userphone.setInputType(InputType.TYPE_CLASS_TEXT);
			et_userphone.setSingleLine(false);
			// This later call replaces the plain text type set two lines up, so the field ends up
			// as multi-line text.
			et_userphone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			// Family and tenant enter the owner's name, which next() requires.
			et_userphone.setVisibility("01".equals(checkedType) ? View.GONE : View.VISIBLE);
			ll_complete_progress.setVisibility(View.GONE);
			et_userphone.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_inputHouseHostName));
			bt_next.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_scanningInvatingCode));
		}
		ViewGroup.LayoutParams params = et_userphone.getLayoutParams();
		params.height=WarmhomeUtils.dip2px(context, height);
		et_userphone.setLayoutParams(params);
	}
	
	//提交认证资料(下一步)
	private void next() {
		// registerModel is set only when the room picker returns, so nothing is checked or
		// submitted until a room is chosen.
		if(registerModel!=null){
			houseId=registerModel.getRoomId();
			userphone=et_userphone.getText().toString();
			//验证房屋认证方式
			if("01".equals(code)){//自动认证
				// valueParamName is the request parameter name that carries the text of et_userphone, so it
				// has to follow the active method.
				valueParamName="contactPhone";
				if(!"01".equals(checkedType)){//本人认证不需要任何信息
					//非本人认证时校验手机号
					if(!WarmhomeUtils.isStringRule(userphone)||userphone.length()!=11){
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_pleaseInputPhoneNum));
						return;
					}
				}
			}else if("02".equals(code)){//人工审核
				valueParamName="applyDesc";
			}else{//邀请码认证
				valueParamName="ownerName";
				if(!"01".equals(checkedType)){//非本人认证
					if(WarmhomeUtils.isEmpty(userphone)){
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_inputHouseHostName));
						return;
					}
				}
				// The invite method does not submit here. The scan result returns with request
				// code 1, and parserQRCodeContent submits if the house matches. The return skips
				// submit2Server.
				Intent it=new Intent(context,CaptureActivity.class);
				startActivityForResult(it, 1);
				return;
			}
			
			submit2Server();
		}else {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_selectHouseNum));
		}
	}
	
	/**
	 * Sends the room, the relation and the field text under the name the active method expects.
	 */
	private void submit2Server(){
		//配置参数(houseId,checkedType,valueParamName,valueParamName对应的值)
		HashMap<String,String> pMap=new HashMap<String, String>();
		pMap.put("houseId", houseId);
		pMap.put("checkedType", checkedType);
		// For a self check under auto the field is hidden, so its text, usually empty, is still
		// sent under valueParamName.
		pMap.put(valueParamName, userphone);
		// The CommonParser result is handled in submitHandler.
		HttpRequestUtils.postRequest(uri, pMap, new CommonParser(), submitHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_submiting), context);
		WarmhomeUtils.setCancelable(false);
	}
	
	/**
	 * Handles the submit response. It dismisses the dialog, then branches on createResult and on
	 * the active method.
	 */
	private Handler submitHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String,Object> rMap=(HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if(rMap!=null){
				// A createResult of 0 means success.
				int createResult=((Integer) rMap.get("createResult")).intValue();
				if(createResult==0){
					// Human review is not final, so the user gets a waiting notice and the house
					// info is reloaded instead of logging in again. The return keeps the
					// auto-login path from running as well.
					if("02".equals(code)){//人工审核
						//点击确认提交
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_waittingCheck));
						WarmhomeUtils.loadHouseInfoFromServer4UserChecked(context, new AutoLoginReturnListener() {
							@Override
							public void back(boolean b) {
								if(b){
									// Both success paths close the screen with RESULT_CANCELED,
									// and only when the callback reports true; on false the screen
									// stays open.
									setResult(RESULT_CANCELED,new Intent());
									finish();
								}
							}
						});
						return;
					}
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_checkSucceed));
					WarmhomeUtils.autoLogin(context, new AutoLoginReturnListener() {
						@Override
						public void back(boolean b) {
							if(b){
								setResult(RESULT_CANCELED,new Intent());
								finish();
							}
						}
					});
				}else{
					// On failure the server's own createDescript text is shown.
					WarmhomeUtils.toast(context, rMap.get("createDescript").toString());
				}
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		};
	};
	
	//解析二维码内容
	private void parserQRCodeContent(String content){
		// Reads comma-separated key:value pairs. Only pairs that split into exactly two parts with
		// the key houseId count, and the last one wins. For example, "houseId:12,room:3" gives
		// "12", while "houseId:1:2" is ignored.
		String[] contents=content.split(",");
		String[] b;
		// This local shadows the field. The check below compares it with this.houseId, which
		// next() set from the chosen room.
		String houseId = null;
		for (String s : contents) {
			b=s.split(":");
			if(b.length==2&&b[0].equals("houseId")){
				houseId=b[1];
			}
		}
		//验证二维码里面的房屋id是否与当前的房屋id一致
		if(houseId!=null&&houseId.equals(this.houseId)){
			submit2Server();
		}else{
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_checkFail));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, such as when a picker is closed without a result, is ignored for both
		// request codes.
		if(data!=null){
			Bundle bundle = data.getExtras();
			if(requestCode==0){
				registerModel = (RegisterModel) bundle.get("registerModel");
				// Hyphens are removed from the room name for the button label; for example,
				// "2-301" becomes "2301".
				bt_room.setText(registerModel.getRoomName().replace("-", ""));
			}else if(requestCode==1){//邀请码认证
				// The scanner returns the decoded text under "content".
				String content=(String) bundle.get("content");
				parserQRCodeContent(content);
			}
		}
	}

}
