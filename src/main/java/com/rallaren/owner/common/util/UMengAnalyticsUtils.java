/*
 * Reports user clicks to Umeng analytics and builds a device-info JSON string. Callers pass one of
 * the int key constants to statisticsEventCount1, which turns it into an event id plus a localized
 * label. The two events that carry an attribute map go through statisticsEventCount2 instead.
 * getDeviceInfo reads the phone device id, falling back to ANDROID_ID, and the Wi-Fi MAC address,
 * and returns them as JSON or null on failure. Every method is static, holds no state and needs a
 * Context.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rallaren.owner.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description:友盟统计工具类
 */
public class UMengAnalyticsUtils {
	
	/**
	 * The keys run from 1 to 43 and each has its own case in statisticsEventCount1. Any other int
	 * falls to the default branch and reports nothing.
	 */
	public final static int table_me = 1;//我的table
	public final static int table_home = 2;//首页table
	public final static int table_shop = 3;//商家内购table
	public final static int login = 4;//登录按钮
	public final static int sign_up = 5;//注册按钮
	public final static int visitor = 6;//游客按钮
	public final static int forgot_password = 7;//忘记密码按钮
	public final static int get_code = 8;//获取验证码
	public final static int confirm = 9;//确定注册
	public final static int banner_click = 10;//首页轮播图按钮
	public final static int service_center = 11;//物业服务中心按钮
	public final static int module_click = 12;//第一级模块按钮
	public final static int central_ads = 13;//中部大广告条按钮
	public final static int shop_sort = 14;//内购商家中的商家分类及子类的分类的按钮
	public final static int hot_shop = 15;//热销商家点击
	public final static int hot_groupBuys = 16;//热销团购点击
	public final static int more_groupBuys = 17;//更多团购点击
	public final static int hot_goods = 18;//热销商品点击
	public final static int search_goods = 19;//点击内购商家搜索按钮
	public final static int service_call = 20;//点击拨打业主服务电话按钮
	public final static int shop_bulletin = 21;//点击商家公告按钮
	public final static int shopping_cart = 22;//点击内购商家中顶部的购物车按钮
	public final static int add_goods = 23;//点击添加商品到购物车按钮
	public final static int clear_click = 24;//点击购物车中的清空选项按钮
	public final static int selected_click = 25;//点击购物车中的选择全部及取消全部按钮
	public final static int confirm_order = 26;//购物车中点击确定订单按钮
	public final static int me_setting = 27;//设置按钮
	public final static int me_authentication = 28;//我的认证按钮
	public final static int me_myOrder = 29;//我的订单按钮
	public final static int me_houseAccount = 30;//我的房产按钮
	public final static int me_communitySwitch = 31;//小区切换按钮
	public final static int me_myIntegral = 32;//我的积分按钮
	public final static int me_lucky = 33;//我的优惠券按钮
	public final static int me_groupBuys = 34;//我的团购按钮
	public final static int me_information = 35;//消息中心按钮
	public final static int me_invite = 36;//邀请朋友按钮
	public final static int me_feedback = 37;//意见反馈按钮
	public final static int platfrom_call = 38;//平台客服电话按钮
	public final static int property = 39;//附近单位中的物业
	public final static int pay_order = 40;//首页直接跳转的支付按钮
	public final static int pay_success = 41;//支付成功按钮
	public final static int join_groupBuys = 42;//团购中的参与团购按钮
	public final static int confirm_joinGroupBuys = 43;//团购中的确定参与团购按钮
	
