/*
 * Builds the user-center screen: a header with avatar and phone, and three grids for order states,
 * for points, coupons and group-buy entries, and for account tools. onCreateView inflates the
 * layout, initView fills three lists of maps and binds them to their adapters, and then
 * loadFromServer fetches the profile; its handler stores the profile and calls requestData to draw
 * the avatar and phone. Each onResume refetches order counts when the community is opened, and a
 * broadcast receiver refreshes the message badge in the third grid. Clicks open other activities
 * or a share dialog, and the QQ and WeChat instances are created only when that dialog is first
 * shown, so the share methods rely on it having been opened.
 */
package com.rallaren.owner.view.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MeAdapter1;
import com.rallaren.owner.adapter.MeAdapter2;
import com.rallaren.owner.adapter.MeAdapter3;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.db.services.impl.UserServicesImpl;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.module.BaseFragment;
import com.rallaren.owner.common.module.myview.CircularImageView;
import com.rallaren.owner.common.module.myview.ObservableScrollView;
import com.rallaren.owner.common.module.myview.WarmhomeGridView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PermissionCheckUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.UserModel;
import com.rallaren.owner.parser.impl.LLGOrderListStatusParser;
import com.rallaren.owner.parser.impl.PersonalInfoParser;
import com.rallaren.owner.view.groupbuy.GroupMyListActivity;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.shequgou.order.OrderListActivity;
import com.rallaren.owner.view.usercenter.mycoupons.MyCouponsListActivity;
import com.rallaren.owner.view.usercenter.mymessage.MyMessageMainActivity;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**************************************
 * 说明：我 Fragment
 **************************************/
public class MeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ObservableScrollView.ScrollViewListener {
	/**
	 * Used as the page name for the MobclickAgent start and end calls in onResume and onPause.
	 */
	private final String TAG = MeFragment.class.getSimpleName();
	private UserServicesImpl userServices;// 用户信息接口

	/**
	 * Root view inflated in onCreateView; initView looks up every child through it, so it must be
	 * set before initView runs.
	 */
	private View view;
	private Context context;
	/**
	 * Reused by each click handler for its next activity launch; no state carries from one click
	 * to the next.
	 */
	private Intent intent;

	private MeAdapter1 meAdapter1;
	private MeAdapter2 meAdapter2;
	private MeAdapter3 meAdapter3;
	private ObservableScrollView sv_me_scrollView;
	private RelativeLayout rl_me_title;
	private RelativeLayout rl_me_headLayout;
	private RelativeLayout rl_me_myOrders;
	private CircularImageView iv_me_photo;
	private Button btn_me_login;
	private TextView tv_userPhone;
	private TextView tv_me_lookAllOrders;
	private WarmhomeGridView gv_me_gridview1, gv_me_gridview2, gv_me_gridview3;

	/**
	 * Header height in pixels, read once by the global layout listener before scroll callbacks are
	 * attached; onScrollChanged divides by it.
	 */
	private int height;
	private String[] moduleNames1;
	private String[] moduleNames2;
	private String[] moduleNames3;
	/**
	 * Each value becomes the "status" entry of an order-grid item, paired by index with
	 * moduleNames1.
	 */
	private int[] moduleIcons1 = { 1, 2, 3, 4 }; // 待付款、待发货、待收货、待评价
	/**
	 * A -1 marks a slot as inactive; initView rewrites slots 1 and 2 from the community state, and
	 * onItemClick ignores taps on a slot that is still -1.
	 */
	private int[] moduleIcons2 = { 1, 2, 3, -1 }; // 我的积分、我的优惠券、我的拼好货
	/**
	 * Drawable ids for the third grid, paired by index with moduleNames3; index 5 is the
	 * message-center item whose count the receiver updates, and the trailing -1 pairs with an
	 * empty name.
	 */
	private int[] moduleIcons3 = { R.drawable.icon_me_userverify,
			R.drawable.icon_me_account, R.drawable.icon_me_villagetab,
			R.drawable.icon_me_invitefriends, R.drawable.icon_me_feedback,
			R.drawable.icon_me_information, R.drawable.icon_me_setting, -1 }; // 认证用户、亲情账户、社区切换、邀请好友、意见反馈、通知消息、系统设置、空空
	/**
	 * Each map holds the keys "status", "statusName" and "count"; the init methods clear and
	 * refill these same list objects rather than replacing them.
	 */
	private ArrayList<HashMap<String, String>> lists1 = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> lists2 = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> lists3 = new ArrayList<HashMap<String, String>>();

