/*
 * Describes one home-page module (name, icon and forward target) and holds the string codes that
 * identify top-level and second-level modules. forwardType decides how forwardUrl is read:
 * FORWARDTYPE_APP opens something inside the app and FORWARDTYPE_H5 opens an H5 page. All codes
 * and types are strings, so they must be compared with equals, not as numbers.
 */
package com.rallaren.owner.model;

/**
 * @Description:首页模块设置Model
 */
public class ModuleSettingsModel {

	//默认模块
	public static final String MODULE_CODE_YELLOW = "20001";//黄页
	public static final String MODULE_CODE_SHOP = "30002";//内购商超
	public static final String MODULE_CODE_GROUP_HOT = "50004";//热销团购
	public static final String MODULE_CODE_OPENDOOR = "10000";//开门钥匙
	public static final String MODULE_CODE_MORE = "00000";//更多
	//开门钥匙二级模块
	public static final String MODULE_CODE_VISITOR = "10001";//访客验证
	public static final String MODULE_CODE_THROUGH_PASSWORD = "10002";//通行密码
	//停车二级模块
	public static final String MODULE_CODE_CARLOCK = "10020";//停车锁
	public static final String MODULE_CODE_CARMANAGER = "10021";//车辆管理
	//账单二级模块
	public static final String MODULE_CODE_RENT ="10012";//租房
	public static final String MODULE_CODE_REPORT ="10011";//报修
	public static final String MODULE_CODE_BILL ="10010";//我的账单
	//官方服务二级模块
	public static final String MODULE_CODE_ACTIVITIES = "10050";//官方活动
	public static final String MODULE_CODE_OFFICIAL_NOTICE = "10031";//官方公告
	public static final String MODULE_CODE_NEWS = "10032";//官方新闻
	public static final String MODULE_CODE_NOTICE = "10030";//业主公告
	//黄页二级模块
	public static final String MODULE_CODE_SHOP_CATALOGS = "50001";//热门分类
	public static final String MODULE_CODE_SHOP_HOT = "50002";//热销商家
	//内购商超二级模块
	public static final String MODULE_CODE_SKUS_HOT = "50003";//热销商品
	public static final String MODULE_CODE_SPECIAL_ACTIVITIES = "50005";//特卖活动

	//转发类型
	public static final String FORWARDTYPE_APP = "1";//客户端
	public static final String FORWARDTYPE_H5 = "2";//H5页面
	
	private String name;//模块名称
	
	private String icon;//图标
	
	/**
	 * Only "1" and "2" have constants here. Any other value matches neither FORWARDTYPE_APP nor
	 * FORWARDTYPE_H5.
	 */
	private String forwardType;//转发类型【1转发到本地应用，2转发到H5页面】
	
	/**
	 * Read together with forwardType: a target inside the app for "1", or a page URL for "2".
	 */
	private String forwardUrl;//转发专用，可以是商家id，图片或url【根据forwardType】
	
	private String forwardParams;//转发专用，预留(json{})

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getForwardType() {
		return forwardType;
	}

	public void setForwardType(String forwardType) {
		this.forwardType = forwardType;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public String getForwardParams() {
		return forwardParams;
	}

	public void setForwardParams(String forwardParams) {
		this.forwardParams = forwardParams;
	}
	
	
}