	/**
	 * Each case calls MobclickAgent.onEvent with a fixed event id and a label read from string
	 * resources through getText. For example, key 4 sends event "login" with the
	 * string_umeng_login text. The event ids match the constant names except for more_groupBuys.
	 */
	public static void statisticsEventCount1(Context context,int key){
		switch (key) {
		case table_me:
			MobclickAgent.onEvent(context, "table_me", getText(context, R.string.string_umeng_me));
			break;
		case table_home:
			MobclickAgent.onEvent(context, "table_home", getText(context, R.string.string_umeng_homePage));
			break;
		case table_shop:
			MobclickAgent.onEvent(context, "table_shop", getText(context, R.string.string_umeng_shop));
			break;
		case login:
			MobclickAgent.onEvent(context, "login", getText(context, R.string.string_umeng_login));
			break;
		case sign_up:
			MobclickAgent.onEvent(context, "sign_up", getText(context, R.string.string_umeng_register));
			break;
		case visitor:
			MobclickAgent.onEvent(context, "visitor", getText(context, R.string.string_umeng_visitor));
			break;
		case forgot_password:
			MobclickAgent.onEvent(context, "forgot_password", getText(context, R.string.string_umeng_forgotPassword));
			break;
		case get_code:
			MobclickAgent.onEvent(context, "get_code", getText(context, R.string.string_umeng_getCheckCode));
			break;
		case confirm:
			MobclickAgent.onEvent(context, "confirm", getText(context, R.string.string_umeng_sureRegister));
			break;
		case banner_click:
			MobclickAgent.onEvent(context, "banner_click", getText(context, R.string.string_umeng_banner));
			break;
		case service_center:
			MobclickAgent.onEvent(context, "service_center", getText(context, R.string.string_umeng_serviceCenter));
			break;
		case module_click:
			MobclickAgent.onEvent(context, "module_click", getText(context, R.string.string_umeng_module));
			break;
		case central_ads:
			MobclickAgent.onEvent(context, "central_ads", getText(context, R.string.string_umeng_centralAds));
			break;
		case shop_sort:
			MobclickAgent.onEvent(context, "shop_sort", getText(context, R.string.string_umeng_shopType));
			break;
		case hot_shop:
			MobclickAgent.onEvent(context, "hot_shop", getText(context, R.string.string_umeng_hotShop));
			break;
		case hot_groupBuys:
			MobclickAgent.onEvent(context, "hot_groupBuys", getText(context, R.string.string_umeng_hotGroupBuys));
			break;
		case more_groupBuys:
			// Key 17 (more_groupBuys) is reported under the event id "table_zeroShop". Counts for
			// it therefore appear under that id, not under "more_groupBuys".
			MobclickAgent.onEvent(context, "table_zeroShop", getText(context, R.string.string_umeng_moreGroupBuys));
			break;
		case hot_goods:
			MobclickAgent.onEvent(context, "hot_goods", getText(context, R.string.string_umeng_hotGoods));
			break;
		case search_goods:
			MobclickAgent.onEvent(context, "search_goods", getText(context, R.string.string_umeng_searchGoods));
			break;
		case service_call:
			MobclickAgent.onEvent(context, "service_call", getText(context, R.string.string_umeng_serviceCall));
			break;
		case shop_bulletin:
			MobclickAgent.onEvent(context, "shop_bulletin", getText(context, R.string.string_umeng_shopBulletin));
			break;
		case shopping_cart:
			MobclickAgent.onEvent(context, "shopping_cart", getText(context, R.string.string_umeng_shoppingCart));
			break;
		case add_goods:
			MobclickAgent.onEvent(context, "add_goods", getText(context, R.string.string_umeng_addShoppingCart));
			break;
		case clear_click:
			MobclickAgent.onEvent(context, "clear_click", getText(context, R.string.string_umeng_clearShoppingCart));
			break;
		case selected_click:
			MobclickAgent.onEvent(context, "selected_click", getText(context, R.string.string_umeng_selected));
			break;
		case confirm_order:
			MobclickAgent.onEvent(context, "confirm_order", getText(context, R.string.string_umeng_confirmOrder));
			break;
		case me_setting:
			MobclickAgent.onEvent(context, "me_setting", getText(context, R.string.string_umeng_setting));
			break;
		case me_authentication:
			MobclickAgent.onEvent(context, "me_authentication", getText(context, R.string.string_umeng_userAttestation));
			break;
		case me_myOrder:
			MobclickAgent.onEvent(context, "me_myOrder", getText(context, R.string.string_umeng_myOrder));
			break;
		case me_houseAccount:
			MobclickAgent.onEvent(context, "me_houseAccount", getText(context, R.string.string_umeng_houseAccount));
			break;
		case me_communitySwitch:
			MobclickAgent.onEvent(context, "me_communitySwitch", getText(context, R.string.string_umeng_switchVillage));
			break;
		case me_myIntegral:
			MobclickAgent.onEvent(context, "me_myIntegral", getText(context, R.string.string_umeng_myIntegral));
			break;
		case me_lucky:
			MobclickAgent.onEvent(context, "me_lucky", getText(context, R.string.string_umeng_myCoupons));
			break;
		case me_groupBuys:
			MobclickAgent.onEvent(context, "me_groupBuys", getText(context, R.string.string_umeng_myGroupBuys));
			break;
		case me_information:
			MobclickAgent.onEvent(context, "me_information", getText(context, R.string.string_umeng_informationCenter));
			break;
		case me_invite:
			MobclickAgent.onEvent(context, "me_invite", getText(context, R.string.string_umeng_inviteFriend));
			break;
		case me_feedback:
			MobclickAgent.onEvent(context, "me_feedback", getText(context, R.string.string_umeng_feedback));
			break;
		case platfrom_call:
			MobclickAgent.onEvent(context, "platfrom_call", getText(context, R.string.string_umeng_platfromCall));
			break;
		case property:
			MobclickAgent.onEvent(context, "property", getText(context, R.string.string_umeng_property));
			break;
		case pay_order:
			MobclickAgent.onEvent(context, "pay_order", getText(context, R.string.string_umeng_payOrder));
			break;
		case pay_success:
			MobclickAgent.onEvent(context, "pay_success", getText(context, R.string.string_umeng_paySuccess));
			break;
		case join_groupBuys:
			MobclickAgent.onEvent(context, "join_groupBuys", getText(context, R.string.string_umeng_joinGroupBuys));
			break;
		case confirm_joinGroupBuys:
			MobclickAgent.onEvent(context, "confirm_joinGroupBuys", getText(context, R.string.string_umeng_confirmJoinGroupBuys));
			break;
		// Unknown keys, for example 0 or 44, are dropped with no log and no event.
		default:
			break;
		}
	}
	