	private Dialog exitDialog; // 退出或重新实名认证弹出窗
	private Dialog comDialog; // 分享弹出窗
	private MyRedMarksReceiver myRedMarksReceiver;// 广播接收者

	private boolean requestSign = false;

	/** 微信分享 */
	private IWXAPI wxApi;
	/** QQ分享 */
	public Tencent mTencent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When restored from saved state nothing is inflated and null is returned, so initView,
		// loadFromServer and the receiver registration are all skipped for that instance.
		if (savedInstanceState != null) {
			return null;
		}

		// 获得当前视图
		view = inflater.inflate(R.layout.fragment_me, container, false);
		// context must be set before initView, which uses it for resource lookups and for
		// registering the receiver.
		context = getActivity();
		initView();
		loadFromServer(); // 从服务器取用户信息

		return view;
	}

	/** 初始化UI信息 */
	void initView() {
		// Coupons and group-buy are enabled only when the community's opened value equals "1"; a
		// null userInfo or community counts as closed, and both slots then get -1.
		if (null != WarmhomeContants.userInfo
				&& null != WarmhomeContants.userInfo.getCommunity()
				&& "1".equals(WarmhomeContants.userInfo
						.getCommunity().opened)) {
			moduleIcons2[1] = 2; // 我的优惠券
			moduleIcons2[2] = 3; // 我的拼好货
		} else {
			moduleIcons2[1] = -1; // 我的优惠券
			moduleIcons2[2] = -1; // 我的拼好货
		}

		// Names are indexed in step with moduleIcons1, so both arrays must keep the same length
		// and order.
		moduleNames1 = new String[] {
				WarmhomeUtils.getResourcesString(context,
						R.string.string_shopping_waitPay), // 待付款
				WarmhomeUtils.getResourcesString(context,
						R.string.string_shopping_waitDeliverGoods), // 待发货
				WarmhomeUtils.getResourcesString(context,
						R.string.string_shopping_waitReceiveGoods), // 待收货
				WarmhomeUtils.getResourcesString(context,
						R.string.string_shopping_waitEvaluate) // 待评价
		};

		// The trailing empty string pairs with the -1 in the fourth slot of moduleIcons2.
		moduleNames2 = new String[] {
				WarmhomeUtils.getResourcesString(context,
						R.string.string_myIntegral_name), // 我的积分
				WarmhomeUtils.getResourcesString(context,
						R.string.string_myConpons_name), // 我的优惠券
				WarmhomeUtils.getResourcesString(context,
						R.string.string_group_mylist), // 我的拼好货
				"" };

		moduleNames3 = new String[] {
				WarmhomeUtils.getResourcesString(context,
						R.string.string_userAuthentication_name), // 用户认证
				WarmhomeUtils.getResourcesString(context,
						R.string.string_houseAccount_name), // 亲情账户
				WarmhomeUtils.getResourcesString(context,
						R.string.string_villageSwitch_name), // 社区切换
				WarmhomeUtils.getResourcesString(context,
						R.string.string_inviteFriend_name), // 邀请好友
				WarmhomeUtils.getResourcesString(context,
						R.string.string_feedback_name), // 意见反馈
				WarmhomeUtils.getResourcesString(context,
						R.string.string_messageCenter_name),// 通知消息
				WarmhomeUtils.getResourcesString(context,
						R.string.string_setting_name), // 系统设置
				"" };

		// Created before loadFromServer, whose handler uses it to store the fetched profile.
		userServices = new UserServicesImpl();

		// Passing null sets every order count to "0" until the server answers.
		initModuleData1(null);
		initModuleData2();
		initModuleData3();

		meAdapter1 = new MeAdapter1(this.getActivity());
		meAdapter2 = new MeAdapter2(this.getActivity());
		meAdapter3 = new MeAdapter3(this.getActivity());

		sv_me_scrollView = (ObservableScrollView) view
				.findViewById(R.id.sv_me_scrollView);
		rl_me_title = (RelativeLayout) view.findViewById(R.id.rl_me_title);
		rl_me_headLayout = (RelativeLayout) view
				.findViewById(R.id.rl_me_headLayout);
		rl_me_myOrders = (RelativeLayout) view.findViewById(R.id.rl_me_myOrders);

		iv_me_photo = (CircularImageView) view.findViewById(R.id.iv_me_photo);
		btn_me_login = (Button) view.findViewById(R.id.btn_me_login);
		tv_userPhone = (TextView) view.findViewById(R.id.tv_userPhone);
		tv_me_lookAllOrders = (TextView) view
				.findViewById(R.id.tv_me_lookAllOrders);
		gv_me_gridview1 = (WarmhomeGridView) view
				.findViewById(R.id.gv_me_gridview1);
		gv_me_gridview2 = (WarmhomeGridView) view
				.findViewById(R.id.gv_me_gridview2);
		gv_me_gridview3 = (WarmhomeGridView) view
				.findViewById(R.id.gv_me_gridview3);

		// On API 19 and above both header layouts are sized from the status-bar height, and their
		// top padding is dip2px of half that height.
		if (Build.VERSION.SDK_INT >= 19) {
			WarmhomeUtils.setRelativeLayoutHeight(rl_me_headLayout,
					WarmhomeUtils.getStatusBarHeight(getActivity()));
			WarmhomeUtils.setRelativeLayoutHeight(rl_me_title,
					WarmhomeUtils.getStatusBarHeight(getActivity()));
			rl_me_headLayout.setPadding(0, WarmhomeUtils.dip2px(getActivity(),
					WarmhomeUtils.getStatusBarHeight(getActivity()) / 2), 0, 0);
			rl_me_title.setPadding(0, WarmhomeUtils.dip2px(getActivity(),
					WarmhomeUtils.getStatusBarHeight(getActivity()) / 2), 0, 0);
		}
		// The fragment handles these clicks in onClick and the grid taps in onItemClick, branching
		// on the view id.
		rl_me_headLayout.setOnClickListener(this);
		btn_me_login.setOnClickListener(this);
		tv_me_lookAllOrders.setOnClickListener(this);
		gv_me_gridview1.setOnItemClickListener(this);
		gv_me_gridview2.setOnItemClickListener(this);
		gv_me_gridview3.setOnItemClickListener(this);

		iv_me_photo.setBorderWidth(WarmhomeUtils.dip2px(context, 4));
		iv_me_photo.setBorderColor(Color.parseColor("#ffffff"));

		// Login state comes from the "logined" int in the "userlogininfo" preferences: 1 shows the
		// phone text and hides the login button. Any other value, including the default 0 when the
		// key is absent, does the reverse.
		SharedPreferences sharedPreferences = this.getActivity()
				.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
		int logined = sharedPreferences.getInt("logined", 0);
		if (logined == 1) {
			btn_me_login.setVisibility(View.GONE);
			tv_userPhone.setVisibility(View.VISIBLE);
		} else {
			btn_me_login.setVisibility(View.VISIBLE);
			tv_userPhone.setVisibility(View.GONE);
		}

		// 绑定数据
		meAdapter1.setDatas(lists1);
		meAdapter2.setDatas(lists2);
		meAdapter3.setDatas(lists3);
		// Each adapter receives its list before it is attached to its grid.
		gv_me_gridview1.setAdapter(meAdapter1);
		gv_me_gridview2.setAdapter(meAdapter2);
		gv_me_gridview3.setAdapter(meAdapter3);

		// 初始化RelativeLayout高度
		ViewTreeObserver vto = rl_me_headLayout.getViewTreeObserver();
		// The header height is known only after layout, so it is read in the first global layout
		// pass. The scroll listener is attached only then, so no scroll callback arrives before
		// height has been read.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				height = rl_me_headLayout.getHeight();// 获取滚动视图高度（约定高度）
				// 取消监听事件，防止因为初始化页面多次调用onGlobalLayout方法，导致高度不对
				rl_me_headLayout.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
				sv_me_scrollView.setScrollViewListener(MeFragment.this);
			}
		});

		registerReceiver();
	}

	/**
	 * 初始化未完成订单
	 */
	private void initModuleData1(ArrayList<HashMap<String, String>> datas) {
		// Rebuilds lists1 with one map per status. Server counts are used only when datas has
		// exactly as many entries as moduleIcons1, and they are taken by position, not matched by
		// status.
		if (moduleIcons1.length > 0
				&& moduleNames1.length > 0) {
			lists1.clear();
			for (int i = 0; i < moduleIcons1.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", moduleIcons1[i] + "");
				map.put("statusName", moduleNames1[i]);
				// For example, four server entries fill the counts in order, while three entries
				// leave all four counts at "0".
				if (null != datas && datas.size() == moduleIcons1.length) {
					map.put("count", datas.get(i).get("count"));
				} else {
					map.put("count", "0");
				}
				lists1.add(map);
			}
		}
	}

	/**
	 * 初始化积分、优惠券、拼好货菜单项
	 */
	private void initModuleData2() {
		// Every count here is "0"; only the status, which may be -1 for an inactive slot, and the
		// name differ between items.
		if (moduleIcons2.length > 0
				&& moduleNames2.length > 0) {
			lists2.clear();
			for (int i = 0; i < moduleIcons2.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", moduleIcons2[i] + "");
				map.put("statusName", moduleNames2[i]);
				map.put("count", "0");
				lists2.add(map);
			}
		}
	}

	/**
	 * 初始化菜单项
	 */
	private void initModuleData3() {
		if (moduleIcons3.length > 0
				&& moduleNames3.length > 0) {
			lists3.clear();
			for (int i = 0; i < moduleIcons3.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", moduleIcons3[i] + "");
				map.put("statusName", moduleNames3[i]);
				// Only index 5, the message-center item, shows a count, and only once
				// WarmhomeContants.signs exists; every other item gets "0".
				if (WarmhomeContants.signs != null && i == 5) {
					map.put("count", WarmhomeContants.signs.messageCenter + "");
				} else {
					map.put("count", "0");
				}
				lists3.add(map);
			}
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// The title fades in while the page scrolls through the header: with height 300, y=150
		// gives alpha 0.5 and y=300 gives 1. Once y exceeds height the alpha is no longer changed.
		if (y <= height) {
			float scale = (float) y / height;
			rl_me_title.setAlpha(scale);
		}
	}

	/** 从服务器取用户订单状况的列表数据 */
	private void requestStatusListFromServer() {
		// Requests the counts of all four statuses in one call, using the community code and login
		// mobile. userInfo is read directly, so callers must ensure it exists, as onResume does
		// before calling.
		String status = "1,2,3,4";
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getLoginName());
		pMap.put("status", status);

		// The parser's result reaches statusListHandler through msg.obj.
		HttpRequestUtils.postRequest(
				WarmhomeContants.url_queryOrderStatusCounts, pMap,
				new LLGOrderListStatusParser(), statusListHandler, context);
	}

	// 数据处理
	Handler statusListHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A null map or null code is ignored. Only code "001" is acted on, and the adapter is
			// notified even when data is empty, so the existing counts are redrawn unchanged.
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap == null || rMap.get("code") == null) {
				return;
			}
			String code = (String) rMap.get("code");
			if ("001".equals(code)) {
				ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) rMap
						.get("data");
				if (null != data && data.size() > 0) {
					initModuleData1(data);
					meAdapter1.setDatas(lists1);
				}
				meAdapter1.notifyDataSetChanged();
			}
		}
	};

	public void requestSign() {
		if (!requestSign) {
			requestSign = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// bt_sure and bt_cancel belong to exitDialog. Confirming exits the app and opens
		// registration only when the check type is "05"; otherwise it only closes the dialog.
		case R.id.bt_sure:
			exitDialog.dismiss();
			if (WarmhomeContants.userInfo.getCheckType().equals("05")) {
				WarmhomeApp.getInstance().exit();
				WarmhomeUtils.startActivity(getActivity(),
						RegisterUserInfoActivity.class, false, null);
			}
			break;
		case R.id.bt_cancel:
			exitDialog.dismiss();
			break;
		case R.id.rl_me_headLayout:
			// The profile screen opens only when checkIsRegister passes. Its result returns to
			// onActivityResult with MYINFOSETREQUESTCODE, which redraws the header.
			if (PermissionCheckUtil.checkIsRegister(context)) {
				intent = new Intent(getActivity(), MyInfoSetActivity.class);
				startActivityForResult(intent, WarmhomeContants.MYINFOSETREQUESTCODE);
			}
			break;
		case R.id.btn_me_login:
			WarmhomeUtils.startActivity(getActivity(), LoginActivity.class,
					true, null);
			break;
		case R.id.tv_me_lookAllOrders:
			if (PermissionCheckUtil.checkIsRegister(context)) {
				// 从首页进入（查看所有订单）
				UMengAnalyticsUtils.statisticsEventCount1(context, 29);

				intent = new Intent(context, OrderListActivity.class);
				intent.putExtra("orderStatus", "0");
				startActivity(intent);
			}
			break;
        // Each share button closes the dialog before sharing; shareToWX(0) sends to a chat and
        // shareToWX(1) to the timeline.
        case R.id.ll_qq:
            comDialog.cancel();
            share2Myfriends();
            break;
        case R.id.ll_qqzo:
            comDialog.cancel();
            shareToQzone();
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

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Set only for some third-grid items, and before any permission check, so a module hit is
		// recorded at the end even when the target screen does not open.
		String moduleType = null;
		switch (parent.getId()) {
		case R.id.gv_me_gridview1:
			switch (position) {
			case 0:
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从首页进入（待付款）
					UMengAnalyticsUtils.statisticsEventCount1(context, 29);

					intent = new Intent(context, OrderListActivity.class);
					intent.putExtra("orderStatus", WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNPAY);
					startActivity(intent);
				}
				break;
			case 1:
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从首页进入（待发货）
					UMengAnalyticsUtils.statisticsEventCount1(context, 29);

					intent = new Intent(context, OrderListActivity.class);
					intent.putExtra("orderStatus", WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNDELIVER);
					startActivity(intent);
				}
				break;
			case 2:
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从首页进入（待收货）
					UMengAnalyticsUtils.statisticsEventCount1(context, 29);

					intent = new Intent(context, OrderListActivity.class);
					intent.putExtra("orderStatus", WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNRECEIVE);
					startActivity(intent);
				}
				break;
			case 3:
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从首页进入（待评价）
					UMengAnalyticsUtils.statisticsEventCount1(context, 29);

					intent = new Intent(context, OrderListActivity.class);
					intent.putExtra("orderStatus", WarmhomeContants.LLG_ORDER_LIST_QUERY_STATUS_UNCOMMENTED);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.gv_me_gridview2:
			switch (position) {
			case 0:
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从我的（我的积分）
					UMengAnalyticsUtils.statisticsEventCount1(context, 32);

					intent = new Intent(context, MyPointMainActivity.class);
					startActivity(intent);
				}
				break;
			case 1:
				// Tapping a slot still marked -1 does nothing.
				if (moduleIcons2[1] != -1) {
					if (PermissionCheckUtil.checkIsRegister(context)) {
						// 从我的（我的优惠券）
						UMengAnalyticsUtils.statisticsEventCount1(context, 33);

						intent = new Intent(context, MyCouponsListActivity.class);
						startActivity(intent);
					}
				}
				break;
			case 2:
				if (moduleIcons2[2] != -1) {
					if (PermissionCheckUtil.checkIsRegister(context)) {
						// 从我的拼好货
						UMengAnalyticsUtils.statisticsEventCount1(context, 34);

						intent = new Intent(context, GroupMyListActivity.class);
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
			break;
		case R.id.gv_me_gridview3:
			switch (position) {
			case 0:
				moduleType = WarmhomeContants.MODULETYPE4COMPLETE;
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从我的（用户认证）
					UMengAnalyticsUtils.statisticsEventCount1(context, 28);

					intent = new Intent(context, MyhouseListActivity4All.class);
					startActivity(intent);
				}
				break;
			case 1:
				moduleType = WarmhomeContants.MODULETYPE4USERINHOUSE;
				// Household accounts need check type "01" and a non-null house list, and a toast
				// is shown otherwise. The activity is started with request code 0, which
				// onActivityResult forwards to the QQ SDK.
				if ("01".equals(WarmhomeContants.userInfo.getCheckType())
						&& null != WarmhomeContants.userInfo.getHouseModels()) {
					// 从我的（亲情账户）
					UMengAnalyticsUtils.statisticsEventCount1(context, 30);

					intent = new Intent(context, MyUsersInHouseListActivity.class);
					startActivityForResult(intent, 0);
				} else {
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_me_openLimitHouseHost));
				}
				break;
			case 2:
				moduleType = WarmhomeContants.MODULETYPE4CHANGEAREA;
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从我的（社区切换）
					UMengAnalyticsUtils.statisticsEventCount1(context, 31);

					intent = new Intent(context, ChooseAreaActivity.class);
					startActivity(intent);
				}
				break;
			case 3:
				// Inviting needs no registration check; the meta-data is set before the share
				// dialog is built.
				moduleType = WarmhomeContants.MODULETYPE4INVITE;
				// 从我的（邀请好友）
				UMengAnalyticsUtils.statisticsEventCount1(context, 36);
				// 设置SDK的meta-data中的分享Key和分享Value
				WarmhomeContants.setMeta(context);
				comDialog();
				break;
			case 4:
				if (PermissionCheckUtil.checkIsRegister(context)) {
					// 从我的（意见反馈）
					UMengAnalyticsUtils.statisticsEventCount1(context, 37);

					intent = new Intent(context, FeedBackActivity.class);
					startActivity(intent);
				}
				break;
			case 5:
				// The message center also needs a community id; with a null userInfo the tap is
				// ignored.
				if (WarmhomeContants.userInfo != null
						&& WarmhomeContants.userInfo.getCommunityId() != null) {
					if (PermissionCheckUtil.checkIsRegister(context)) {
						// 从我的（消息中心）
						UMengAnalyticsUtils.statisticsEventCount1(context, 35);

						intent = new Intent(context, MyMessageMainActivity.class);
						startActivity(intent);
					}
				}
				break;
			case 6:
				// Settings open without a registration check.
				moduleType = WarmhomeContants.MODULETYPE4SET;

				// 从我的（系统设置）
				UMengAnalyticsUtils.statisticsEventCount1(context, 27);

				intent = new Intent(context, SystemSetActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// A module hit is recorded only for items that set moduleType.
		if (!WarmhomeUtils.isEmpty(moduleType)) {
			WarmhomeUtils.appModuleHitTotal(context, moduleType, null);
		}
	}

	/** 从服务器取用户信息 */
	private void loadFromServer() {
		// The loading dialog shown here is cancelled by personalInfoHandler on every reply,
		// including a null result.
		WarmhomeUtils.showDialog(
				WarmhomeUtils.getResourcesString(context,
						R.string.string_text_loading), context);
		HttpRequestUtils.postRequest(WarmhomeContants.personalInfo, null,
				new PersonalInfoParser(), personalInfoHandler, context);
	}

	Handler personalInfoHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if (null != map) {
				UserModel userModel = (UserModel) map.get("data");
				// The parsed profile is stored before requestData, which reloads user info by
				// login name and then redraws the header from WarmhomeContants.userInfo. A null
				// map skips both steps.
				userServices.updateUserinfo(context,
						"warmhome_01.db", null, 3, userModel);
				requestData();
			}
		}
	};

	/** 更新用户头像、昵称等信息 */
	@SuppressLint("UseValueOf")
	@Override
	public void requestData() {
		// Clears the ifFirstLoad flag inherited from BaseFragment.
		ifFirstLoad = false;
		userServices.loadUserinfo(context, "warmhome_01.db", null,
				3, WarmhomeContants.userInfo.getLoginName());
		/** nicname头像 */
		try {
			String path = WarmhomeContants.userInfo.getEmSmallPicUrl();
			// An empty URL shows the bundled avatar. Otherwise the URL is first decoded as UTF-8,
			// and the same avatar serves as the error image. Both images are resized to an 81 dp
			// square, converted to pixels.
			if (WarmhomeUtils.isEmpty(path)) {
				Picasso.with(context)
						.load(R.drawable.icon_me_photo)
						.resize(WarmhomeUtils.dip2px(context, 81),
								WarmhomeUtils.dip2px(context, 81))
						.into(iv_me_photo);
			} else {
				Picasso.with(context)
						.load(URLDecoder.decode(path, "utf-8"))
						.resize(WarmhomeUtils.dip2px(context, 81),
								WarmhomeUtils.dip2px(context, 81))
						.error(R.drawable.icon_me_photo).into(iv_me_photo);
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on the Java platform, so this branch is not reached for
			// that name.
			e.printStackTrace();
		}
		tv_userPhone.setText(WarmhomeContants.userInfo.getMobileNo()); // 电话号码
	}

	/** 弹出窗 **/
	void comDialog() {
		LinearLayout ll_qq, ll_qqzo, ll_weixin,ll_weixinfriend;
		TextView tv_content;
		// The dialog, the QQ instance and the WeChat API are created together on first use, so
		// mTencent and wxApi stay null until the invite dialog has been shown once; later calls
		// reuse all three.
		if (comDialog == null) {
			// 创建QQ分享实例
			mTencent = Tencent.createInstance(WarmhomeContants.QQAPI,
					context.getApplicationContext());

			comDialog = new Dialog(context, R.style.MyDialog);
			comDialog.setContentView(R.layout.layout_dialog_share_list);

			// 创建wxApi
			wxApi = WXAPIFactory.createWXAPI(context, null);
			wxApi.registerApp(WarmhomeContants.WXAPI);
		}

		// Views are looked up again on each show, and the same listener is bound to them each
		// time.
		ll_qq = (LinearLayout) comDialog.findViewById(R.id.ll_qq);
		ll_qqzo = (LinearLayout) comDialog.findViewById(R.id.ll_qqzo);
		ll_weixin = (LinearLayout) comDialog.findViewById(R.id.ll_weixin);
        ll_weixinfriend = (LinearLayout) comDialog.findViewById(R.id.ll_weixinfriend);
		tv_content = (TextView) comDialog.findViewById(R.id.tv_content);
		tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_me_invitePass));

		ll_qq.setOnClickListener(this);
		ll_qqzo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
        ll_weixinfriend.setOnClickListener(this);

		WarmhomeUtils.setDialogWidthAndHeight(comDialog, context);
		comDialog.show();
	}

	// 分享给QQ好友
	public void share2Myfriends() {
		final Bundle bundle = new Bundle();
		bundle.putString("targetUrl", WarmhomeContants.WH_DOWNLOADURL);// 分享的URL
		bundle.putString("title",
				WarmhomeUtils.getResourcesString(context, R.string.app_name));// 标题
		// Uses the cached invite image if it exists. Otherwise the bundled invite drawable is
		// saved through savPic2Local with the folder "Download" and the name "invite", the same
		// parts that getQRInvitePath builds into its path.
		String imgPath = getQRInvitePath();
		if (imgPath == null) {
			Bitmap qrBitmap;
			qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.invite);
			imgPath = FileUploadUtils.savPic2Local(null, qrBitmap, 0,
					"Download", "invite");
		}
		bundle.putString("imageLocalUrl", imgPath);// 本地路径
		bundle.putString("summary",
				WarmhomeUtils.getResourcesString(context, R.string.string_me_scanJoin));// 摘要
		bundle.putString("appName",
				WarmhomeUtils.getResourcesString(context, R.string.app_name));
		// The cast holds because context is set from getActivity(); the listener only logs the
		// outcome.
		mTencent.shareToQQ((Activity) context, bundle, new BaseUiListener());
	}

	// 分享QQ空间
	private void shareToQzone() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("targetUrl",
				WarmhomeContants.WH_DOWNLOADURL);
		params.putString("title",
				WarmhomeUtils.getResourcesString(context, R.string.app_name));
		// Qzone takes a list of image paths; this list holds one path.
		ArrayList<String> imageUrls = new ArrayList<String>();
		String imgPath = getQRInvitePath();
		if (imgPath == null) {
			Bitmap qrBitmap;
			qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.invite);
			imgPath = FileUploadUtils.savPic2Local(null, qrBitmap, 0,
					"Download", "invite");
		}
		imageUrls.add(imgPath);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putString("summary",
				WarmhomeUtils.getResourcesString(context, R.string.string_me_scanJoin));
		params.putString("appName",
				WarmhomeUtils.getResourcesString(context, R.string.app_name));
		mTencent.shareToQzone((Activity) context, params,
				new BaseUiListener());
	}

	/**
	 * QQ回调
	 */
	private class BaseUiListener implements IUiListener {
		/**
		 * Every callback only logs, so no share outcome changes the screen.
		 */
		@Override
		public void onCancel() {
			LogUtil.i("QQ", "qq-cancel");
		}

		@Override
		public void onComplete(Object arg0) {
			LogUtil.i("QQ", "qq-onComplete");

		}

		@Override
		public void onError(UiError arg0) {
			LogUtil.i("QQ", "qq-onError");
		}
	}

    private void shareToWX(int iscircle) {
        // Without WeChat installed, only a toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_unInstall));
        } else {
    		// 1.初始化WXWebpageObject，设置webpageUrl
    		WXWebpageObject webpage = new WXWebpageObject();
    		webpage.webpageUrl = WarmhomeContants.WH_DOWNLOADURL;
    		
    		//2.用WXWebpageObject对象初始化一个WXMediaMessage对象
    		WXMediaMessage msg = new WXMediaMessage(webpage);
    		msg.title = WarmhomeUtils.getResourcesString(context, R.string.app_name);
    		// Timeline shares use the scan text as the title and chat shares use the app name; the
    		// description is the scan text in both cases.
    		if(iscircle == 1){
    			msg.title = WarmhomeUtils.getResourcesString(context,R.string.string_me_eajScanJoin);
    		}
    		msg.description = WarmhomeUtils.getResourcesString(context,R.string.string_me_eajScanJoin);
    		
    		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.invite);
    		// The thumbnail is scaled to 200 by 200 and converted to bytes by bmpToByteArray,
    		// which is passed true.
    		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 200, 200, true);
    		msg.thumbData = WarmhomeUtils.bmpToByteArray(thumbBmp, true);
    		
    		//3.构造一个Req
    		SendMessageToWX.Req req = new SendMessageToWX.Req();
    		// The current time in milliseconds serves as the request's transaction id.
    		req.transaction = String.valueOf(System.currentTimeMillis());
    		req.message = msg;
    		// Any value other than 0 selects the timeline.
    		req.scene = iscircle == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
    		
    		//4.调用api接口发送数据到微信
    		wxApi.sendReq(req);
        }
    }

	/**
	 * 取本地缓存的邀请图片路径
	 * 
	 * @return 文件存在时返回路径，否则返回null
	 */
	private String getQRInvitePath() {
		// Returns a path only when the file already exists. When storage is not mounted, "-ext" is
		// appended to the external directory's path before the rest is added.
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		} else {
			sdDir = Environment.getExternalStorageDirectory().toString()
					+ "-ext";
		}
		// For example, a directory "/sdcard" gives "/sdcard/" + baseFileName +
		// "/imgcache/Download/invite".
		File inviteFile = new File(sdDir + "/"
				+ WarmhomeContants.baseFileName
				+ "/imgcache/Download" + "/" + "invite");
		if (inviteFile.exists()) {
			return inviteFile.getPath();
		} else {
			return null;
		}
	}

	private void registerReceiver() {
		myRedMarksReceiver = new MyRedMarksReceiver();
		IntentFilter it = new IntentFilter();
		it.addAction(MainActivity.ReceiverTag);

		context.registerReceiver(myRedMarksReceiver, it);
	}

	public class MyRedMarksReceiver extends BroadcastReceiver {
		public MyRedMarksReceiver() {
		}

		@Override
		public void onReceive(Context arg0, Intent it) {
			// Only the badge of the item at index 5 is refreshed. The size check confirms the list
			// was filled, and initModuleData3 fills it with eight entries, so index 5 exists.
			if (MainActivity.ReceiverTag.equals(it.getAction())) {
				if (null != WarmhomeContants.signs && null != lists3
						&& lists3.size() > 0) {
					lists3.get(5).put("count",
							WarmhomeContants.signs.messageCenter + "");
					if (null != meAdapter3) {
						meAdapter3.setDatas(lists3);
						meAdapter3.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the profile screen redraws the header. Every other result is forwarded to
		// the QQ SDK when it exists, so QQ share callbacks can reach BaseUiListener.
		if (WarmhomeContants.MYINFOSETREQUESTCODE == requestCode) {
			// 更新用户显示信息
			requestData();
		} else {
			if (mTencent != null) {
				mTencent.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {

		// Checked on every resume, so a change of community between visits shows or hides the
		// orders row and refetches the counts.
		if (null != WarmhomeContants.userInfo
				&& null != WarmhomeContants.userInfo.getCommunity()
				&& "1".equals(WarmhomeContants.userInfo
						.getCommunity().opened)) {
			rl_me_myOrders.setVisibility(View.VISIBLE);
			requestStatusListFromServer();
		} else {
			rl_me_myOrders.setVisibility(View.GONE);
		}

		super.onResume();
		// Paired with onPageEnd in onPause, using the same TAG.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same context used in registerReceiver; the null check covers a
		// restored instance, where initView never ran.
		if (myRedMarksReceiver != null) {
			context.unregisterReceiver(myRedMarksReceiver);
		}
	}

}
