/*
 * Shows the communities the user follows in a grid, and lets the user switch the current one, add
 * one or remove one, each through a server post whose reply comes back to one of four Handlers.
 * loadFromServer fills the grid and adds a blank entry as the last cell; tapping that cell opens
 * RegisterFindAreaActivity for a result. A confirmed tap posts updateCurrentCommunity; on success
 * the id is saved in preferences and MainActivity is started with AUTOLOGIN. An added community is
 * first attended, then made current through the same update path, and a deletion is followed by a
 * reload. The communityId field carries the chosen id from the click or add step into the dialogs
 * and handlers.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ChooseAreasAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RegisterModel;
import com.rallaren.owner.parser.impl.ChooseAreasParser;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.main.WarmhomeApp;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseAreaActivity extends BaseActivity {
         private Context context;
         private GridView gv_areas;
         private RegisterModel registerModel;
         private Dialog dialog;
         /**
          * Server rows plus the trailing blank entry added in chooseHandler; its size minus one is
          * the index of the add cell.
          */
         ArrayList<HashMap<String,String>> areaList ;
         ChooseAreasAdapter listadapter;
         int listId;
         /**
          * Id of the community being switched to or deleted. A tap, a long tap or addHandler sets
          * it, and the confirm buttons and updateHandler read it later, so it must be set before
          * any request that uses it goes out.
          */
         String communityId;
         String communityName;
         /**
          * Id of the community picked in RegisterFindAreaActivity. It is kept between
          * onActivityResult and addHandler so that the switch request after a successful add uses
          * it.
          */
         String tempCommunityId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_areas_main);
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state it hands off to startMain instead of
		// rebuilding the grid and reloading.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
			loadFromServer();
		}
	}
	private void initView(){
		title.setText(WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_name));
		gv_areas = (GridView) findViewById(R.id.gv_areas);
		listadapter = new ChooseAreasAdapter(context);
		gv_areas.setAdapter(listadapter);
		gv_areas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Id and name are read back from the tapped cell's views rather than looked up in
				// areaList.
				communityId = ((TextView)view.findViewById(R.id.id)).getText().toString();
				communityName = ((TextView)view.findViewById(R.id.name)).getText().toString();
				// The last cell is the blank entry appended after loading. For example, with 3
				// communities from the server areaList holds 4, so position 3 opens the add
				// screen.
				if(position == areaList.size()-1){
					areaRegister();
				}else{
					// Cells whose id fails isStringRule are ignored. Tapping the current community
					// only shows a toast naming it; any other community asks for confirmation
					// first.
					if(WarmhomeUtils.isStringRule(communityId)){
						if(communityId.equals(WarmhomeContants.userInfo.getCommunityId())){
							WarmhomeUtils.toast(context, Html.fromHtml(WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_in)+
									"<font color="+getResources().getColor(R.color.juhuangse2)+">"+communityName+"</font>"+
									WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_village)));
						}else{
							updateDialog();
						}
					}
				}
			}
		});
		gv_areas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listId = position;
				communityId = ((TextView)view.findViewById(R.id.id)).getText().toString();
				communityName = ((TextView)view.findViewById(R.id.name)).getText().toString();
				if(WarmhomeUtils.isStringRule(communityId)){
					deleteDialog();
				}
				// Returning true consumes the long press, so the click listener does not also fire
				// for the same touch.
				return true;
			}
		});
	}
	private void areaRegister(){
		Intent intent1 = new Intent(this,RegisterFindAreaActivity.class);
		// The result comes back in onActivityResult under ADDAREAREQUESTCODE.
		startActivityForResult(intent1,WarmhomeContants.ADDAREAREQUESTCODE);
	}
	/**
	 * 加载小区列表
	 */
	void loadFromServer(){
		// The reply is delivered to chooseHandler, which also closes the loading dialog shown on
		// the next line.
		HttpRequestUtils.postRequest(WarmhomeContants.attendCommunityList,null,new ChooseAreasParser(),chooseHandler,context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_loading), context);
	}
	/**
	 * The Handlers are created with the activity on the main thread, so handleMessage runs there
	 * and may touch views. A null map in msg.obj is treated as a failed request.
	 */
	Handler chooseHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			HashMap<String,Object> rMap = (HashMap<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if(rMap != null){
				areaList = (ArrayList<HashMap<String,String>>) rMap.get("data");
				HashMap<String,String> hm = new HashMap<String,String>();
				// Adds a blank-named row with no id to serve as the add cell. It must stay last
				// for the position check in the click listener.
				hm.put("name","  ");
				areaList.add(hm);
				listadapter.setDatas(areaList);
				listadapter.notifyDataSetChanged();;
			}else{
				WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
		
	};
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Nothing happens when no Intent comes back, for example when the picker is closed
         // without setting a result.
         if(data!=null){
             Bundle bundle = data.getExtras();
             switch (requestCode) {
                     case WarmhomeContants.ADDAREAREQUESTCODE:
                	 // The picker returns a RegisterModel under the key registerModel, and only
                	 // its area id is used.
                	 registerModel = (RegisterModel)bundle.get("registerModel");
                	 tempCommunityId = registerModel.getAreaId();
                     HashMap<String,String> pMap = new HashMap<String,String>();
                	 pMap.put("communityId", tempCommunityId);
                	 HttpRequestUtils.postRequest(WarmhomeContants.addAttendCommunity,pMap,new CommonParser(),addHandler,context);
             		 WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_switching), context);
     				 // The progress dialog is made non-cancelable. On a successful add it stays up
     				 // through addHandler into updateHandler, which closes it.
     				 WarmhomeUtils.setCancelable(false);
                         break;
             }
         }
	 }
	 Handler addHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
				// On attendResult 0 the new community is made current by reusing the update
				// request, with communityId set first so that updateHandler saves the new id. Any
				// other result closes the dialog and shows a failure toast.
				if(rMap != null && (Integer) rMap.get("attendResult") == 0){
			 		HashMap<String,String> pMap = new HashMap<String,String>();
			 		pMap.put("communityId", tempCommunityId);
			 		communityId = tempCommunityId;
					HttpRequestUtils.postRequest(WarmhomeContants.updateCurrentCommunity,pMap,new CommonParser(),updateHandler,context);
				}else{
					WarmhomeUtils.cancelDialog();
					WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_switchFail));
				}
			}
		};
	 Handler updateHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
				WarmhomeUtils.cancelDialog();
				if (rMap != null) {
					// Only updateResult 0 counts as success.
					int result = (Integer) rMap.get("updateResult");
					if( result == 0 ){
						SharedPreferences sp = getSharedPreferences(
								"userlogininfo", Context.MODE_PRIVATE);
						// The new id is written to the userlogininfo preferences before
						// WarmhomeApp's exit is called. MainActivity is then started with
						// AUTOLOGIN set to true.
						sp.edit().putString("communityId", communityId).commit();
						WarmhomeApp.getInstance().exit();
						Bundle	bundle = new Bundle();
						bundle.putBoolean("AUTOLOGIN", true);
						WarmhomeUtils.startActivity(
								(Activity)context,
								MainActivity.class,
								true,bundle);
					}else{
						WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_switchFail));
						// On failure the grid is emptied and reloaded from the server.
						listadapter.clearDatas();
						loadFromServer();
					}
				}else{
					WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_switchFail));
					listadapter.clearDatas();
					loadFromServer();
				}
				
			}
		};
		/**
		 * Builds a confirm dialog from the shared choose-time layout, showing the exit section and
		 * hiding the time section. Confirming posts the switch for communityId, and the reply goes
		 * to updateHandler.
		 */
		protected void updateDialog() {
			dialog = new Dialog(context, R.style.MyDialog);
			 dialog.setContentView(R.layout.layout_dialog_choosetime);
			 LinearLayout ll_exit = (LinearLayout)dialog.findViewById(R.id.ll_exit);
			 LinearLayout ll_time = (LinearLayout)dialog.findViewById(R.id.ll_time);
			 TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
			 tv_content.setText(Html.fromHtml(
					 WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_sureSwitchTo)+
					 "<font color="+getResources().getColor(R.color.juhuangse2)+">"+communityName+"</font>"+
					 WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_villages)));
			 ll_exit.setVisibility(View.VISIBLE);
			 ll_time.setVisibility(View.GONE);
			 Button bt_sure = (Button)dialog.findViewById(R.id.bt_sure);
			 Button bt_cancel = (Button)dialog.findViewById(R.id.bt_cancel);
			 bt_sure.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 dialog.dismiss();
					 HashMap<String,String> pMap = new HashMap<String,String>();
				 	 pMap.put("communityId", communityId);
					 HttpRequestUtils.postRequest(WarmhomeContants.updateCurrentCommunity,pMap,new CommonParser(),updateHandler,context);
					 WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_switching), context);
					 WarmhomeUtils.setCancelable(false);
				}
			 });
			 bt_cancel.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 dialog.dismiss();
				 } 
			 });
			 dialog.show();
		}
		/**
		 * Uses the same dialog layout as updateDialog, but confirming posts a delete for
		 * communityId to deleteHandler.
		 */
		protected void deleteDialog() {
			dialog = new Dialog(context, R.style.MyDialog);
			 dialog.setContentView(R.layout.layout_dialog_choosetime);
			 LinearLayout ll_exit = (LinearLayout)dialog.findViewById(R.id.ll_exit);
			 LinearLayout ll_time = (LinearLayout)dialog.findViewById(R.id.ll_time);
			 TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
			 tv_content.setText(Html.fromHtml(
					 WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_sureDelete)+
					 "<font color="+getResources().getColor(R.color.juhuangse2)+">"+
					 communityName+"</font> "+
					 WarmhomeUtils.getResourcesString(context,R.string.string_villageSwitch_villages)));
			 ll_exit.setVisibility(View.VISIBLE);
			 ll_time.setVisibility(View.GONE);
			 Button bt_sure = (Button)dialog.findViewById(R.id.bt_sure);
			 Button bt_cancel = (Button)dialog.findViewById(R.id.bt_cancel);
			 bt_sure.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 dialog.dismiss();
					 // The current community cannot be removed. This check runs on confirm, after
					 // the dialog has already closed.
					 if(communityId.equals(WarmhomeContants.userInfo.getCommunityId())){
						 WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_villageSwitch_notDeleteDefaultVillage));
					 }else{
						 HashMap<String,String> pMap = new HashMap<String,String>();
						 pMap.put("communityId", communityId);
						 HttpRequestUtils.postRequest(WarmhomeContants.delAttendCommunity,pMap,new CommonParser(),deleteHandler,context);
						 WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_submiting), context);
							WarmhomeUtils.setCancelable(false);
					 }
				 } 
			 });
			 bt_cancel.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 dialog.dismiss();
				}
			 });
			 dialog.show();
		}
		/**
		 * delResult 0 reloads the list from the server, which also re-adds the trailing add cell.
		 * Any other result, or a failed request, shows a toast and leaves the grid as it was.
		 */
		Handler deleteHandler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				HashMap<String,Object> rMap = (HashMap<String, Object>) msg.obj;
				WarmhomeUtils.cancelDialog();
				if(rMap != null){
					int delResult = (Integer) rMap.get("delResult");
					if(delResult==0){
						listadapter.clearDatas();
						loadFromServer();
					}else{
						WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_submitFail));
					}
				}else{
					WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_submitFail));
				}
			}
		};
}