	/**
	 * Only shop_sort (14) and module_click (12) send their attribute map, under the same event ids
	 * used by statisticsEventCount1. For example, key 14 with a map sends event "shop_sort"
	 * carrying those attributes. Every other key does nothing.
	 */
	public static void statisticsEventCount2(Context context,int key,HashMap<String, String> map){
		switch (key) {
		case shop_sort:
			MobclickAgent.onEvent(context, "shop_sort", map);
			break;
		case module_click:
			MobclickAgent.onEvent(context, "module_click", map);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取设备信息 devicesInfo = {"mac":"","device_id":""}
	 * @return 设备信息json，出错时为null
	 */
	public static String getDeviceInfo(Context ctx){
      // Stays null unless every step below succeeds, so null is what callers see on failure.
      String jsonInfo = null;

      //获取mac地址和设备id，构建json
      try {  

          JSONObject json = new JSONObject();  

          TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
          String device_id = tm.getDeviceId();

          WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);  
          // The MAC comes from the current Wi-Fi connection info and is stored before the device
          // id is resolved.
          String mac = wifi.getConnectionInfo().getMacAddress();  
          json.put("mac", mac);  

          // getDeviceId may give null or empty text. Both become "" here, which the next check
          // treats the same way.
          if( TextUtils.isEmpty(device_id) ){  
              device_id = "";  
          }  

          //没有设备id时改用ANDROID_ID
          if( TextUtils.isEmpty(device_id) ){  
              // When there is no phone device id, the Settings.Secure ANDROID_ID is used in its
              // place.
              device_id = Settings.Secure.getString(  
                      ctx.getContentResolver(),  
                      Settings.Secure.ANDROID_ID);  
          }  

          // The key is set with whichever id was found, phone device id first and ANDROID_ID
          // second.
          json.put("device_id", device_id);  

          jsonInfo = json.toString();

      } catch (Exception e) {  
          // Any exception, such as a missing permission or a null system service, is printed and
          // swallowed, and the method returns null.
          e.printStackTrace();  
      }  

      return jsonInfo;
  }
	
	/**
	 * Resolves a string resource id to its text through WarmhomeUtils.getResourcesString. It
	 * supplies the label for each event in statisticsEventCount1.
	 */
	private static String getText(Context context,int id){
		return WarmhomeUtils.getResourcesString(context, id);
	}
	
}
