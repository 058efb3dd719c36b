/*
 * Collects visitor details for the owner's current house and posts them to the server. On success
 * it draws a QR code that holds the returned invite id, with labels, then saves that area as a
 * local image that can be shared to QQ, QQ zone, WeChat chat or WeChat timeline. onClick sends
 * each tap to submitQRCodeInfo2Server, the date dialogs or the share dialog. createHandler
 * receives the server reply and calls createQRCode, which stores imagePath for the share methods.
 * houseId is set in initView or by the house picker result and must be present before a submit is
 * accepted.
 */
package com.rallaren.owner.view.wuye.visitor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.DateDialog;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.QRCodeManager;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.usercenter.MyhouseListActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成并分享访客二维码
 */
public class VisitorManagerActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_titleBar_right;
	private TextView tv_communityname,tv_room,tv_phone;
	private String houseId;

	private EditText et_username,et_canUsedTimes;
	private Button bt_startDate,bt_endDate,bt_createqrcode,bt_share;
	private RelativeLayout rl_qrcode;
	private TextView tv_qrcode_communityname,tv_qrcode_room,tv_qrcode_phone,tv_qrcode_canusedtimes,tv_qrcode_username,tv_validdate;
	private ImageView iv_qrcode;
	private final String Tag = "createQRCode";
	private Context context;
	private Dialog comDialog;

	private Tencent mTencent;
	private IWXAPI wxApi;

	/**
	 * Input values copied at submit time; createQRCode reuses them for the labels, so edits made
	 * after submitting change nothing until the next submit.
	 */
	private String phone,username,startDate,endDate,canUsedTimes;
	/**
	 * inviteId comes from the server reply. imagePath is filled only after the posted snapshot
	 * runs and is passed as-is to both QQ and WeChat sharing.
	 */
	private String inviteId,imagePath;
	private QRCodeManager qRCodeManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_visitor_add_qrcode);
		super.onCreate(savedInstanceState);
		// On a restore from saved state, initView is skipped and startMain is called instead, so
		// context, the views and the SDK handles stay unset in that branch.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
		}
	}

	void initView(){
		WarmhomeContants.setMeta(context);
		// 初始化qq相关设置
		mTencent = Tencent.createInstance(WarmhomeContants.QQAPI, getApplicationContext());

		title.setText(getIntent().getStringExtra("title"));
		btn_titleBar_right = (Button)findViewById(R.id.btn_titleBar_right);
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context, R.string.string_visitor_history));
		btn_titleBar_right.setVisibility(View.VISIBLE);
		btn_titleBar_right.setOnClickListener(this);

		tv_communityname = (TextView)findViewById(R.id.tv_communityname);
		tv_communityname.setText(WarmhomeContants.userInfo.getCommunityName());

		rl_qrcode = (RelativeLayout)findViewById(R.id.rl_qrcode);

		tv_room = (TextView)findViewById(R.id.tv_room);
		// Each entry in the user's house models is a map with "communityId" and "list". Only the
		// list for the current community is used. If none matches, the room field gets no click
		// listener and houseId stays null.
		List<HouseModel> list = null;
		List<HashMap<String, Object>> tempList = WarmhomeContants.userInfo.getHouseModels();
		if(tempList != null){
			for (HashMap<String, Object> m : tempList) {
				if(((String)m.get("communityId")).equals(WarmhomeContants.userInfo.getCommunityId())){
					list = (List<HouseModel>)m.get("list");
					break;
				}
			}
		}
		if (list != null) {
			tv_room.setOnClickListener(this);
			// A single house is preselected unless its certificate status is "02" or "04". With
			// several houses, the first with isDefault "Y" and neither status wins. Otherwise the
			// room stays blank until the user picks one.
			if (list.size() == 1) {
				if(!"02".equals(list.get(0).getCertificateStatus()) && !"04".equals(list.get(0).getCertificateStatus())){
					tv_room.setText(list.get(0).getHouseDetail());
					houseId = list.get(0).getHouseId();
				}
			} else {
				for (HouseModel m : list) {
					if ("Y".equals(m.getIsDefault()) && ! "02".equals(m.getCertificateStatus()) && !"04".equals(m.getCertificateStatus())) {
						tv_room.setText(m.getHouseDetail());
						houseId = m.getHouseId();
						break;
					}
				}
			}
		}

		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_phone.setText(WarmhomeContants.userInfo.getLoginName());

		et_username = (EditText)findViewById(R.id.et_username);
		et_username.setText(WarmhomeContants.userInfo.getUserName());

		bt_startDate = (Button)findViewById(R.id.bt_startDate);
		bt_startDate.setOnClickListener(this);
		// The start date defaults to today, taken as the part of long2date's output before the
		// first space.
		bt_startDate.setText(WarmhomeUtils.long2date(new Date().getTime()).split(" ")[0]);

		bt_endDate = (Button)findViewById(R.id.bt_endDate);
		bt_endDate.setOnClickListener(this);

		et_canUsedTimes = (EditText)findViewById(R.id.et_canUsedTimes);
		bt_createqrcode = (Button)findViewById(R.id.bt_createqrcode);
		bt_createqrcode.setOnClickListener(this);

		tv_validdate = (TextView)findViewById(R.id.tv_validdate);
		tv_qrcode_communityname = (TextView)findViewById(R.id.tv_qrcode_communityname);
		tv_qrcode_room = (TextView)findViewById(R.id.tv_qrcode_room);
		tv_qrcode_username = (TextView)findViewById(R.id.tv_qrcode_username);
		tv_qrcode_phone = (TextView)findViewById(R.id.tv_qrcode_phone);
		tv_qrcode_canusedtimes = (TextView)findViewById(R.id.tv_qrcode_canusedtimes);
		bt_share = (Button)findViewById(R.id.bt_share);
		bt_share.setOnClickListener(this);
		iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);

		// A code built from a resource string is shown at startup. createQRCode later replaces it
		// with the invite code.
		qRCodeManager = new QRCodeManager(context);
		qRCodeManager.createQRCode(WarmhomeUtils.getResourcesString(context, R.string.string_visitor_eajQR), iv_qrcode);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Besides this screen's views, the rows of the share dialog also send their clicks here,
		// because comDialog registers this activity as their listener.
		case R.id.tv_room://选择房号
			intent = new Intent(this, MyhouseListActivity.class);
			startActivityForResult(intent, WarmhomeContants.HOUSELISTFORNEWRQCODEREQUESTCODE);
			break;
		case R.id.bt_startDate://初始日期
			showDateDialog(1);
			break;
		case R.id.bt_endDate://结束日期
			showDateDialog(2);
			break;
		case R.id.bt_createqrcode://生成二维码
			submitQRCodeInfo2Server();
			break;
		case R.id.bt_share://分享
			comDialog();
			break;
		case R.id.btn_titleBar_right://显示历史二维码列表
			intent = new Intent(context,MyQRCodeHistoryActivity.class);
			startActivity(intent);
			break;
		// The share dialog is cancelled before sharing. QQ uses type 0 for a friend and 1 for QQ
		// zone, and WeChat uses 0 for chat and 1 for timeline.
		case R.id.ll_qq:
			comDialog.cancel();
			share2Myfriends(0);

			break;
		case R.id.ll_qqzo:
			comDialog.cancel();
			share2Myfriends(1);

			break;
		case R.id.ll_weixin:
			comDialog.cancel();
			shareToWX(0);
			break;
		case R.id.ll_weixinfriend:
			comDialog.cancel();
			shareToWX(1);
			break;
		default:
			break;
		}
	}

	/** 
	 * 分享（弹出分享框）
	 */
	void comDialog(){
		// The dialog and the WeChat API are built once, on first use. shareToWX relies on wxApi
		// created here, which holds because its buttons exist only inside this dialog.
		if(comDialog == null){
			comDialog = new Dialog(context, R.style.MyDialog);
			comDialog.setContentView(R.layout.layout_dialog_share_list);

			wxApi = WXAPIFactory.createWXAPI(this, null);
			wxApi.registerApp(WarmhomeContants.WXAPI);
		}

		LinearLayout ll_qq = (LinearLayout) comDialog.findViewById(R.id.ll_qq);
		LinearLayout ll_qqzo = (LinearLayout) comDialog.findViewById(R.id.ll_qqzo);
		LinearLayout ll_weixin = (LinearLayout) comDialog.findViewById(R.id.ll_weixin);
		LinearLayout ll_weixinfriend = (LinearLayout) comDialog.findViewById(R.id.ll_weixinfriend);

		ll_qq.setOnClickListener(this);
		ll_qqzo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_weixinfriend.setOnClickListener(this);

		WarmhomeUtils.setDialogWidthAndHeight(comDialog, context);
		comDialog.show();
	}

	/**
	 * 分享到QQ好友和QQ空间
	 */
	public void share2Myfriends(int type) {
		Bundle params = new Bundle();
		// 图片分享类型
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", imagePath);
		params.putString("appName", WarmhomeUtils.getResourcesString(context, R.string.app_name));
		if(type == 1){
			// 自动打开QQ空间分享
			params.putInt("cflag", 1);
		}
		// The share result goes to BaseUiListener, which only logs it. onActivityResult forwards
		// this result to mTencent.
		mTencent.shareToQQ(VisitorManagerActivity.this, params, new BaseUiListener());
	}
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			LogUtil.i("QQ","qq-cancel");
		}
		@Override
		public void onComplete(Object arg0) {
			LogUtil.i("QQ","qq-onComplete");
		}
		@Override
		public void onError(UiError arg0) {
			LogUtil.i("QQ","qq-onError");
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareToWX(int type){
		// WeChat sharing needs the app installed; otherwise only a toast is shown.
		if (!wxApi.isWXAppInstalled()) {
			//提醒用户没有安装微信
			WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context, R.string.string_text_unInstall));
		} else{
			//初始化一个 WXImageObject 对象
			WXImageObject imgObj = new WXImageObject();
			//设置文件路径
			imgObj.setImagePath(imagePath);

			//初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			//设置缩略图
			Bitmap bmp = BitmapFactory.decodeFile(imagePath);
			// The thumbnail is forced to 200x150 whatever the source aspect ratio. The full
			// decoded bitmap is recycled once scaled, since only the thumbnail is kept.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 150, true);
			bmp.recycle();
			msg.thumbData = WarmhomeUtils.bmpToByteArray(thumbBmp, true);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "img" followed by the current milliseconds, giving each
			// request its own tag.
			req.transaction = "img" + String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Type 0 sends to a chat session; any other value posts to the timeline.
			req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;

			wxApi.sendReq(req);
		}
	}

	/**
	 * 显示初始日期和结束日期对话框
	 * @param type 1为初始日期，其他为结束日期
	 */
	private void showDateDialog(final int type){
		DateDialog dateDialog = new DateDialog(context, R.style.MyDialog);
		dateDialog.setReturnOnItemClickListener(new DateDialog.ReturnOnItemClickListener(){
			@Override
			public void returnOnItemClick(String date) {
				// Dates are compared as integers after removing dashes. The order is right only
				// when both strings use the same zero-padded year, month, day layout. A start date
				// equal to the end date is accepted, since only end < start is rejected.
				if(type == 1){
					String temp = bt_endDate.getText().toString().replace("-", "");
					// An empty end button maps to 99999999, so any start date passes while no end
					// date has been chosen.
					int endDate = "".equals(temp) ? 99999999 : Integer.valueOf(temp);
					int startDate = Integer.valueOf(date.replace("-", ""));
					if(endDate < startDate){
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_visitor_timeRemind));
					}else{
						bt_startDate.setText(date);
					}
				}else{
					// The start button always has text, because initView fills it with today, so
					// parsing it here has a value to work on.
					int startDate = Integer.valueOf(bt_startDate.getText().toString().replace("-", ""));
					int endDate = Integer.valueOf(date.replace("-", ""));
					if(endDate < startDate){
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_visitor_timeRemind));
					}else{
						bt_endDate.setText(date);
					}
				}
			}
		});
		dateDialog.show();
		// The size is applied after show.
		WarmhomeUtils.setDialogWidthAndHeight(dateDialog, context);
	}

	/**
	 * 向服务器提交(生成二维码所需求信息)
	 */
	private void submitQRCodeInfo2Server(){
		phone = tv_phone.getText().toString();
		username = et_username.getText().toString();
		startDate = bt_startDate.getText().toString();
		endDate = bt_endDate.getText().toString();
		canUsedTimes = et_canUsedTimes.getText().toString();
		// Start date, end date, use count, house and name are all required. If any is missing, the
		// general info reminder is shown before the phone is checked.
		if(!WarmhomeUtils.isEmpty(startDate) && !WarmhomeUtils.isEmpty(endDate) && !WarmhomeUtils.isEmpty(canUsedTimes) && !WarmhomeUtils.isEmpty(houseId)
				&& username != null && username.length() != 0){

			// The phone must be exactly 11 characters; this failure gets its own toast.
			if(!WarmhomeUtils.isEmpty(phone) && phone.length() == 11){
				// These keys form the request body. The reply is parsed by CommonParser and
				// delivered to createHandler as a Map in msg.obj.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("propertyId",houseId);
				map.put("contactPhone", phone);
				map.put("contact", username);
				map.put("startDate", startDate);
				map.put("endDate", endDate);
				map.put("canUsedTimes", canUsedTimes);

				// The progress dialog opened here is closed first thing in createHandler, whatever
				// the result.
				WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_visitor_creatting), context);
				HttpRequestUtils.postRequest(WarmhomeContants.createVisitorInviteRecord, map, new CommonParser(), createHandler, context);
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_pleaseInputPhoneNum));
			}

		}else{
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_infoRemind));
		}
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage can touch views directly. Success needs a non-null map with createResult equal
	 * to 0.
	 */
	private Handler createHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if (rMap != null && ((Integer)rMap.get("createResult")).intValue() == 0) {
				inviteId = (String)rMap.get("inviteId");
				createQRCode();
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_visitor_createFailure));
			}
		};
	};

	/**
	 * 服务端生成二维码成功后,客户端产生二维码
	 */
	private void createQRCode(){
		tv_validdate.setVisibility(View.VISIBLE);
		bt_share.setVisibility(View.VISIBLE);
		tv_qrcode_communityname.setText(WarmhomeContants.userInfo.getCommunityName());
		tv_qrcode_room.setText(tv_room.getText().toString());
		tv_qrcode_username.setText(username);
		tv_qrcode_phone.setText(phone);
		tv_qrcode_canusedtimes.setText(WarmhomeUtils.getResourcesString(context, R.string.string_visitor_counts) + canUsedTimes + WarmhomeUtils.getResourcesString(context, R.string.string_text_count1));
		tv_validdate.setText(WarmhomeUtils.getResourcesString(context, R.string.string_visitor_validityDate) + startDate + WarmhomeUtils.getResourcesString(context, R.string.string_text_to) + endDate);
		
		// For inviteId "abc", the encoded text is "invokeCode:1001,id:abc".
		String content = "invokeCode:1001,id:"+inviteId;
		LogUtil.i("createQRCode:content",content);
		qRCodeManager.createQRCode(content,iv_qrcode);

		// 二维码绘制完成后，将二维码区域保存为本地图片以供分享
		iv_qrcode.post(new Runnable() {
			@Override
			public void run() {
				// The snapshot bitmap takes rl_qrcode's size at the moment the runnable runs.
				// Posting lets the new labels and code be laid out first, so they appear in the
				// saved image.
				Bitmap bitmap = Bitmap.createBitmap(rl_qrcode.getWidth(), rl_qrcode.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				rl_qrcode.draw(canvas);
				// Until this runnable finishes, imagePath still holds the earlier path, or null if
				// nothing was saved before.
				imagePath = FileUploadUtils.savPic2Local(null, bitmap, 0, "Upload", "myqrcodeimage");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A house picker result replaces both the room text and houseId. Null data leaves the
		// current choice untouched.
		if (requestCode == WarmhomeContants.HOUSELISTFORNEWRQCODEREQUESTCODE) {
			if (data != null) {
				String houseDetail = data.getStringExtra("houseDetail");
				tv_room.setText(houseDetail);
				houseId = data.getStringExtra("houseId");
			}
		}else{
			// Other request codes are handed to the Tencent SDK so that QQ share results reach
			// BaseUiListener.
			if(mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

}
