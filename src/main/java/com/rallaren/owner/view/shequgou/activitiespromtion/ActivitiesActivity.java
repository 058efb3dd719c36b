/*
 * Shows the SKUs of one special-sale activity, fetched by activityId, and adds them to a locally
 * stored shopping cart with an item that flies toward the cart. The request handler stores the
 * activity status and SKUs, points ShoppingCartContants.shop at the first SKU's shop, reloads the
 * cart from storage and copies cart counts into the list items. Adding checks status, stock and
 * the order limit, raises the item count, and when the animation ends updates the totals in
 * cartModel and saves them as "count|price|id,count;...". onResume and the return from the cart
 * screen reload or clear the cart, so list counts follow storage.
 */
package com.rallaren.owner.view.shequgou.activitiespromtion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ActivitiesListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.CartModel;
import com.rallaren.owner.model.MerchantsAroundModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.model.ProductModel.Sku;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.shequgou.ProductDetailActivity;
import com.rallaren.owner.view.shequgou.ShoppingCartActivity;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ActivitiesActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener {

    protected final String TAG = ActivitiesActivity.class.getSimpleName();

    private Context context;

    private Intent intent;
    private ListView lv_activities;

    private String url1 = null;
    private MyParser parser1;
    private Handler mHandler1;
    private Type type1;
    private ProductModel productModel;

    /**
     * SKUs of the current activity; click positions and button tags index into this list.
     */
    private ArrayList<Sku> lists = null;
    private String activityId = "";
    /**
     * "0" means not started and "2" means ended. It starts as "0", so adds are refused until the
     * server reply sets a status.
     */
    private String status = "0";
    private RelativeLayout rl_activities_shoppingCar;

    private ActivitiesListAdapter adapter;
    /**
     * 50dp in pixels; sets the scroll distance over which the header fades in.
     */
    private int height;
    private TextView tv_activities_count;
    // 特卖活动 未开始文字提示 已结束文字提示
    private String TIP_ACTIVITYNOSTART = "";
    private String TIP_ACTIVITYOVER = "";

    private ViewGroup anim_mask_layout;// 动画层
    private ImageView buyImg;// 运动的商品
    private CartModel cartModel = new CartModel();
    /**
     * Locale.US makes sure the decimal separator is ".", which Double.valueOf later needs to parse
     * the formatted price.
     */
    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Set while an add is in progress. Further taps are ignored until the animation ends or a
     * check rejects the add.
     */
    private boolean WAITING4ADD = false;
    private Animation cartBreathAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.activity_activities);
	super.onCreate(savedInstanceState);
	// When restored from saved state the views are not set up and no request is sent; startMain is
	// called instead.
	if (savedInstanceState != null) {
	    startMain();
	} else {
	    initView();
	    activityId = getIntent().getStringExtra("activityId");
	    // Without an activityId no request is sent and the list stays empty.
	    if (!WarmhomeUtils.isEmpty(activityId)) {
		requestServerData();
	    }
	}
    }

    void initView() {
	context = this;
	TIP_ACTIVITYNOSTART = WarmhomeUtils.getResourcesString(context,
		R.string.string_activities_notStart);
	TIP_ACTIVITYOVER = WarmhomeUtils.getResourcesString(context,
		R.string.string_activities_stoped);
	height = WarmhomeUtils.dip2px(context, 50);
	// 设置标题栏颜色
	rl_top.setFocusable(true);
	rl_top.setFocusableInTouchMode(true);
	rl_top.requestFocus();
	rl_top.setBackgroundResource(R.color.color_white_ffffff);
	// The header starts fully transparent over the list; the scroll listener raises its alpha.
	rl_top.setBackgroundColor(Color.argb(0, 255, 255, 255));
	back.setImageResource(R.drawable.zuo_icon2);

	/**
	 * 设置标题栏标题以及背景和文字颜色
	 */
	title.setText(WarmhomeUtils.getResourcesString(context,
		R.string.string_activities_special));
	title.setTextColor(getResources().getColor(R.color.color_white_ffffff));

	iv_title_line.setVisibility(View.GONE);

	lv_activities = (ListView) findViewById(R.id.lv_activities);
	rl_activities_shoppingCar = (RelativeLayout) findViewById(R.id.rl_activities_shoppingCar);
	tv_activities_count = (TextView) findViewById(R.id.tv_activities_count);
	rl_activities_shoppingCar.setOnClickListener(this);
	// 商家随活动商品一起返回，此前没有购物车可读
	ShoppingCartContants.shop = new MerchantsAroundModel.Shop();

	url1 = WarmhomeContants.url_specialActivities;
	// TypeToken captures the generic type that MyParserImpl uses to build a ProductModel from the
	// response.
	type1 = new TypeToken<ProductModel>() {
	}.getType();
	parser1 = new MyParserImpl(type1);
	adapter = new ActivitiesListAdapter(context, this);
	lv_activities.setAdapter(adapter);
	lv_activities.setOnItemClickListener(this);

	lv_activities.setOnScrollListener(new AbsListView.OnScrollListener() {

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem,
		    int visibleItemCount, int totalItemCount) {
		View c = lv_activities.getChildAt(0); // 获取Listview的第一个Item
		if (c != null) {
		    // The scroll offset is rebuilt as the hidden part of the first item plus that item's
		    // height times its position. This assumes all rows have the same height.
		    int y = c.getTop(); // 获取top
		    // 获取滑动的距离
		    y = -y + c.getHeight() * firstVisibleItem;
		    // 小于2/3标题栏高度时，随着高度而变化alhpha
		    if (y <= height * 2 / 3) {
			// With height 150 px, an offset of 30 gives scale 0.2 and alpha 51. Past 100 px (two
			// thirds of 150) the header jumps from alpha 170 to fully opaque with dark icon and
			// text.
			float scale = (float) y / height;
			float alpha = (255 * scale);
			rl_top.setBackgroundColor(Color.argb((int) alpha, 255,
				255, 255));
			back.setImageResource(R.drawable.zuo_icon2);
			title.setTextColor(getResources().getColor(
				R.color.color_white_ffffff));
		    } else {
			back.setImageResource(R.drawable.zuo_icon);
			title.setTextColor(getResources().getColor(
				R.color.textColorNormal));
			rl_top.setBackgroundColor(Color.argb(255, 255, 255, 255));
		    }
		}
	    }
	});
    }

    private void requestServerData() {
	// Created on the main thread from onCreate, so handleMessage runs there and can touch views.
	// msg.obj is expected to be a map holding the parsed ProductModel under "data".
	mHandler1 = new Handler() {
	    @SuppressWarnings("unchecked")
	    public void handleMessage(Message msg) {
		WarmhomeUtils.cancelDialog();
		Map<String, Object> rMap = (Map<String, Object>) msg.obj;
		if (rMap != null) {
		    productModel = (ProductModel) rMap.get("data");
		    if (productModel != null
			    && !WarmhomeUtils.isEmpty(productModel.getCode())) {
			// "001" is the success code; any other code shows the server's own message.
			if ("001".equals(productModel.getCode())) {
			    if (productModel.getStatus() != null) {
				String name = productModel.getName();
				status = productModel.getStatus();//活动状态
				if (!WarmhomeUtils.isEmpty(name)) {
				    title.setText(name);
				}

				lists = productModel.getSkus();
				if (lists != null && lists.size() > 0) {
				    // 购物车按商家存放：取活动商品所属商家的购物车
				    ShoppingCartContants.shop = lists.get(0).shop;
				    // The stored cart has to be loaded into cartModel before
				    // synchronizCartAndList, or the list items would get no counts copied from it.
				    backRefreshData(false);
				    adapter.setDatas(lists);
				    synchronizCartAndList(lists);
				    adapter.notifyDataSetChanged();
				}
			    } else {
				adapter.notifyDataSetChanged();
			    }
			} else {
			    WarmhomeUtils.toast(context, productModel.getMsg());
			}
		    } else {
			WarmhomeUtils.toast(context, WarmhomeUtils
				.getResourcesString(context,
					R.string.string_text_toast_failRequest));
		    }
		} else {
		    WarmhomeUtils.toast(context, WarmhomeUtils
			    .getResourcesString(context,
				    R.string.string_text_toast_failRequest));
		}
	    }
	};
	HashMap<String, String> pMap = new HashMap<String, String>();
	pMap.put("activityId", activityId);
	HttpRequestUtils.postRequest(url1, pMap, parser1, mHandler1, context);
	// The loading dialog is shown after posting the request and cannot be cancelled by the user;
	// only handleMessage closes it.
	WarmhomeUtils.showDialog(
		WarmhomeUtils.getResourcesString(context,
			R.string.string_text_loadding), context);
	WarmhomeUtils.setCancelable(false);
    }

    private int requestCode_shoppingCar = 0x01;// 跳转购物车界面 请求码
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_activitiesItem_shopping:
	    // The buy button's tag holds the row position as text; a non-numeric tag makes
	    // Integer.valueOf throw.
	    addProduct(Integer.valueOf(v.getTag().toString()), v);
	    break;
	case R.id.rl_activities_shoppingCar:
	    intent = new Intent(context, ShoppingCartActivity.class);
	    startActivityForResult(intent, requestCode_shoppingCar);
	    break;
	default:
	    break;
	}
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	switch (parent.getId()) {
	case R.id.lv_activities:
	    intent = new Intent(context, ProductDetailActivity.class);
	    intent.putExtra("productId", lists.get(position).id);
		startActivity(intent);
	    break;
	default:
	    break;
	}
    }
    private void addProduct(int position, View v) {
	if (lists == null || lists.size() < 1 || WAITING4ADD) {
	    return;
	}
	WAITING4ADD = true;
	Sku hm = lists.get(position);
	// The currency sign is stripped before parsing; any other non-numeric character makes
	// Double.valueOf throw.
	Double salePrice = Double.valueOf(hm.salePrice.replace(
		WarmhomeUtils.getResourcesString(context,
			R.string.string_text_rmbSign), ""));
	String count = hm.count;
	// The status, stock and limit checks and the count update only run when status is non-empty.
	if (!WarmhomeUtils.isEmpty(status)) {
	    if ("0".equals(status)) {
		WAITING4ADD = false;
		WarmhomeUtils.toast(context, TIP_ACTIVITYNOSTART);
		return;
	    }
	    if ("2".equals(status)) {
		WAITING4ADD = false;
		WarmhomeUtils.toast(context, TIP_ACTIVITYOVER);
		return;
	    }
	    if (hm.stockStatus.equals(WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK)) {
		WAITING4ADD = false;
		WarmhomeUtils
			.toast(context, ShoppingCartContants.TIP_PRODUCTOVER);
		return;
	    }

	    // orderLimit caps how many of this SKU one order may hold.
	    int orderLimit = Integer.valueOf(hm.orderLimit);
	    // 已有该产品
	    if (!WarmhomeUtils.isEmpty(count) && !"0".equals(count)) {
		Integer stock = Integer.valueOf(hm.stock);
		Integer countn = Integer.valueOf(count) + 1;
		// With stock 5 and count 5, countn is 6, so the out-of-stock toast is shown. With stock
		// 10, limit 3 and count 3, countn is 4, so the limit toast is shown.
		if (countn > stock) {
		    WAITING4ADD = false;
		    WarmhomeUtils.toast(context,
			    ShoppingCartContants.TIP_OUTSTOCK4ADD);
		    return;
		} else if (countn > orderLimit) {
		    WAITING4ADD = false;
		    WarmhomeUtils.toast(context, WarmhomeUtils
			    .getResourcesString(context,
				    R.string.string_shopping_shoppingLimit)
			    + orderLimit
			    + WarmhomeUtils.getResourcesString(context,
				    R.string.string_shopping_piece));
		    return;
		}
		hm.count = "" + countn;
		// 新添加的购买产品
	    } else {
		// The same Sku object goes into both the list and the cart, so later count changes show in
		// both.
		hm.count = "1";
		cartModel.getSkusList().add(0, hm);
	    }
	}

	int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
	// Window coordinates of the tapped button are where the flying icon starts.
	v.getLocationInWindow(start_location);
	buyImg = new ImageView(context);
	buyImg.setImageResource(R.drawable.icon_move_jia);
	setAnim(buyImg, start_location, salePrice);
    }

    private void setAnim(final View v, int[] start_location,
	    final Double salePrice) {
	// Any earlier overlay is removed from the decor view first, so repeated adds do not stack
	// overlays.
	if (anim_mask_layout != null) {
	    ((ViewGroup) getWindow().getDecorView()).removeView(anim_mask_layout);
	}
	anim_mask_layout = null;
	anim_mask_layout = createAnimLayout();
	anim_mask_layout.addView(v);// 把动画小球添加到动画层
	View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
	int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标

	tv_activities_count.getLocationInWindow(end_location);
	// 计算位移
	int endX = 0 - start_location[0] + 90;// 动画位移的X坐标
	int endY = end_location[1] - start_location[1] - 40;// 动画位移的y坐标

	TranslateAnimation translateAnimationX = new TranslateAnimation(0,
		endX, 0, 0);
	translateAnimationX.setInterpolator(new LinearInterpolator());
	translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
	translateAnimationX.setFillAfter(true);

	TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
		endY);
	translateAnimationY.setInterpolator(new AccelerateInterpolator());
	translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
	translateAnimationX.setFillAfter(true);

	// 相对不规则移动
	AnimationSet set = new AnimationSet(false);
	set.setFillAfter(false);
	set.addAnimation(translateAnimationY);
	set.addAnimation(translateAnimationX);
	set.setDuration(200);// 动画的执行时间
	view.startAnimation(set);
	// 动画监听事件
	set.setAnimationListener(new Animation.AnimationListener() {
	    // 动画的开始
	    @Override
	    public void onAnimationStart(Animation animation) {
		v.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    // 动画的结束
	    @Override
	    public void onAnimationEnd(Animation animation) {
		v.setVisibility(View.GONE);
		// The label shows total+1 before cartModel is updated; the stored total is raised a few
		// lines further down.
		tv_activities_count.setText(cartModel.getTotalCount() + 1 + "");
		// 让购物车动画跳动起来
		initAnimation();
		// For example, a total of 12.5 plus price 3.99 is formatted as "16.49", and that string
		// becomes the new stored total price.
		String str = WarmhomeUtils.getDouble2Num(df.format(cartModel
			.getTotalPrice() + salePrice));
		// 刷新列表
		adapter.notifyDataSetChanged();
		// 更新总数和总价并记住
		cartModel.setTotalCount(cartModel.getTotalCount() + 1);
		cartModel.setTotalPrice(Double.valueOf(str));
		// 购物车数据存储到本地
		saveCartData2Localtion();
		// The add lock is released only here, after totals are saved.
		WAITING4ADD = false;
	    }
	});
    }

    private void initAnimation() {
	cartBreathAnimation = AnimationUtils.loadAnimation(context,
		R.anim.breath_button_anim);
	rl_activities_shoppingCar.startAnimation(cartBreathAnimation);
    }

    /**
     * 购物车数据存储到本地
     */
    private void saveCartData2Localtion() {
	// An empty cart is stored as "", which loadCartDataFromLocaltion treats as no data.
	if (cartModel == null || cartModel.getSkusList().size() == 0) {
	    ShoppingCartContants.putData("");// 直接删除
	    return;
	}

	String skusData = "";
	ArrayList<Sku> skusList = cartModel.getSkusList();
	// Two SKUs a1×2 and b7×1 with total price 25.5 are stored as "3|25.5|a1,2;b7,1;".
	for (Sku skusMap : skusList) {
	    skusData += new StringBuilder().append(skusMap.id)
		    .append(",").append(skusMap.count).append(";")
		    .toString();
	}
	ShoppingCartContants.putData(new StringBuilder().append(cartModel.getTotalCount())
		.append("|").append(cartModel.getTotalPrice()).append("|")
		.append(skusData).toString());// 存储购物车数据到本地
    }

    private ViewGroup createAnimLayout() {
	ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
	LinearLayout animLayout = new LinearLayout(context);
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.MATCH_PARENT);
	animLayout.setLayoutParams(lp);
	// The overlay fills the whole window so that margins on the flying icon match window
	// coordinates.
	animLayout.setId(Integer.MAX_VALUE);
	animLayout.setBackgroundResource(android.R.color.transparent);
	rootView.addView(animLayout);
	return animLayout;
    }

    /**
     * Positions the view by setting its left and top margins to the given window coordinates; it
     * returns the same view.
     */
    private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
	int x = location[0];
	int y = location[1];
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	lp.leftMargin = x;
	lp.topMargin = y;
	view.setLayoutParams(lp);
	return view;
    }

    private void loadCartDataFromLocaltion() {
	String[] cartData;
	String[] skuss;
	String[] temp;
	String data = (String) ShoppingCartContants.getData();
	try {
	    if (!WarmhomeUtils.isEmpty(data)) {
		// "3|25.5|a1,2;" splits into three parts. The trailing empty entry after ";" is dropped by
		// split, so only "a1,2" is parsed. Cart entries built here carry only an id and a count.
		cartData = data.split("\\|");
		cartModel.setTotalCount(Integer.valueOf(cartData[0]));
		cartModel.setTotalPrice(Double.valueOf(cartData[1]));

		if (cartData.length > 2) {
		    ArrayList<Sku> skusList = new ArrayList<Sku>();
		    skuss = cartData[2].split(";");
		    for (String rs : skuss) {
			temp = rs.split(",");
			Sku skusMap = new Sku();
			skusMap.id = temp[0];
			skusMap.count = temp[1];
			skusList.add(skusMap);
		    }
		    // Entries are appended, so callers clear cartModel first, as backRefreshData does.
		    cartModel.getSkusList().addAll(skusList);
		}
	    }
	    tv_activities_count.setText(cartModel.getTotalCount() + "");
	} catch (Exception e) {
	    LogUtil.w(TAG, "本地数据出错：" + data);
	    // Any malformed stored value, such as a missing count or a non-numeric total, wipes both
	    // the cart and its stored copy.
	    clearCartLocationData();
	}
    }

    /**
     * 清楚购物车
     */
    private void clearCartLocationData() {
	cartModel.clear();
	if (lists != null && lists.size() > 0) {
	    for (Sku hm : lists) {
		// An empty count tells the adapter the item is not in the cart.
		hm.count = "";
	    }
	}
	adapter.notifyDataSetChanged();
	tv_activities_count.setText("0");
	saveCartData2Localtion();
    }

    private void synchronizCartAndList(ArrayList<Sku> list) {
	// 同步本地购物车和已加载数据
	if (list != null) {
	    for (Sku hm : list) {
		if (!WarmhomeUtils.isEmpty(hm.id)) {
		    String id = hm.id;
		    // Each list item starts at "0" and takes the activity status. If the cart holds the
		    // same id, the cart entry is replaced by the server's item, so current prices are
		    // used, and the cart count is copied over.
		    hm.count = "0";
		    hm.activityStatus = status;
		    for (Sku hm2 : cartModel.getSkusList()) {
			// 修改价格
			if (id.equals(hm2.id)) {
			    cartModel.getSkusList().set(
				    cartModel.getSkusList().indexOf(hm2), hm);
			    hm.count = hm2.count;
			    break;
			}
		    }
		}
	    }
	    saveCartData2Localtion();
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// onActivityResult runs before onResume, so the cart cleared here is then reloaded and
	// resynchronized by backRefreshData(true).
	if (requestCode == requestCode_shoppingCar && data != null) {
	    clearCartLocationData();
	}
    }

    private void backRefreshData(boolean isSynchronizData) {
	cartModel.clear();
	loadCartDataFromLocaltion();// 导入本地数据
	if (isSynchronizData) {
	    synchronizCartAndList(lists);
	}
	// adapter is null when the activity was restored from saved state, since initView did not run.
	if (adapter != null) {
	    adapter.notifyDataSetChanged();
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// This also runs on first show before any data arrives. lists is null then, so
	// synchronizCartAndList skips the list and only the count label is updated.
	backRefreshData(true);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }
}
