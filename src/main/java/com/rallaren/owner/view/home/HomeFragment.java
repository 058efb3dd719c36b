/*
 * Builds the home tab. It shows the cached module layout at once, then refreshes it from the
 * server, stores each successful raw reply and rebuilds the list adapter from it. A separate
 * advert request may pop up one dialog. Row and advert taps end in jumpEvent, which routes by
 * forward type and module code. It can open an H5 page or a local screen, run a one-key door open,
 * enter the bill flow (which first fetches payment settings), or switch to the merchants tab
 * through OnAdvertChangedListener. While resumed, the fragment also toasts door-open results from
 * the Bluetooth broadcast.
 */
package com.rallaren.owner.view.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.HomeListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseFragment;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.PermissionCheckUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.AdvertModel;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.DifferenceListModel;
import com.rallaren.owner.model.HomeListShopCatalogsModel;
import com.rallaren.owner.model.ModuleSettingsModel;
import com.rallaren.owner.model.PayStatusModel;
import com.rallaren.owner.parser.impl.AdvertListParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.bluetooth.OpenDoor4BlueToothMain;
import com.rallaren.owner.view.bluetooth.myblue.BlueToothService;
import com.rallaren.owner.view.bluetooth.myblue.MyBlueUtils;
import com.rallaren.owner.view.common.AdvertDialog;
import com.rallaren.owner.view.common.CallPhoneMainActivity;
import com.rallaren.owner.view.floatwindow.MyWindowManager;
import com.rallaren.owner.view.groupbuy.GroupDetailActivity;
import com.rallaren.owner.view.groupbuy.GroupListActivity;
import com.rallaren.owner.view.shequgou.ProductDetailActivity;
import com.rallaren.owner.view.shequgou.ShoppingActivity;
import com.rallaren.owner.view.shequgou.activitiespromtion.ActivitiesPromtionListActivity;
import com.rallaren.owner.view.usercenter.SystemSetActivity;
import com.rallaren.owner.view.wuye.activities.CommunityActivitiesMainActivity;
import com.rallaren.owner.view.wuye.bill.BillNewActivity;
import com.rallaren.owner.view.wuye.bill.BillOldActivity;
import com.rallaren.owner.view.wuye.news.NewsListActivity;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;
import com.rallaren.owner.view.wuye.notice.NoticeListActivity;
import com.rallaren.owner.view.wuye.throughpassword.CreateThroughPasswordActivity;
import com.rallaren.owner.view.wuye.visitor.VisitorManagerActivity;
import com.rallaren.owner.view.wuye.zufang.ZufangMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：模块和广告（乐乐购queryModuleSettings）按行显示在HomeListAdapter里，应答原文缓存在
 * "warmHome_advertList"的"data_小区id_登录名"下（开屏广告和周边商家的分类栏也读它）；首页弹窗广告来自queryAds。
 * 各行的点击（宫格、热销列表）和广告的forwardType 6都走jumpEvent。
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * 首页要切到商户页时通知MainActivity，参数为要选中的分类id（""为不指定）
	 */
	public interface OnAdvertChangedListener {
		/**
		 * jumpEvent passes its forwardParams through unchanged, and the call is skipped when no
		 * listener is set.
		 */
		void switchToMerchants(String forwardParams);
	}

	private Context mContext;
	private View view;
	/**
	 * Shared by the navigation paths below, and each path overwrites it before starting an
	 * activity.
	 */
	private Intent intent;
	/**
	 * Must be set before onCreateView runs, because initView and showRows hand the current value
	 * to each new HomeListAdapter.
	 */
	private OnAdvertChangedListener onAdvertChangedListener;
	private PullToRefreshView prv_home_refreshView;
	private ListView lv_home_list;
	private HomeListAdapter adapter;
	private String billTitle;// 点击账单时的模块名称，账单配置返回后用作标题

	public void setOnAdvertChangedListener(OnAdvertChangedListener onAdvertChangedListener) {
		this.onAdvertChangedListener = onAdvertChangedListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 被系统重建时不加载（MainActivity会重启应用）
		if (savedInstanceState != null) {
			return null;
		}
		view = inflater.inflate(R.layout.fragment_home, container, false);
		mContext = getActivity();
		initView();
		if (WarmhomeContants.userInfo != null) {
			// 先显示上次缓存的首页，再从服务器取
			showRows(getSharedPreferences().getString(getCacheKey(), ""));
			requestData();
			requestAdvert();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so the pair stays balanced and no
		// toast fires while the fragment is paused.
		getActivity().registerReceiver(openDoorResultReceiver, new IntentFilter(BlueToothService.TAG));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(openDoorResultReceiver);
	}

	/**
	 * 开门结果（BlueToothService.TAG广播）：首页显示时提示开门成功或失败的原因
	 */
	private BroadcastReceiver openDoorResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isVisible is false while the fragment is hidden, so only a shown home tab toasts the
			// result.
			if (isVisible()) {
				WarmhomeUtils.toast(context, MyBlueUtils.openResultText(context, intent));
			}
		}
	};

	private void initView() {
		RelativeLayout rl_home_titleBar = (RelativeLayout) view.findViewById(R.id.rl_home_titleBar);
		// 沉浸式状态栏：标题栏加高一个状态栏高度
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_home_titleBar.getLayoutParams();
		// Example: a 48px bar under a 24px status bar grows to 72px, and the 24px top padding
		// keeps its content below the status bar.
		lp.height += WarmhomeContants.StatusBarHeight;
		rl_home_titleBar.setLayoutParams(lp);
		rl_home_titleBar.setPadding(0, WarmhomeContants.StatusBarHeight, 0, 0);
		TextView tv_home_title = (TextView) view.findViewById(R.id.tv_home_title);
		if (WarmhomeContants.userInfo != null) {
			tv_home_title.setText(WarmhomeContants.userInfo.getCommunityName());
		}

		prv_home_refreshView = (PullToRefreshView) view.findViewById(R.id.prv_home_refreshView);
		prv_home_refreshView.setOnHeaderRefreshListener(this);
		prv_home_refreshView.setPULLUPABLE(false);
		prv_home_refreshView.setShowTimeGone(false);
		lv_home_list = (ListView) view.findViewById(R.id.lv_home_list);
		// The listener is read at this moment, which is why it must already be set.
		adapter = new HomeListAdapter(mContext, onAdvertChangedListener, this);
		lv_home_list.setAdapter(adapter);
	}

	private SharedPreferences getSharedPreferences() {
		return mContext.getSharedPreferences("warmHome_advertList", Context.MODE_PRIVATE);
	}

	/** 缓存键：data_小区id_登录名 */
	private String getCacheKey() {
		// Example: community 12 and login abc give data_12_abc, so each account in each community
		// keeps its own cached layout.
		return "data_" + WarmhomeContants.userInfo.getCommunityId() + "_"
				+ WarmhomeContants.userInfo.getLoginName();
	}

	/**
	 * 把模块应答原文解析成首页各行显示；原文为空或有误时不动当前显示
	 */
	private void showRows(String data) {
		if (WarmhomeUtils.isEmpty(data)) {
			return;
		}
		List<DifferenceListModel> rows = new AdvertListParser().parserHomeList(data);
		// A null result means the text could not be parsed, and the current rows stay.
		if (rows != null) {
			// HomeListAdapter只在新建行时填数据（轮播行的圆点也只能建一次），换新适配器让各行按新数据重建
			adapter = new HomeListAdapter(mContext, onAdvertChangedListener, this);
			adapter.setDatas(rows);
			lv_home_list.setAdapter(adapter);
		}
	}

	/**
	 * 请求首页模块和广告
	 */
	@Override
	public void requestData() {
		// Returns early when the view has not been created yet or no user is logged in, since this
		// public override can be called at other times.
		if (mContext == null || WarmhomeContants.userInfo == null) {
			return;
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		HttpRequestUtils.postRequest(WarmhomeContants.queryModuleSettings, pMap,
				new AdvertListParser(), moduleHandler, mContext);
	}

	private Handler moduleHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The refresh header is closed on every reply, including failures, because
			// onHeaderRefresh leaves that to this handler.
			prv_home_refreshView.onHeaderRefreshComplete();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				// Only success replies overwrite the cache, so a failed refresh keeps the last
				// good layout for the next start.
				if (WarmhomeContants.LLG_REQUEST_SUCCESS.equals(rMap.get("code"))) {
					ifFirstLoad = false;
					String data = (String) rMap.get("data");
					// commit writes synchronously, so the cache is on disk before the rows are
					// rebuilt.
					getSharedPreferences().edit().putString(getCacheKey(), data).commit();
					showRows(data);
				} else {
					WarmhomeUtils.toast(mContext, (String) rMap.get("msg"));
				}
			} else {
				WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext,
						R.string.string_text_toast_failRequest));
			}
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With no user there is no request, so the header is closed here instead of by
		// moduleHandler.
		if (WarmhomeContants.userInfo == null) {
			view.onHeaderRefreshComplete();
			return;
		}
		requestData();
	}

	/**
	 * 首页弹窗广告（queryAds，位置为首页弹窗）
	 */
	private void requestAdvert() {
		// Reads userInfo without a null check; it is only called from onCreateView after that
		// check.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("module", WarmhomeContants.MODULE_HOME_WINDOW);
		HttpRequestUtils.postRequest(WarmhomeContants.queryAds, pMap,
				new MyParserImpl(new TypeToken<AdsModel>() {
				}.getType()), advertHandler, mContext);
	}

	private Handler advertHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A null activity means the fragment was detached before the reply came, and the
			// dialog is skipped.
			if (rMap == null || getActivity() == null) {
				return;
			}
			AdsModel ads = (AdsModel) rMap.get("data");
			// 只弹第一条有图片的广告
			if (ads != null && WarmhomeContants.LLG_REQUEST_SUCCESS.equals(ads.code)
					&& ads.ads != null && ads.ads.size() > 0
					&& !WarmhomeUtils.isEmpty(ads.ads.get(0).getPic())) {
				// If the first advert has no picture, no dialog is shown even when later adverts
				// have one.
				AdvertModel advertModel = ads.ads.get(0);
				AdvertDialog advertDialog = new AdvertDialog(HomeFragment.this, mContext, true);
				advertDialog.setImage(advertModel, advertModel.getPic(), onAdvertChangedListener);
				advertDialog.show();
			}
		}
	};

	/** queryAds的应答 */
	static class AdsModel {
		/**
		 * Gson fills these fields by matching their names to the reply's JSON keys.
		 */
		String code;
		String msg;
		ArrayList<AdvertModel> ads;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 热门分类格子没有转发信息，按分类id切到商户页（MainActivity自己记分类点击）
		if (parent.getId() == R.id.gv_shopcatalogs) {
			HomeListShopCatalogsModel catalog = (HomeListShopCatalogsModel) parent
					.getItemAtPosition(position);
			// Routed as a local module with the shop-catalog code, which jumpEvent turns into
			// switchToMerchants with the catalog id; umengKey 0 is passed.
			jumpEvent(ModuleSettingsModel.FORWARDTYPE_APP,
					ModuleSettingsModel.MODULE_CODE_SHOP_CATALOGS, catalog.getName(),
					catalog.getId(), 0);
			return;
		}
		// 其他行的格子把转发信息放在隐藏的TextView里
		String forwardType = getText(view, R.id.forwardType);
		String forwardUrl = getText(view, R.id.forwardUrl);
		String forwardParam = getText(view, R.id.forwardParam);
		String name = getText(view, R.id.name);
		int umengKey;
		switch (parent.getId()) {
		case R.id.gv_operate1:// 运营位1
			umengKey = UMengAnalyticsUtils.module_click;
			// Both operating slots also report the hit with forwardUrl as the key, each slot under
			// its own module type.
			WarmhomeUtils.appModuleHitTotal(mContext, WarmhomeContants.MODULETYPE4ACTION, forwardUrl);
			break;
		case R.id.gv_operate2:// 运营位2
			umengKey = UMengAnalyticsUtils.module_click;
			WarmhomeUtils.appModuleHitTotal(mContext, WarmhomeContants.MODULETYPE4BLOW, forwardUrl);
			break;
		case R.id.gv_skus:
			umengKey = UMengAnalyticsUtils.hot_goods;
			break;
		default:// lv_mylist：热销商家或热销团购
			// Rows from the hot group list and the hot shop list share this branch and are told
			// apart by their forward code.
			umengKey = ModuleSettingsModel.MODULE_CODE_GROUP_HOT.equals(forwardUrl)
					? UMengAnalyticsUtils.hot_groupBuys : UMengAnalyticsUtils.hot_shop;
			break;
		}
		jumpEvent(forwardType, forwardUrl, name, forwardParam, umengKey);
	}

	private String getText(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * 模块跳转
	 *
	 * @param forwardType   1本地模块（forwardUrl为模块编码），2 H5页面（forwardUrl为网址）
	 * @param forwardUrl    模块编码或网址
	 * @param name          模块名称，作为打开页面的标题（广告为null）
	 * @param forwardParams 模块参数：商家id、分类id、商品id、团购id
	 * @param umengKey      友盟统计事件（UMengAnalyticsUtils的常量），0为不统计
	 */
	public void jumpEvent(String forwardType, String forwardUrl, String name,
			String forwardParams, int umengKey) {
		// Counted before the empty-url check, so taps that lead nowhere are still recorded.
		UMengAnalyticsUtils.statisticsEventCount1(mContext, umengKey);
		if (WarmhomeUtils.isEmpty(forwardUrl)) {
			return;
		}
		// H5 links reuse NoticeDetailActivity in its ABOUTUS mode to show the page.
		if (ModuleSettingsModel.FORWARDTYPE_H5.equals(forwardType)) {
			intent = new Intent(mContext, NoticeDetailActivity.class);
			intent.putExtra("title", name);
			intent.putExtra("type", SystemSetActivity.ABOUTUS);
			intent.putExtra("url", forwardUrl);
			startActivity(intent);
			return;
		}
		// Any other forward type stops here.
		if (!ModuleSettingsModel.FORWARDTYPE_APP.equals(forwardType)) {
			return;
		}
		Activity activity = getActivity();
		if (ModuleSettingsModel.MODULE_CODE_OPENDOOR.equals(forwardUrl)) {// 开门钥匙：一键开门
			// This and the next six modules (door, visitor, pass password, car lock, car manager,
			// bill, repair) go ahead only when PermissionCheckUtil passes; the remaining modules
			// skip the check.
			if (PermissionCheckUtil.checkIsRegisterOrAttestation(mContext)) {
				if (WarmhomeUtils.blueIsOpened(mContext)) {
					// Same call as the floating small window: SCANTIME5 with the one-key open
					// type.
					OpenDoor4BlueToothMain.getInstance(mContext).open4OneKey(
							OpenDoor4BlueToothMain.SCANTIME5, MyWindowManager.OPENTYPE_ONEKEY);
				} else {
					WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext,
							R.string.string_bluetooth_pleaseOpen));
				}
			}
		} else if (ModuleSettingsModel.MODULE_CODE_VISITOR.equals(forwardUrl)) {// 访客验证
			if (PermissionCheckUtil.checkIsRegisterOrAttestation(mContext)) {
				startWithTitle(VisitorManagerActivity.class, name);
			}
		} else if (ModuleSettingsModel.MODULE_CODE_THROUGH_PASSWORD.equals(forwardUrl)) {// 通行密码
			if (PermissionCheckUtil.checkIsRegisterOrAttestation(mContext)) {
				startWithTitle(CreateThroughPasswordActivity.class, name);
			}
		} else if (ModuleSettingsModel.MODULE_CODE_CARLOCK.equals(forwardUrl)) {// 停车锁：锁车弹窗
			if (PermissionCheckUtil.checkIsRegisterOrAttestation(mContext)) {
				// The last argument picks the target: 2 for the lock dialog here, 1 for vehicle
				// management below.
				JudgePage.isBindedMonthCard(activity, name, 2);
			}
		} else if (ModuleSettingsModel.MODULE_CODE_CARMANAGER.equals(forwardUrl)) {// 车辆管理
			if (PermissionCheckUtil.checkIsRegisterOrAttestation(mContext)) {
				JudgePage.isBindedMonthCard(activity, name, 1);
			}
		} else if (ModuleSettingsModel.MODULE_CODE_BILL.equals(forwardUrl)) {// 我的账单
			if (PermissionCheckUtil.checkIsRegisterOrAttestation(mContext)) {
				requestPayStatus(name);
			}
		} else if (ModuleSettingsModel.MODULE_CODE_REPORT.equals(forwardUrl)) {// 报修
			if (PermissionCheckUtil.checkIsRegisterOrAttestation(mContext)) {
				JudgePage.requestReportListData(activity, name);
			}
		} else if (ModuleSettingsModel.MODULE_CODE_RENT.equals(forwardUrl)) {// 租房（发布时自己检查身份）
			startWithTitle(ZufangMainActivity.class, name);
		} else if (ModuleSettingsModel.MODULE_CODE_NOTICE.equals(forwardUrl)
				|| ModuleSettingsModel.MODULE_CODE_OFFICIAL_NOTICE.equals(forwardUrl)) {// 业主公告、官方公告
			startWithTitle(NoticeListActivity.class, name);
		} else if (ModuleSettingsModel.MODULE_CODE_NEWS.equals(forwardUrl)) {// 官方新闻
			startWithTitle(NewsListActivity.class, name);
		} else if (ModuleSettingsModel.MODULE_CODE_ACTIVITIES.equals(forwardUrl)) {// 官方活动
			startActivity(new Intent(mContext, CommunityActivitiesMainActivity.class));
		} else if (ModuleSettingsModel.MODULE_CODE_YELLOW.equals(forwardUrl)) {// 黄页：服务电话
			startActivity(new Intent(mContext, CallPhoneMainActivity.class));
		} else if (ModuleSettingsModel.MODULE_CODE_SHOP.equals(forwardUrl)
				|| ModuleSettingsModel.MODULE_CODE_SHOP_CATALOGS.equals(forwardUrl)) {// 内购商超、热门分类：商户页
			// Both codes go to the merchants tab; without a listener the tap does nothing.
			if (onAdvertChangedListener != null) {
				onAdvertChangedListener.switchToMerchants(forwardParams);
			}
		} else if (ModuleSettingsModel.MODULE_CODE_SHOP_HOT.equals(forwardUrl)) {// 热销商家
			intent = new Intent(mContext, ShoppingActivity.class);
			intent.putExtra("shopId", forwardParams);
			startActivity(intent);
		} else if (ModuleSettingsModel.MODULE_CODE_SKUS_HOT.equals(forwardUrl)) {// 热销商品
			intent = new Intent(mContext, ProductDetailActivity.class);
			intent.putExtra("productId", forwardParams);
			startActivity(intent);
		} else if (ModuleSettingsModel.MODULE_CODE_GROUP_HOT.equals(forwardUrl)) {// 热销团购
			// An empty param opens the full group list; otherwise it opens the detail for that
			// group id.
			if (WarmhomeUtils.isEmpty(forwardParams)) {
				intent = new Intent(mContext, GroupListActivity.class);
			} else {
				intent = new Intent(mContext, GroupDetailActivity.class);
				intent.putExtra("activityId", forwardParams);
			}
			startActivity(intent);
		} else if (ModuleSettingsModel.MODULE_CODE_SPECIAL_ACTIVITIES.equals(forwardUrl)) {// 特卖活动：促销列表
			startWithTitle(ActivitiesPromtionListActivity.class, name);
		}
	}

	private void startWithTitle(Class<?> cls, String name) {
		intent = new Intent(mContext, cls);
		intent.putExtra("title", name);
		startActivity(intent);
	}

	/**
	 * 账单：先取小区的物业费配置，再决定打开哪个账单页
	 */
	private void requestPayStatus(String name) {
		// Kept in a field because the title is needed only when payStatusHandler runs; a second
		// bill tap before the reply overwrites it.
		billTitle = name;
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(mContext,
				R.string.string_text_loading), mContext);
		HttpRequestUtils.postRequest(WarmhomeContants.url_bill_payCommunitySet, null,
				new MyParserImpl(new TypeToken<BaseDataModel<PayStatusModel>>() {
				}.getType()), payStatusHandler, mContext);
	}

	private Handler payStatusHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			BaseDataModel<PayStatusModel> model = rMap == null ? null
					: (BaseDataModel<PayStatusModel>) rMap.get("data");
			// A null model means there was no parseable reply; an error code or empty data shows
			// the server's error message instead.
			if (model == null) {
				WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext,
						R.string.string_text_toast_failRequest));
			} else if (!WarmhomeContants.REQUEST_SUCCESS_PROPERTY.equals(model.getError())
					|| model.getData() == null) {
				WarmhomeUtils.toast(mContext, model.getErrorMessage());
			} else {
				PayStatusModel payStatus = model.getData();
				// 物业费明细和线上缴费都没开通时只看导入的生活账单
				if (!"Y".equals(payStatus.getOpenFee()) && !"Y".equals(payStatus.getOpenPay())) {
					startWithTitle(BillOldActivity.class, billTitle);
				} else {
					// Example: openFee Y with openPay N still opens BillNewActivity, which
					// receives both flags and the three payment-channel flags.
					intent = new Intent(mContext, BillNewActivity.class);
					intent.putExtra("title", billTitle);
					intent.putExtra("openFee", payStatus.getOpenFee());
					intent.putExtra("openPay", payStatus.getOpenPay());
					intent.putExtra("isAli", payStatus.getIsAli());
					intent.putExtra("isWft", payStatus.getIsWft());
					intent.putExtra("isWx", payStatus.getIsWx());
					startActivity(intent);
				}
			}
		}
	};
}
