/*
 * Shows one rental listing. On a fresh start it reads the listing id and class type from the
 * launching intent and posts them to the detail endpoint; requestHandler then hands the parsed
 * RoomDetailModel to back2Ui, which fills the views, the appliance grid and the photo pager.
 * back2Ui also uses the class type and status code to pick which action buttons appear and which
 * operateCode the confirm dialog will send. The bottom action goes from dialog to
 * operateCancelOrBack to cancelOrBackRequestHandler, which returns the new status code to the
 * caller and finishes; the refresh button posts separately and only toasts. The title-bar edit
 * opens TabActivity for a result and, when that returns data, passes it up and finishes. All three
 * handlers close the progress dialog first and treat a null result map as a failed request.
 */
package com.rallaren.owner.view.wuye.zufang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ZFRoomDetailAppliancesAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.WarmhomeGridView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.PictureShowUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.DicModel;
import com.rallaren.owner.model.PicModel;
import com.rallaren.owner.model.RoomDetailModel;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.RoomDetailParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 房源详情
 * 
 */
public class RoomDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Set to this activity in initView; handlers and anonymous listeners use it as their Context.
	 */
	private Context context;
	/**
	 * Listing id from the intent extra; sent with every request and handed back in both kinds of
	 * result.
	 */
	private String rentInfoId;
	/**
	 * Intent extra sent to the server as commissionType; in back2Ui "01" enables the status-based
	 * buttons and "02" hides the status row.
	 */
	String classType;
	private Button btn_titleBar_right;
	private TextView tv_communityName;// 名称
	private TextView tv_layout;// 户型
	private TextView tv_area;// 面积
	private TextView tv_rentFee;// 租金
	private TextView tv_guarantyType;// 押金
	private TextView tv_rentType;// 类型(整套出租？合租？)
	private TextView tv_coRentSex,tv_coRentDesc;// 可接受合租男女
	private TextView tv_createTime;// 发布时间
	
	private TextView tv_floor;// 楼层
	private TextView tv_houseType;// 房型
	private TextView tv_faceDirection;// 朝向
	private TextView tv_decorationType;// 装修类型
	private TextView tv_remark;// 备注
	private TextView tv_contactPerson;// 联系人
	private TextView tv_contactPhone;// 联系电话
	private TextView tv_statusDesc;
	private TextView tv_rentdescription;
	private RelativeLayout rl_takePhone,rl_coRentSex;//拔打电话
	private WarmhomeGridView gv_appliances;// 家电appliances
	ZFRoomDetailAppliancesAdapter appliancesAdapter;
	private ViewPager picPager;//图片
	private LinearLayout ll_diandian ;//分页圆点容器
	/**
	 * Page views for the photo pager, filled lazily by instantiateItem and kept after destroyItem,
	 * so a revisited page reuses its ImageView.
	 */
	private ImageView[] views;
	/**
	 * One indicator per photo, the same length as views, so one pager position indexes both
	 * arrays.
	 */
	private ImageView[] groupView;// 分页圆点
	
	private Button bt_com,bt_refresh;
	private Dialog sureDialog;
	
	/**
	 * Chosen in back2Ui: "1005" for status 01, "1004" for statuses 02, 03 and 04; stays null for
	 * other statuses or class types, and operateCancelOrBack sends whatever it holds.
	 */
	private String operateCode;
	/**
	 * Null until the detail request succeeds; the edit button does nothing before then.
	 */
	RoomDetailModel roomDetailModel;
	ArrayList<DicModel> appList;
	
	RelativeLayout rl_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_zufang_roomdetail);
		super.onCreate(savedInstanceState);
		// When restored from saved state, the activity calls startMain instead of rebuilding the
		// views or reloading the listing.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
			requestNetRoomDetailData();
		}
	}

	void initView() {
		context = this;
		rentInfoId = getIntent().getStringExtra("rentInfoId");
		classType = getIntent().getStringExtra("classType");
		
		btn_titleBar_right = (Button) findViewById(R.id.btn_titleBar_right);
		btn_titleBar_right.setOnClickListener(this);
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_houseLease_compile));
		
		
		bt_refresh = (Button) findViewById(R.id.bt_refresh);
		bt_refresh.setOnClickListener(this);
		tv_rentdescription = (TextView) findViewById(R.id.tv_rentdescription);
		// Hidden by default; back2Ui shows it only when the commission content is non-empty.
		tv_rentdescription.setVisibility(View.GONE);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		tv_communityName = (TextView) findViewById(R.id.tv_communityName);//名称
		tv_layout = (TextView) findViewById(R.id.tv_layout);//户型
		tv_area = (TextView) findViewById(R.id.tv_area);//面积
		tv_rentFee = (TextView) findViewById(R.id.tv_rentFee);//租金
		tv_guarantyType = (TextView) findViewById(R.id.tv_guarantyType);//押金
		tv_rentType = (TextView) findViewById(R.id.tv_rentType);//(整套出租？合租？)
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);//发布时间
		
		tv_floor = (TextView) findViewById(R.id.tv_floor);//楼层
		tv_houseType = (TextView) findViewById(R.id.tv_houseType);//房型
		tv_faceDirection = (TextView) findViewById(R.id.tv_faceDirection);//朝向
		tv_decorationType = (TextView) findViewById(R.id.tv_decorationType);//装修类型
		tv_remark = (TextView) findViewById(R.id.tv_remark);//备注
		tv_contactPerson = (TextView) findViewById(R.id.tv_contactPerson);//联系人
		tv_contactPhone = (TextView) findViewById(R.id.tv_contactPhone);//联系电话
		tv_statusDesc = (TextView) findViewById(R.id.tv_statusDesc);//状态
		rl_takePhone = (RelativeLayout) findViewById(R.id.rl_takePhone);

		rl_coRentSex = (RelativeLayout) findViewById(R.id.rl_coRentSex);
		tv_coRentSex = (TextView) findViewById(R.id.tv_coRentSex);
		tv_coRentDesc = (TextView) findViewById(R.id.tv_coRentDesc);
        
		gv_appliances = (WarmhomeGridView) findViewById(R.id.gv_appliances);
		
		// The adapter starts without data; back2Ui supplies the appliance list once the detail
		// arrives.
		appliancesAdapter = new ZFRoomDetailAppliancesAdapter(context);
		gv_appliances.setAdapter(appliancesAdapter);
		
		picPager = (ViewPager) findViewById(R.id.picPager);
		ll_diandian = (LinearLayout) findViewById(R.id.ll_diandian);
		
		bt_com = (Button) findViewById(R.id.bt_com);
		bt_com.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titleBar_right:
			//跳转到编辑房源信息界面
			if(roomDetailModel!=null){
				// Skipped while roomDetailModel is null; request code 1011 is the one matched in
				// onActivityResult.
				Intent it = new Intent(context,TabActivity.class);
				it.putExtra("roomDetailModel", roomDetailModel);
				startActivityForResult(it, 1011);
			}
			break;
		case R.id.bt_com:
			dialog();
			break;
		case R.id.bt_refresh:
			refresh();
			break;

		default:
			break;
		}
	}

	//刷新房源 传rentInfoId
	void refresh(){
		// Posts only the listing id; the handler below reports the outcome and leaves the shown
		// details unchanged.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("rentInfoId", rentInfoId);
		HttpRequestUtils.postRequest(
				WarmhomeContants.rentHouseRefresh, pMap,
				new CommonParser(), refreshRequestHandler, context);
		// The progress dialog is made non-cancelable and is closed by refreshRequestHandler when
		// the response arrives.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_refreshing),
				context);
		WarmhomeUtils.setCancelable(false);
	}
	
	
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; msg.obj is the
	 * CommonParser map, or null when the request failed.
	 */
	Handler refreshRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map<String, Object> rMap = (Map) msg.obj;
			if (rMap != null) {
				// An updateResult of 0 means success; any other value shows the failure toast.
				if( (Integer)rMap.get("updateResult") ==0){
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_refreshSucceed));
				}else{
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_refreshFailure));
				}
			} else {
				WarmhomeUtils.toast(context,
						WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	//确认操作的对话框
	protected void dialog() {
        // A fresh Dialog is built on every click. The message wraps the current bt_com label, set
        // by back2Ui, in the juhuangse2 color between two fixed strings, so it names the pending
        // action.
        sureDialog = new Dialog(context, R.style.MyDialog);
        sureDialog.setContentView(R.layout.layout_dialog_choosetime);
        LinearLayout ll_exit = (LinearLayout) sureDialog.findViewById(R.id.ll_exit);
        LinearLayout ll_time = (LinearLayout) sureDialog.findViewById(R.id.ll_time);
        TextView content = (TextView) sureDialog.findViewById(R.id.tv_content);
        content.setText(Html.fromHtml(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_sure)+"<font color="+getResources().getColor(
                R.color.juhuangse2)+">"+bt_com.getText()+"</font>"+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_houseInfos)));

        // Only the confirm section of the dialog layout is shown; the time section is hidden.
        ll_exit.setVisibility(View.VISIBLE);
        ll_time.setVisibility(View.GONE);
        Button bt_sure = (Button) sureDialog.findViewById(R.id.bt_sure);
        Button bt_cancel = (Button) sureDialog.findViewById(R.id.bt_cancel);
        // Confirm dismisses first and then sends the request with the operateCode chosen in
        // back2Ui; cancel only dismisses.
        bt_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
                operateCancelOrBack();
            }
        });
        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
            }
        });
        sureDialog.show();
    }
	void operateCancelOrBack(){
		// Posts the listing id together with operateCode; cancelOrBackRequestHandler handles the
		// reply.
		HashMap<String,String> pMap = new HashMap<String, String>();
		pMap.put("rentInfoId", rentInfoId);
		pMap.put("operateCode", operateCode);
		HttpRequestUtils.postRequest(
				WarmhomeContants.personalRentProcess, pMap,
				new CommonParser(), cancelOrBackRequestHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting),
				context);
		WarmhomeUtils.setCancelable(false);
	}
	
	Handler cancelOrBackRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map<String, Object> rMap = (Map) msg.obj;
			if (rMap != null) {
				// On updateResult 0, the server's statusCode goes back to the caller under
				// CANCELORBACKFBROOMRESULTCODE and the screen closes; otherwise the screen stays
				// open with a failure toast.
				if( (Integer)rMap.get("updateResult") ==0){
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_succeedOperation));
					//回传值
					Intent it = new Intent();
					it.putExtra("statusCode", (String) rMap.get("statusCode"));
					setResult(WarmhomeContants.CANCELORBACKFBROOMRESULTCODE,it);
					finish();
				}else{
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failOperation));
				}
			} else {
				WarmhomeUtils.toast(context,
						WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};
	
	/**
	 * Receives the RoomDetailParser map. Its "data" entry is the model, which gets the listing id
	 * copied in so the edit screen receives the id along with the rest.
	 */
	Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map<String, Object> rMap = (Map) msg.obj;
			if (rMap != null) {
				roomDetailModel = (RoomDetailModel) rMap.get("data");
				roomDetailModel.setRentInfoId(rentInfoId);// 设置Id以便跳转传值
				back2Ui(roomDetailModel);// 拿到实体回调更新UI方法
			} else {
				WarmhomeUtils.toast(context,
						WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};

	/**
	 * Called once from onCreate on a fresh start; classType goes to the server as commissionType.
	 */
	private void requestNetRoomDetailData() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("rentInfoId", rentInfoId);
		pMap.put("commissionType", classType);
		HttpRequestUtils.postRequest(
				WarmhomeContants.viewDetailOREdit, pMap,
				new RoomDetailParser(), requestHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting),
				context);
		WarmhomeUtils.setCancelable(false);
	}

	@SuppressWarnings("unchecked")
	void back2Ui(RoomDetailModel roomDetailModel) {
		// The inherited title view and the name row both show the community name.
		title.setText(roomDetailModel.getCommunityName());
		tv_communityName.setText(roomDetailModel.getCommunityName());
		// Concatenates counts with unit labels. For example, 2 rooms, 1 hall and 1 toilet give
		// "2", the room label, "1", the living-room label, "1", the toilet label.
		tv_layout.setText(roomDetailModel.getLayoutRooms()+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_room)
				+roomDetailModel.getLayoutHalls()+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_livingRoom)
				+roomDetailModel.getLayoutToilets()+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_toilet));
		tv_area.setText(roomDetailModel.getArea()+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_proportionSize));
		tv_rentFee.setText(roomDetailModel.getRentFee()+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_rmb_month));
		tv_guarantyType.setText(roomDetailModel.getGuarantyValue());
		String rentdescription = roomDetailModel.getCommissionContent();
		if(!WarmhomeUtils.isEmpty(rentdescription)){
			tv_rentdescription.setText(rentdescription);
			tv_rentdescription.setVisibility(View.VISIBLE);
		}
		// Rent type "01" is a whole unit. Any other value, null included, is treated as shared and
		// reveals the co-rent row, where sex "01" maps to male, "02" to female and anything else
		// to no limit.
		if("01".equals(roomDetailModel.getRentType())){
			tv_rentType.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_entireTenancy));
		}else{
			tv_rentType.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_jointTenancy));//合租
			rl_coRentSex.setVisibility(View.VISIBLE);
			String coRentSex = roomDetailModel.getCoRentSex();
			//可接受合租者性别
			if("01".equals(coRentSex)){
				tv_coRentSex.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_male));
			}else if("02".equals(coRentSex)){
				tv_coRentSex.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_female));
			}else{
				tv_coRentSex.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_noLimit));
			}
			tv_coRentDesc.setText(roomDetailModel.getCoRentDesc());
		}
		tv_createTime.setHint(roomDetailModel.getCreateTime());
		
		// Builds the floor-number prefix, the floor, the first layer label, the total floors and
		// the second layer label. For example, floor 3 of 18 yields prefix, "3", label, "18",
		// label.
		tv_floor.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_NO)+roomDetailModel.getFloor()
				+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_layer1)
				+roomDetailModel.getTotalFloor()+WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_layer2));
		tv_faceDirection.setText(roomDetailModel.getFaceDirectionValue());
		tv_statusDesc.setText(roomDetailModel.getStatusDesc());
		
		//房型装修特殊处理：较短的一项与较长的一项左对齐
		String houseType = roomDetailModel.getHouseValue();
		String decorationType =  roomDetailModel.getDecorationValue();
		// Whichever of the house-type and decoration texts is shorter is left-aligned to the
		// longer one; on equal lengths houseType aligns to decorationType. For example, lengths 4
		// and 2 align the decoration text to the house type's left edge.
		if(houseType.length()>decorationType.length()){
			LayoutParams lp = (LayoutParams) tv_decorationType.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_houseType);
			tv_decorationType.setLayoutParams(lp);
		}else{
			LayoutParams lp = (LayoutParams) tv_houseType.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_decorationType);
			tv_houseType.setLayoutParams(lp);
		}
		
		tv_houseType.setText(houseType);
		tv_decorationType.setText(decorationType);
		tv_remark.setText(roomDetailModel.getRemark());
		tv_contactPerson.setText(roomDetailModel.getContactPerson());
		tv_contactPhone.setText(roomDetailModel.getContactPhone());
		
		// The dial listener is attached only when isStringRule accepts the number; otherwise
		// tapping the row does nothing. ACTION_DIAL opens the dialer with the number filled in and
		// does not place the call.
		if(WarmhomeUtils.isStringRule(roomDetailModel.getContactPhone())){
			rl_takePhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
			    Intent intent=new Intent("android.intent.action.DIAL",Uri.parse("tel:"+roomDetailModel.getContactPhone()));               
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				}
			});
		}
		
		//解析家电
		String[] appliances = roomDetailModel.getElectricIdNames().split(",");
		if(appliances!=null && appliances.length>0 && !WarmhomeUtils.isEmpty(roomDetailModel.getElectricIdNames())){
			appList = new ArrayList<DicModel>();
			for (int i = 0; i < appliances.length; i++) {
		    DicModel dm = new DicModel();
		    dm.setValue(appliances[i]);
		    appList.add(dm);
		}
		appliancesAdapter.setDatas(appList);
		appliancesAdapter.notifyDataSetChanged();
		}
		//加载图片
		PicModel[] picModels =  roomDetailModel.getPicModels();
		// The pager and dots are built only when there is at least one picture.
		if(picModels!=null && picModels.length>0){
			loadPics(picModels);
		}
		String statusCode = roomDetailModel.getStatusCode() ;
		// Buttons depend on both classType and status. With classType "01", status 01 offers
		// recall (1005); 02 and 03 offer cancel (1004) plus the edit button; 04 offers cancel
		// (1004) plus refresh. classType "02" hides the status row, and other combinations change
		// nothing.
		if("01".equals(classType)){
		if("01".equals(statusCode)){
			bt_com.setVisibility(View.VISIBLE);
			bt_com.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_recall));
			operateCode = "1005";
		}else if("02".equals(statusCode) || "03".equals(statusCode)){
			btn_titleBar_right.setVisibility(View.VISIBLE);
			bt_com.setVisibility(View.VISIBLE);
			bt_com.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_cancel));
			operateCode = "1004";
		}else if("04".equals(statusCode)){
			bt_com.setVisibility(View.VISIBLE);
			bt_com.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_cancel));
			bt_refresh.setVisibility(View.VISIBLE);
			operateCode = "1004";
		}
		}else if("02".equals(classType)) {
			rl_status.setVisibility(View.GONE);
		}
	}
	//加载图片
	void loadPics(final PicModel[] picModels){
		 // Builds one indicator dot per picture, then a pager whose pages are created on demand.
		 int picL = picModels.length;
	     groupView = new ImageView[picL];
	     // All dots share one params object: 5dp square with a 5dp right gap.
	     LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	                WarmhomeUtils.dip2px(context, 5), WarmhomeUtils.dip2px(context, 5));
	        layoutParams.setMargins(0, 0,
	                WarmhomeUtils.dip2px(context, 5), 0);
	        for (int i = 0; i < picL; i++) {
	            ImageView view = new ImageView(context);
	            view.setLayoutParams(layoutParams);
	            // Dot 0 starts with the selected drawable because the pager opens on page 0.
	            if (i == 0) {
	                view.setBackgroundResource(R.drawable.top_dian1);
	            } else {
	                view.setBackgroundResource(R.drawable.top_dian2);
	            }
	            groupView[i] = view;
	            ll_diandian.addView(groupView[i]);
	        }
		views = new ImageView[picL];
		// Pages are the ImageViews themselves, so isViewFromObject is an identity check and
		// getCount equals the picture count.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.length;
			}

			// Removes the view from the pager but leaves it cached in views.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views[position]);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// Each page's ImageView and image load happen once; later calls re-add the cached
				// view. The small picture URL is passed as both the shown image and the enlarged
				// image.
				if (views[position] == null) {
					views[position] = new ImageView(context);
					LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					views[position].setLayoutParams(lp);
					views[position].setScaleType(ScaleType.FIT_XY);
					PictureShowUtils.showCanClickPicture(context, views[position],
							picModels[position].getSmallPicUrl(),
							picModels[position].getSmallPicUrl());// 大图也使用小图地址
				}
				((ViewPager) container).addView(views[position]);
				return views[position];
			}
		};
		picPager.setAdapter(mPagerAdapter);
		picPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null result for request 1011 from the edit screen is relayed: its houseDetail
		// plus this listing's id go back under UPDATEFBROOMRESULTCODE, and this screen closes.
		if(data!=null){
			if(requestCode==1011){
				Intent it = new Intent();
				it.putExtra("houseDetail", data.getStringExtra("houseDetail"));
				it.putExtra("rentInfoId", rentInfoId);
				((Activity) context).setResult(WarmhomeContants.UPDATEFBROOMRESULTCODE, it);
				finish();
			}
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Marks the selected page's dot and resets every other dot; groupView has the same
            // length as the pager's page count, so position indexes it directly.
            groupView[position]
                    .setBackgroundResource(R.drawable.top_dian1);
            for (int i = 0; i < groupView.length; i++) {
                if (i != position) {
                    groupView[i]
                            .setBackgroundResource(R.drawable.top_dian2);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
