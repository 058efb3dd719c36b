/*
 * Shows the pass codes carried by a VisitCodeModel passed in the Intent under the key "data", and
 * lets the user share them as one text message. onCreate sets the layout and binds views, then
 * initContants reads the model, creates the QQ share instance and either fills the list through
 * requestPasswords or shows the empty view through isHasDataSetting. onClick rebuilds the share
 * text from the same model on every click and opens a SharePopWindow only when that text is
 * non-empty. onActivityResult hands results to the Tencent instance so the share flow can report
 * back.
 */
package com.rallaren.owner.view.wuye.throughpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ShareThroughPasswordAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.SharePopWindow;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.UserModel;
import com.rallaren.owner.model.VisitCodeModel;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 通行密码   分享
 */
public class ShareThroughPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	public final String TAG = getClass().getSimpleName();
	@Bind(R.id.tv_throughPassword_share_name)
	TextView tv_throughPassword_share_name;
	@Bind(R.id.btn_throughPassword_share)
	Button btn_throughPassword_share;
	@Bind(R.id.ll_throughPassword_share)
	LinearLayout ll_throughPassword_share;
	@Bind(R.id.rl_notData)
	RelativeLayout rl_notData;
	@Bind(R.id.lv_throughPassword_share_listView)
	WarmhomeListView lv_throughPassword_share_listView;
	@Bind(R.id.ll_throughPassword_share_shareImage)
	LinearLayout ll_throughPassword_share_shareImage;
	@Bind(R.id.tv_throughPassword_share_notice)
	TextView tv_throughPassword_share_notice;
	
	private ArrayList<HashMap<String,String>> passwdList;//显示在listview的item内容
	private ShareThroughPasswordAdapter shareThroughPasswordAdapter;
	private Context context;
	private SharePopWindow sharePopWindow;
	public Tencent mTencent;
	private VisitCodeModel model;//通过Intent传入的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_throughpassword_share);
		super.onCreate(savedInstanceState);
		// A recreated activity closes at once instead of rebuilding its screen, so initContants
		// and the Tencent setup never run in that case.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		context=this;
		// Binding must follow setContentView, because it looks the views up in the inflated
		// layout, and initContants uses the bound fields right after.
		ButterKnife.bind(this);
		initContants();
	}
	/**
	 * 初始化操作
	 */
	private void initContants() {
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_throughPassword_passwordSend));
		// The model is null when the extra is missing, which leads to the empty view below.
		model=(VisitCodeModel) getIntent().getSerializableExtra("data");
		mTencent = Tencent.createInstance(WarmhomeContants.QQAPI, getApplicationContext());// 腾讯QQ分享
		btn_throughPassword_share.setOnClickListener(this);
		//设置为显示适配器
		shareThroughPasswordAdapter=new ShareThroughPasswordAdapter(context);
		lv_throughPassword_share_listView.setAdapter(shareThroughPasswordAdapter);
		lv_throughPassword_share_listView.setFocusable(false);
		
		tv_throughPassword_share_name.setText(WarmhomeContants.userInfo.getCommunityName());
		
		//判断是否有数据返回：有则为新界面显示，没有则显示无数据界面
		if(model!=null){
			requestPasswords();
		}else{
			isHasDataSetting(false);
		}	
	}
	
	/**
	 * 加载新界面数据的操作
	 */
	private void requestPasswords(){
		
		// The list is rebuilt from scratch on each call, so the adapter never shows rows from an
		// earlier model.
		passwdList = new ArrayList<HashMap<String,String>>();
		// A null list and an empty list are treated alike and show the no-data view.
		if((model.getDataList()!=null)&&(model.getDataList().size()>0)){
			isHasDataSetting(true);
			for (VisitCodeModel.DataList dataList : model.getDataList()) {
				HashMap<String, String> hm = new HashMap<String, String>();
				// Each row map stores the model's visitCode, deviceName and effectDate under the
				// keys "password", "accessName" and "effectDate".
				hm.put("password", dataList.visitCode);
				hm.put("accessName", dataList.deviceName);
				hm.put("effectDate", dataList.effectDate);
				passwdList.add(hm);
			}
			
			//显示界面操作
			shareThroughPasswordAdapter.setDatas(passwdList);
			shareThroughPasswordAdapter.notifyDataSetChanged();
			
			//重新计算listview的高度
			WarmhomeUtils.setListViewHeightBasedOnChildren(lv_throughPassword_share_listView);
			
		}else{
			isHasDataSetting(false);
		}
	}
	
	/**
	 * 根据是否有数据切换显示界面
	 */
	private void isHasDataSetting(boolean isHasData) {

		// The share button appears only together with the content, so it cannot be pressed while
		// the no-data view is showing.
		if(isHasData){
			//有数据时显示
			rl_notData.setVisibility(View.GONE);
			ll_throughPassword_share.setVisibility(View.VISIBLE);
			btn_throughPassword_share.setVisibility(View.VISIBLE);
		}else{
			//没有数据时显示
			rl_notData.setVisibility(View.VISIBLE);
			ll_throughPassword_share.setVisibility(View.GONE);
			btn_throughPassword_share.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 布局中的控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		//点击分享通行密码，获取要分享的信息内容
		
		String shareContent="";
		// The text is the left string, the community name and the right string, then
		// "device:code," plus the expiry label and date for each entry, with ";" between entries
		// but not after the last, and finally the share-content string. For entries A/111/d1 and
		// B/222/d2 the middle part reads "A:111,<label>d1;B:222,<label>d2".
		StringBuffer sb = new StringBuffer();
		UserModel userModel = WarmhomeContants.userInfo;
		
		// shareContent stays "" when there is no user, no model or no entries, and then no popup
		// is shown.
		if(userModel!=null&&model!=null){
			//获得当前社区名称
			sb.append(WarmhomeUtils.getResourcesString(context,R.string.string_throughPassword_left)+userModel.getCommunityName()
					+WarmhomeUtils.getResourcesString(context,R.string.string_throughPassword_right));
			
			ArrayList<VisitCodeModel.DataList> dataList = model.getDataList();
			if(dataList!=null&&dataList.size()>0){
				for (int i = 0; i < dataList.size(); i++) {
					sb.append(dataList.get(i).deviceName+":"+dataList.get(i).visitCode+",");
					
					sb.append(WarmhomeUtils.getResourcesString(context,R.string.string_throughPassword_invalidTimes)+dataList.get(i).effectDate);
					
					if(i!=(dataList.size()-1)){
						sb.append(";");
					}
				}
				
				if(!WarmhomeUtils.isEmpty(sb.toString())){
					sb.append(WarmhomeUtils.getResourcesString(context,R.string.string_throughPassword_shareContent));
					shareContent=sb.toString();
				}
			}
		}
		// 要与点击的按钮相对应
		switch (v.getId()) {
		case R.id.btn_throughPassword_share:
			if(!WarmhomeUtils.isEmpty(shareContent)){
				// Only the length of the share text is logged, not the codes themselves.
				LogUtil.i("log", "分享内容（通行密码信息）："+shareContent.length());
				sharePopWindow=new SharePopWindow(context,mTencent,shareContent);
				// The popup is anchored to the activity's root layout and sits at the bottom
				// centre.
				sharePopWindow.showAtLocation((View) findViewById(R.id.rl_throughPassword_share_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		}
	}
	/**
	 * 将分享结果交给Tencent处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mTencent is null when onCreate finished early on recreation, which is why it is checked
		// here.
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 生命周期销毁
	 */
	@Override
	protected void onDestroy() {
		// Adds nothing to the base class; the bound views are not released here.
		super.onDestroy();	
	}
}
