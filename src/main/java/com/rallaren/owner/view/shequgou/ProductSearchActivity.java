/*
 * Product search screen for one shop, with an attached shopping cart. The typed keyword is posted
 * to the search URL page by page, and results fill myList for the result list. cartModel is loaded
 * from a "count|price|id,count;..." string held by ShoppingCartContants and written back after
 * every change. Search results and cart entries share the same Sku objects, so a count changed in
 * either list shows in both. Opening the cart or pressing settle first re-queries SKU status from
 * url2. The settle path then checks stock and opens OrderSubmitActivity, whose returned data
 * clears the cart.
 */
package com.rallaren.owner.view.shequgou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ProductListAdapter;
import com.rallaren.owner.adapter.ShoppingCartAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.module.myview.PullToRefreshView.OnFooterRefreshListener;
import com.rallaren.owner.common.module.myview.PullToRefreshView.OnHeaderRefreshListener;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PermissionCheckUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.CartModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.model.base.ViewBaseModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.shequgou.order.OrderSubmitActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 说明：商品查询页面
 */
public class ProductSearchActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener,
		OnItemClickListener {

	public final static String TAG = ProductSearchActivity.class
			.getSimpleName();
	private Context context;
	private String shopId;
	private PullToRefreshView main_pull_refresh_view;

	/**
	 * Search endpoint, the result type and the parser built from it; all three are set in initView
	 * and used by requestServerData4Skus.
	 */
	private String url1 = null;
	private Type type1;
	private MyParser parser1;
	private List<ViewBaseModel> myList = new ArrayList<ViewBaseModel>();
	private ProductListAdapter productListAdapter;

	/**
	 * SKU status endpoint and its parser, shared by both the cart refresh and the pre-order stock
	 * check.
	 */
	private String url2 = null;
	private Type type2;
	private MyParser parser2;
	private ProductModel productStatusModel;
	private ProductModel productStatusModel2;
	RelativeLayout rl_shoppingcart;
	private Button bt_search_sure;
	RelativeLayout rl_nodata;

	private Intent intent;
	private Handler mHandler1;
	private Handler mHandler2;
	private Handler mHandler3;
	DisplayMetrics dm;
	private ListView lv_skus;// 商品搜索结果列表
	private View ic_cart;
	private ShoppingCartAdapter shoppingcartAdapter;
	private ArrayList<ProductModel.Sku> skusList4CartSort;
	private ArrayList<ProductModel.Sku> skusList4Cart;
	private TextView tv_nothing;
	private ListView lv_cart;
	private ProgressBar loading_1;
	private ImageView iv_hidden;
	private TextView tv_shopcart_count;
	private TextView tv_shopcart_saleamount;
	private ImageView iv_search;
	private EditText et_content;
	protected View rl_top;

	/**
	 * Fixed pattern with US symbols, so the output always uses a dot and two decimals (7.5 becomes
	 * "7.50"). That lets the results of Double.valueOf(df.format(...)) and the displayed total be
	 * parsed back as numbers.
	 */
	DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));

	public static int REQUEST4SUBMITORDER = 1;

	/**
	 * Page size sent to the server, also used to derive totalPage and to decide whether pull-up
	 * paging is turned on.
	 */
	private final int pageSize = 15;
	/**
	 * One-based page number; reset to 1 for a new search and stepped back by one when an appended
	 * page fails.
	 */
	private int pageNo = 1;
	private int totalPage;
	private ImageView buyImg;
	private ViewGroup anim_mask_layout;
	private Animation cartInAnimation;
	private Animation cartOutAnimation;
	/**
	 * True when the next search response replaces myList (new search or pull-down), false when it
	 * is appended (pull-up).
	 */
	private boolean ISREFRESH = true;
	private CartModel cartModel = new CartModel();
	private TextView tv_clear;
	private Dialog clearDialog;
	/**
	 * Set only when a cart status response has been handled, and cleared when the cart button is
	 * tapped; the clear-cart action is ignored while it is false.
	 */
	private boolean isDataLoaded = false;
	private int screenWidth;
	public String SEARCH_INPUT_EMPTY = "";
	/**
	 * Guard shared by the add and minus handlers; while it is true, further taps are dropped. For
	 * the main-list add, it stays true until the fly-in animation ends.
	 */
	private boolean WAITING4ADD = false;

	/**
	 * With a saved state the screen calls startMain and skips all setup. Otherwise the cart is
	 * loaded before initView, because initCartView reads its totals to fill the badge and the
	 * amount.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shequgou2_search);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			this.context = this;
			SEARCH_INPUT_EMPTY = WarmhomeUtils.getResourcesString(context,
					R.string.string_shopping_contentNotNull);
			this.shopId = getIntent().getStringExtra("shopId");
			loadCartDataFromLocaltion();
			initView();
		}
	}

	/**
	 * Sizes the bottom bar and wires the views, the search adapter and both parsers. dm must be
	 * filled before initCartView, which uses its height. Example with a 1080 px width: the cart
	 * area gets 1080/3*2 = 720 px and the settle button 360 px; integer division can leave a pixel
	 * over, as 1000 gives 666 + 333.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = WarmhomeUtils.getScreenWidth(context);
		rl_shoppingcart = (RelativeLayout) findViewById(R.id.rl_shoppingcart);
		rl_shoppingcart.setOnClickListener(this);
		LayoutParams param1 = (LayoutParams) rl_shoppingcart.getLayoutParams();
		param1.width = screenWidth / 3 * 2;
		rl_shoppingcart.setLayoutParams(param1);

		bt_search_sure = (Button) findViewById(R.id.bt_search_sure);
		bt_search_sure.setOnClickListener(this);
		LayoutParams param2 = (LayoutParams) bt_search_sure.getLayoutParams();
		param2.width = screenWidth / 3;
		bt_search_sure.setLayoutParams(param2);

		// 声明一个下拉刷新组件
		main_pull_refresh_view = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		// 设置是否在刷新时显示上次刷新时间
		main_pull_refresh_view.setShowTimeGone(false);
		// 设置是否可用上拉加载，false为不启用
		main_pull_refresh_view.setPULLUPABLE(false);
		// 设置下拉刷新事件
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		// 设置上拉加载事件
		main_pull_refresh_view.setOnFooterRefreshListener(this);

		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setVisibility(View.VISIBLE);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_search.setVisibility(View.VISIBLE);

		lv_skus = (ListView) this.findViewById(R.id.lv_skus);
		tv_shopcart_count = (TextView) findViewById(R.id.tv_shopcart_count);
		tv_shopcart_saleamount = (TextView) findViewById(R.id.tv_shopcart_saleamount);
		initCartView();

		this.url1 = WarmhomeContants.url_searchSkus;
		this.type1 = new TypeToken<ProductModel>() {
		}.getType();
		this.parser1 = new MyParserImpl(type1);
		this.productListAdapter = new ProductListAdapter(context);
		this.productListAdapter.setDatas(myList);
		this.lv_skus.setAdapter(productListAdapter);
		this.lv_skus.setOnItemClickListener(this);

		this.url2 = WarmhomeContants.url_querySkuStatus;
		this.type2 = new TypeToken<ProductModel>() {
		}.getType();
		this.parser2 = new MyParserImpl(type2);

		rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求服务器查询商品
	 */
	public void requestServerData4Skus() {
		// A new handler is built on each call and passed to the request, so only the latest
		// request's handler is referenced. Every failure branch, whether a null map, an empty code
		// or a code other than "001", either clears the list (refresh) or steps pageNo back by one
		// (append) so the same page can be asked for again.
		this.mHandler1 = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					ProductModel productModel = (ProductModel) rMap
							.get("data");
					if (productModel != null
							&& !WarmhomeUtils.isEmpty(productModel.getCode())) {
						// 数据处理
						if ("001".equals(productModel.getCode())) {
							// Rounds up to whole pages: total 31 gives 31/15 = 2, and the
							// remainder 1 lifts it to 3.
							int total = Integer.valueOf(productModel.getTotal());
							totalPage = total / pageSize;
							if (total % pageSize > 0) {
								totalPage++;
							}
							ArrayList<ProductModel.Sku> tskusList = productModel
									.getSkus();
							// On refresh the old results are dropped. Pull-up paging is enabled
							// only when this page came back full, that is with more than 14 items,
							// since a short page means there is nothing after it.
							if (ISREFRESH) {
								myList.clear();
								if (tskusList.size() > (pageSize - 1)) {
									main_pull_refresh_view
											.setPULLUPABLE(true);
								} else {
									main_pull_refresh_view
											.setPULLUPABLE(false);
								}
								if(tskusList.size()>0){
									rl_nodata.setVisibility(View.GONE);
								}else{
									rl_nodata.setVisibility(View.VISIBLE);
								}
							}
							// Appends in both modes; on refresh the list was cleared just above,
							// so this amounts to a replace.
							myList.addAll(tskusList);
							// 同步购物车
							if (cartModel.getSkusList().size() > 0) {
								// For each result already in the cart, the cart entry is swapped
								// for the result object and takes its count. Cart and list then
								// share one object, so later count edits reach both; set does not
								// change the list size, so the running loop is unaffected.
								for (ProductModel.Sku sku : tskusList) {
									String id = sku.id;
									for (ProductModel.Sku sku2 : cartModel
											.getSkusList()) {
										if (id.equals(sku2.id)) {
											cartModel
													.getSkusList()
													.set(cartModel
															.getSkusList()
															.indexOf(sku2), sku);
											sku.count = sku2.count;
											break;
										}
									}
								}
								// 将购物车数据缓存到本地
								saveCartData2Localtion();
							}
							productListAdapter.notifyDataSetChanged();
							WarmhomeUtils
							.setViewGroupHeight(lv_skus, (Activity) context);
							WarmhomeUtils.cancelDialog();
						} else {
							LogUtil.w(TAG, productModel.getMsg());
							if (ISREFRESH) {
								productListAdapter.clearDatas();
							} else {
								// Only the append path steps back, undoing the increment made by
								// onFooterRefresh.
								pageNo = pageNo - 1;
							}
							WarmhomeUtils.toast(context,
									productModel.getMsg());
							WarmhomeUtils.cancelDialog();
						}
					} else {
						LogUtil.w(TAG, "服务器返回code为空");
						if (ISREFRESH) {
							productListAdapter.clearDatas();
						} else {
							pageNo = pageNo - 1;
						}
						WarmhomeUtils.toast(context, WarmhomeUtils
								.getResourcesString(context,
										R.string.string_text_toast_failRequest));
						WarmhomeUtils.cancelDialog();
					}
				} else {
					LogUtil.w(TAG, "服务器无响应");
					if (ISREFRESH) {
						productListAdapter.clearDatas();
					} else {
						pageNo = pageNo - 1;
					}
					WarmhomeUtils.toast(context, WarmhomeUtils
							.getResourcesString(context,
									R.string.string_text_toast_failRequest));
					WarmhomeUtils.cancelDialog();
				}
			};
		};
		// An empty keyword only shows a toast; no request is sent and the list is left as it was.
		String keyword = et_content.getText().toString();
		if (WarmhomeUtils.isEmpty(keyword)) {
			WarmhomeUtils.toast(context, SEARCH_INPUT_EMPTY);
		} else {
			// All four parameters go as strings; pageNo is whatever the caller set before this
			// call.
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("shopId", shopId);
			pMap.put("keyword", keyword);
			pMap.put("pageNo", pageNo + "");
			pMap.put("pageSize", String.valueOf(pageSize));
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_loading), context);
			WarmhomeUtils.setCancelable(false);
			HttpRequestUtils
					.postRequest(url1, pMap, parser1, mHandler1, context);
		}
	}

	/**
	 * 事件处理
	 */
	public void onClick(View view) {
		// Item buttons carry their list position as the view tag, which is parsed back with
		// Integer.valueOf. The cart-panel buttons index skusList4CartSort, while the main-list
		// buttons index myList.
		switch (view.getId()) {
		case R.id.iv_add:// 商品列表加号
			add4MainSkus(Integer.valueOf(view.getTag().toString()), view);
			break;
		case R.id.rl_shoppingcart:// 展开或收起购物车
			// The cart can be opened only when the shop's opened flag is "1". isDataLoaded is
			// cleared first, so clearing stays off until the new status response arrives.
			if (!"1".equals(ShoppingCartContants.shop.opened)) {
				WarmhomeUtils.toast(context, WarmhomeUtils
						.getResourcesString(context,
								R.string.string_shopping_unopen));
			} else {
				isDataLoaded = false;
				showCartView();
			}
			break;
		case R.id.bt_search_sure:// 准备结算
			if (PermissionCheckUtil.checkIsRegister(context)) {
				if ("1".equals(ShoppingCartContants.shop.opened)) {
					// The amount is read back from the displayed text, so that text must always be
					// a plain number such as "0.00". Example: 18.5 against a minimum of 20 shows
					// the minimum with the reminder text; 0 shows the empty-cart message; only 20
					// or more moves on to the stock check.
					Double money = Double.valueOf(tv_shopcart_saleamount
							.getText().toString());
					Double least = Double
							.valueOf(ShoppingCartContants.shop.deliveryAmount);
					if (money == 0) {
						WarmhomeUtils.toast(context, WarmhomeUtils
								.getResourcesString(context,
										R.string.string_shopping_notShoppingProduct));
					} else if (money < least) {
						WarmhomeUtils
								.toast(context,
										WarmhomeUtils
												.getDouble2Num(""
														+ least)
												+ WarmhomeUtils
														.getResourcesString(
																context,
																R.string.string_shopping_sendPriceRemind));
					} else {
						loadSkusFromServer4SubmitOrder();
					}
				} else {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_unopen));
				}
			}
			break;
		case R.id.iv_search:// 搜索查询
			UMengAnalyticsUtils.statisticsEventCount1(context, 19); 
			// 新的搜索从第一页开始，替换旧的结果
			pageNo = 1;
			ISREFRESH = true;
			requestServerData4Skus();
			break;

		// 购物车控制
		case R.id.tv_clear:
			// Needs a finished status load and at least one counted unit; otherwise the tap does
			// nothing.
			if (isDataLoaded && cartModel != null && cartModel.getTotalCount()>0) {
				clearDialog();
			}
			break;
		case R.id.iv_minus4cart:// 详情减号
			minus4CartSkus(Integer.valueOf(view.getTag().toString()));
			break;
		case R.id.iv_add4cart:// 详情加号
			add4CartSkus(Integer.valueOf(view.getTag().toString()));
			break;
		case R.id.tv_delete:// 详情删除
			deleteFromCart(Integer.valueOf(view.getTag().toString()));
			break;
		case R.id.iv_minus:
			minus4MainSkus(Integer.valueOf(view.getTag().toString()));
			break;
		}
	}

	/**
	 * Opens the detail screen for the tapped result, passing its id and the current shop id; the
	 * position is used directly as an index into myList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_skus:
			this.intent = new Intent(this.context, ProductDetailActivity.class);
			this.intent.putExtra("productId", ((ProductModel.Sku) myList.get(position)).id);
			this.intent.putExtra("shopId", shopId);
			startActivity(this.intent);
			break;
		}
	}

	/**
	 * The dialog is built once on first use and reused afterwards. It borrows the time-picker
	 * layout, showing only its confirm part with the clear-cart question, and confirming clears
	 * the cart.
	 */
	protected void clearDialog() {
		if (clearDialog == null) {
			clearDialog = new Dialog(context, R.style.MyDialog);
			clearDialog.setContentView(R.layout.layout_dialog_choosetime);
			LinearLayout ll_exit = (LinearLayout) clearDialog
					.findViewById(R.id.ll_exit);
			LinearLayout ll_time = (LinearLayout) clearDialog
					.findViewById(R.id.ll_time);
			ll_exit.setVisibility(View.VISIBLE);
			ll_time.setVisibility(View.GONE);
			Button bt_sure = (Button) clearDialog.findViewById(R.id.bt_sure);
			Button bt_cancel = (Button) clearDialog.findViewById(R.id.bt_cancel);
			TextView tv_content = (TextView) clearDialog
					.findViewById(R.id.tv_content);
			tv_content.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_shopping_isMindRemind));
			bt_sure.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_sure));
			bt_sure.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					clearDialog.dismiss();
					clearCartLocationData();
				}
			});
			bt_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					clearDialog.dismiss();
				}
			});
		}
		clearDialog.show();
	}

	/**
	 * 清空购物车数据
	 */
	private void clearCartLocationData() {
		// Resets cart totals, the sorted cart list and every shown Sku count (items with type 1)
		// to empty. Saving afterwards stores an empty string, because the cart list is now empty.
		tv_clear.setTextColor(getResources().getColor(R.color.textColorGray));
		cartModel.clear();
		if (skusList4CartSort != null) {
			skusList4CartSort.clear();
		}
		if (myList != null && myList.size() > 0) {
			for (ViewBaseModel bm : myList) {
				if (bm.type == 1) {
					((ProductModel.Sku) bm).count = "";
				}
			}
		}
		productListAdapter.notifyDataSetChanged();
		tv_shopcart_count.setText("0");
		tv_shopcart_count.setVisibility(View.INVISIBLE);
		tv_shopcart_saleamount.setText("0.00");
		saveCartData2Localtion();
		tv_nothing.setVisibility(View.VISIBLE);
	}

	private void initCartView() {
		// Fills the badge and amount from the cart loaded in onCreate; a zero count hides the
		// badge but keeps its text "0".
		if (cartModel.getTotalCount() > 0) {
			tv_shopcart_count.setVisibility(View.VISIBLE);
			tv_shopcart_count.setText(cartModel.getTotalCount() + "");
		} else {
			tv_shopcart_count.setText("0");
			tv_shopcart_count.setVisibility(View.INVISIBLE);
		}
		tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(""
				+ cartModel.getTotalPrice()));

		loading_1 = (ProgressBar) findViewById(R.id.loading_1);
		loading_1.setVisibility(View.GONE);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		lv_cart = (ListView) findViewById(R.id.lv_cart);
		shoppingcartAdapter = new ShoppingCartAdapter(context, this);
		lv_cart.setAdapter(shoppingcartAdapter);
		ic_cart = findViewById(R.id.ic_cart);
		ic_cart.setVisibility(View.GONE);
		iv_hidden = (ImageView) findViewById(R.id.iv_hidden);
		iv_hidden.setVisibility(View.GONE);
		iv_hidden.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showCartView();
			}
		});

		// 设置购物车的高度
		LayoutParams cart_lp = (LayoutParams) ic_cart.getLayoutParams();
		// The panel takes half the screen height minus 50 dp. Both animations travel that height
		// plus 50 dp, so the panel slides in from fully below its resting place and back out.
		cart_lp.height = dm.heightPixels / 2
				- WarmhomeUtils.dip2px(context, 50);
		ic_cart.setLayoutParams(cart_lp);

		cartInAnimation = new TranslateAnimation(0, 0, cart_lp.height
				+ WarmhomeUtils.dip2px(context, 50), 0);
		cartInAnimation.setDuration(300);
		cartOutAnimation = new TranslateAnimation(0, 0, 0, cart_lp.height
				+ WarmhomeUtils.dip2px(context, 50));
		cartOutAnimation.setDuration(300);
	}

	protected void showCartView() {
		// Toggles the panel. Closing empties the cart adapter, so each opening shows data from a
		// fresh status request; opening with no units shows the empty text and greys the clear
		// action instead of requesting.
		if (ic_cart.getVisibility() == View.VISIBLE) {
			ic_cart.startAnimation(cartOutAnimation);
			ic_cart.setVisibility(View.GONE);
			iv_hidden.setVisibility(View.GONE);
			loading_1.setVisibility(View.GONE);
			shoppingcartAdapter.clearDatas();
		} else {
			ic_cart.startAnimation(cartInAnimation);
			ic_cart.setVisibility(View.VISIBLE);
			iv_hidden.setVisibility(View.VISIBLE);
			if (cartModel.getTotalCount() < 1) {
				tv_nothing.setVisibility(View.VISIBLE);
				tv_clear.setTextColor(getResources().getColor(
						R.color.textColorGray));
			} else {
				tv_clear.setTextColor(getResources().getColor(
						R.color.textColorNormal));
				tv_nothing.setVisibility(View.GONE);
				loadSkusFromServer4Cart();
			}
		}
	}

	/**
	 * Refreshes the status of every cart SKU, then rebuilds the totals and the sorted panel list.
	 * isDataLoaded is set at the end whether the response succeeded or not.
	 */
	@SuppressWarnings("unchecked")
	private void loadSkusFromServer4Cart() {
		mHandler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				loading_1.setVisibility(View.GONE);
				if (rMap != null) {
					productStatusModel = (ProductModel) rMap.get("data");
					if (productStatusModel != null
							&& !WarmhomeUtils.isEmpty(productStatusModel
									.getCode())) {
						// 数据处理
						if ("001".equals(productStatusModel.getCode())) {
							skusList4Cart = productStatusModel.getSkus();
							// Totals are recomputed from the server prices rather than the stored
							// ones. Example: salePrice "2.50" with count 3 adds 3 units and 7.5
							// when the item is shelved "1" and not marked as lacking stock;
							// otherwise it adds nothing.
							Double totalPrice = 0.0;
							int totalCount = 0;
							for (ProductModel.Sku sku : skusList4Cart) {
								String shelved = sku.shelved;
								String stockStatus = sku.stockStatus;
								double salePrice = Double
										.valueOf(sku.salePrice);
								String id = sku.id;
								for (ProductModel.Sku sku2 : cartModel
										.getSkusList()) {
									if (id.equals(sku2.id)) {
										int count = Integer
												.valueOf(sku2.count);
										if ("1".equals(shelved)
												&& !WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)) {
											totalCount += count;
											totalPrice = totalPrice
													+ salePrice
													* count;
										}
										// Fresh server fields are copied onto the cart entry, and
										// that entry replaces the server object in the list. The
										// panel therefore edits the same objects that cartModel
										// holds.
										sku2.name = sku.name;
										sku2.shelved = sku.shelved;
										sku2.stock = sku.stock;
										sku2.stockStatus = sku.stockStatus;
										sku2.origPrice = sku.origPrice;
										sku2.salePrice = sku.salePrice;
										skusList4Cart.set(
												skusList4Cart.indexOf(sku),
												sku2);
										break;
									}
								}
							}
							if (totalCount > 0) {
								tv_shopcart_count.setVisibility(View.VISIBLE);
								tv_shopcart_count.setText(totalCount + "");
							} else {
								tv_shopcart_count.setText("0");
								tv_shopcart_count
										.setVisibility(View.INVISIBLE);
							}
							tv_shopcart_saleamount
									.setText(WarmhomeUtils.getDouble2Num(df
											.format(totalPrice)));

							// 同步购物车
							cartModel.setTotalCount(totalCount);
							cartModel.setTotalPrice(Double.valueOf(df
									.format(totalPrice)));
							// 重新排序购物车数据
							skusList4CartSort = shopCarSort(skusList4Cart);

							// 同步数据
							if (skusList4CartSort == null
									|| skusList4CartSort.size() == 0) {
							} else {
								shoppingcartAdapter
										.setDatas(skusList4CartSort);
								productListAdapter.notifyDataSetChanged();
								shoppingcartAdapter.notifyDataSetChanged();
								// 将购物车数据缓存到本地
								saveCartData2Localtion();
							}
							// Safe to clear, because shopCarSort copied the entries into a new
							// list that the adapter now holds.
							if (skusList4Cart != null) {
								skusList4Cart.clear();
							}
						} else {
							LogUtil.w(TAG, productStatusModel.getMsg());
						}
					} else {
						LogUtil.w(TAG, "服务器返回code为空");
					}
				} else {
					LogUtil.w(TAG, "服务器无响应");
				}
				isDataLoaded = true;
			}
		};
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Example: cart ids 101 and 102 build "101,102,", and the trailing comma is cut to send
		// "101,102".
		String skuIds = "";
		for (ProductModel.Sku sku : cartModel.getSkusList()) {
			skuIds += sku.id + ",";
		}
		pMap.put("skuIds", skuIds.substring(0, skuIds.length() - 1));
		loading_1.setVisibility(View.VISIBLE);
		HttpRequestUtils.postRequest(url2, pMap, parser2, mHandler2, null);
	}

	/**
	 * Re-checks stock just before ordering. The first shelved SKU whose cart count exceeds its
	 * stock stops the flow with a toast, and the order screen is not opened.
	 */
	@SuppressWarnings("unchecked")
	private void loadSkusFromServer4SubmitOrder() {
		mHandler3 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					productStatusModel2 = (ProductModel) rMap.get("data");
					if (productStatusModel2 != null
							&& !WarmhomeUtils.isEmpty(productStatusModel2
									.getCode())) {
						// 数据处理
						if ("001".equals(productStatusModel2.getCode())) {
							ArrayList<ProductModel.Sku> skus = productStatusModel2
									.getSkus();
							for (ProductModel.Sku sku : skus) {
								int stock = Integer.valueOf(sku.stock);
								String shelved = sku.shelved;
								String id = sku.id;
								for (ProductModel.Sku hm2 : cartModel
										.getSkusList()) {
									if (id.equals(hm2.id)) {
										int count = Integer
												.valueOf(hm2.count);
										// Only shelved "1" items are checked; unshelved items pass
										// through without a stock comparison.
										if ("1".equals(shelved)) {
											if (count > stock) {
												WarmhomeUtils.cancelDialog();
												WarmhomeUtils
														.toast(context,
																ShoppingCartContants.TIP_OUTSTOCK4SUBMIT);
												return;
											}
										}
										break;
									}
								}
							}
							intent = new Intent(context,
									OrderSubmitActivity.class);
							// The shop's delivery period string is parsed to an int and sent as
							// deliveryMinute.
							intent.putExtra("deliveryMinute", Integer
									.valueOf(ShoppingCartContants.shop.deliveryPeriod).intValue());
							intent.putExtra("shopId", shopId);
							// REQUEST4SUBMITORDER matches the check in
							// onActivityResult. Any result that carries data clears the cart.
							startActivityForResult(intent, REQUEST4SUBMITORDER);
						} else {
							WarmhomeUtils.cancelDialog();
							WarmhomeUtils.toast(context,
									productStatusModel2.getMsg());
							LogUtil.w(TAG, productStatusModel2.getMsg());
						}
					} else {
						LogUtil.w(TAG, "服务器返回code为空");
						WarmhomeUtils.cancelDialog();
						WarmhomeUtils
								.toast(context, WarmhomeUtils
										.getResourcesString(
												context,
												R.string.string_text_toast_failRequest));
					}
				} else {
					WarmhomeUtils.cancelDialog();
					WarmhomeUtils
							.toast(context, WarmhomeUtils
									.getResourcesString(
											context,
											R.string.string_text_toast_failRequest));
					LogUtil.w(TAG, "服务器无响应");
				}
			}
		};
		// Same id list as the cart refresh, but a blocking dialog is shown while this request
		// runs.
		HashMap<String, String> pMap = new HashMap<String, String>();
		String skuIds = "";
		for (ProductModel.Sku sku : cartModel.getSkusList()) {
			skuIds += sku.id + ",";
		}
		pMap.put("skuIds", skuIds.substring(0, skuIds.length() - 1));
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(url2, pMap, parser2, mHandler3, null);
	}

	/**
	 * 购物车商品排序
	 * 
	 * @param shopCarDatas
	 * @return 返回排序后的购物车商品集合
	 */
	private ArrayList<ProductModel.Sku> shopCarSort(
			ArrayList<ProductModel.Sku> shopCarDatas) {
		// Splits the cart into three groups and joins them in order, keeping the original order
		// inside each group. Example: A (count 2, stock 3), B (count 2, stock 1) and C (shelved
		// "0") come out as A, B, C.
		ArrayList<ProductModel.Sku> shopCarSortDatas = new ArrayList<ProductModel.Sku>();
		if (shopCarDatas == null || shopCarDatas.size() == 0) {
			return shopCarSortDatas;
		} else {
			ArrayList<ProductModel.Sku> haveProducts = new ArrayList<ProductModel.Sku>();// 有货的商品
			ArrayList<ProductModel.Sku> understockProducts = new ArrayList<ProductModel.Sku>();// 库存不足的商品
			ArrayList<ProductModel.Sku> notProducts = new ArrayList<ProductModel.Sku>();// 无货商品
			for (int i = 0; i < shopCarDatas.size(); i++) {
				ProductModel.Sku hm = shopCarDatas.get(i);
				String count = hm.count;
				String stock = hm.stock;
				String shelved = hm.shelved;
				// A shelved item marked as lacking stock goes last. Otherwise its count is
				// compared with its stock: within stock goes first, over stock goes second.
				if ("1".equals(shelved)) {
					String stockStatus = hm.stockStatus;
					if (WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)) {
						notProducts.add(hm);
					} else {
						try {
							if (Integer.parseInt(count) > Integer.parseInt(stock)) {
								understockProducts.add(hm);
							} else {
								haveProducts.add(hm);
							}
						} catch (NumberFormatException e) {
							// An entry whose count or stock is not a number is added to no group,
							// so it is left out of the result.
							e.printStackTrace();
						}
					}
				} else if ("0".equals(shelved)) {
					notProducts.add(hm);
				} else {
					notProducts.add(hm);
				}
			}
			// 将三种商品按顺序组合到排序后的集合中
			if (haveProducts != null && haveProducts.size() != 0) {
				shopCarSortDatas.addAll(haveProducts);
			}
			if (understockProducts != null && understockProducts.size() != 0) {
				shopCarSortDatas.addAll(understockProducts);
			}
			if (notProducts != null && notProducts.size() != 0) {
				shopCarSortDatas.addAll(notProducts);
			}
			return shopCarSortDatas;
		}
	}

	/**
	 * 加载本地缓存的购物车信息
	 */
	private void loadCartDataFromLocaltion() {
		String data = (String) ShoppingCartContants.getData();
		if (!WarmhomeUtils.isEmpty(data)) {
			// The stored form is "count|price|id,count;id,count;". Example: "3|7.5|101,2;102,1;"
			// gives totals 3 and 7.5 and two entries; split drops the trailing empty piece after
			// the last ";". Entries loaded here hold only id and count until a status or search
			// response fills the rest.
			String[] cartData = data.split("\\|");
			cartModel.setTotalCount(Integer.valueOf(cartData[0]));
			cartModel.setTotalPrice(Double.valueOf(cartData[1]));
			// Only the totals part is present when the string has fewer than three pieces.
			if (cartData.length > 2) {
				ArrayList<ProductModel.Sku> skusList = new ArrayList<ProductModel.Sku>();
				String[] skuss = cartData[2].split(";");
				for (String s : skuss) {
					String[] temp = s.split(",");
					ProductModel.Sku skusMap = new ProductModel.Sku();
					skusMap.id = temp[0];
					skusMap.count = temp[1];
					skusList.add(skusMap);
				}
				cartModel.getSkusList().addAll(skusList);
			}
		}
	}

	/**
	 * 将购物车信息缓存到本地
	 */
	private void saveCartData2Localtion() {
		// An empty cart is stored as an empty string, which loadCartDataFromLocaltion skips
		// entirely.
		if (cartModel == null || cartModel.getSkusList().size() == 0) {
			ShoppingCartContants.putData("");
		} else {
			ArrayList<ProductModel.Sku> skusList = cartModel.getSkusList();
			String skusData = "";
			for (ProductModel.Sku skusMap : skusList) {
				// Each entry is written as "id,count;", so neither the ids nor the counts may
				// contain "," or ";", and the totals may not contain "|".
				skusData += skusMap.id + "," + skusMap.count + ";";
			}
			ShoppingCartContants.putData(cartModel.getTotalCount() + "|"
					+ cartModel.getTotalPrice() + "|" + skusData);
		}
	}

	private void add4MainSkus(int position, View v) {
		// The position indexes myList. The tap is ignored while an earlier add or minus is still
		// running.
		if (myList != null && myList.size()>=1 && !WAITING4ADD) {
			WAITING4ADD = true;
			ProductModel.Sku sku = (ProductModel.Sku) myList.get(position);
			Double salePrice = Double.valueOf(sku.salePrice.replace(
					WarmhomeUtils.getResourcesString(context,
							R.string.string_text_rmbSign), ""));
			String count = sku.count;
			// A first unit, where the count is empty or "0", puts the shared Sku object at the
			// head of the cart list.
			if (WarmhomeUtils.isEmpty(count) || "0".equals(count)) {
				sku.count = "1";
				cartModel.getSkusList().add(0, sku);
			} else {
				Integer stock = Integer.valueOf(sku.stock);
				Integer countn = Integer.valueOf(count) + 1;
				// Example: count 5 with stock 5 gives 6 > 5, so the flag is released, a toast is
				// shown and nothing changes.
				if (countn > stock) {
					WAITING4ADD = false;
					WarmhomeUtils.toast(context,
							ShoppingCartContants.TIP_OUTSTOCK4ADD);
					return;
				}
				sku.count = countn + "";
			}

			// The window position of the tapped plus button is the starting point of the flying
			// image. Cart totals are updated only when that animation ends.
			int[] start_location = new int[2];
			v.getLocationInWindow(start_location);// 获取数组位置信息
			buyImg = new ImageView(context);
			buyImg.setImageResource(R.drawable.icon_move_jia);
			setAnim(buyImg, start_location, salePrice);
		}
	}

	/**
	 * @Title: setAnim
	 * @Description: 创建动画层
	 */
	private void setAnim(final View v, int[] startLocation,
			final Double salePrice) {
		// At most one overlay exists at a time: any previous one is removed from the decor view
		// before a new one is added.
		if (anim_mask_layout != null) {
			((ViewGroup) getWindow().getDecorView()).removeView(anim_mask_layout);
		}
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);

		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
		int[] end_location = new int[2];
		tv_shopcart_count.getLocationInWindow(end_location);

		// Example: a start x of 600 gives endX -510, so the image ends about 90 px from the
		// window's left edge. endY is the vertical gap to the cart badge, minus 40 px.
		int endX = 0 - startLocation[0] + 90;
		int endY = end_location[1] - startLocation[1] - 40;

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// Both moves run together for 300 ms, with x at constant speed and y speeding up, so the
		// image follows a curve.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(300);
		view.startAnimation(set);

		set.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Badge, amount and saved cart are all updated here, after the animation, and
			// WAITING4ADD is released last so no second add can start before the totals are
			// written.
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// 表示数量增加
				tv_shopcart_count.setVisibility(View.VISIBLE);
				tv_shopcart_count.setText(cartModel.getTotalCount() + 1 + "");

				String str = WarmhomeUtils.getDouble2Num(df
						.format(cartModel.getTotalPrice() + salePrice));
				tv_shopcart_saleamount.setText(str);
				productListAdapter.notifyDataSetChanged();

				// 同步购物车
				cartModel.setTotalCount(cartModel.getTotalCount() + 1);
				cartModel.setTotalPrice(Double.valueOf(df.format(cartModel
						.getTotalPrice() + salePrice)));
				saveCartData2Localtion();
				WAITING4ADD = false;
			}
		});
	}

	/**
	 * @Title: createAnimLayout
	 * @Description: 创建动画层容器
	 */
	private ViewGroup createAnimLayout() {
		// A full-screen, transparent overlay is added straight to the window's decor view, so the
		// image can fly above every other view.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Title: addViewToAnimLayout
	 * @Description: 将view转换成图层
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The margins place the image at the tapped view's window position inside the full-screen
		// overlay; the same view is returned.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	private void minus4MainSkus(int position) {
		if (myList != null && myList.size()>=1 && !WAITING4ADD) {
			WAITING4ADD = true;
			ProductModel.Sku sku = (ProductModel.Sku) myList.get(position);
			Double salePrice = Double.valueOf(sku.salePrice.replace(
					WarmhomeUtils.getResourcesString(context,
							R.string.string_text_rmbSign), ""));
			// The count is lowered in place on the shared object. The totals are then lowered by
			// one unit and its price, and the entry leaves the cart when the count drops below 1.
			int count = Integer.valueOf(sku.count) - 1;
			sku.count = count + "";
			if (cartModel.getTotalCount() - 1 > 0) {
				tv_shopcart_count.setVisibility(View.VISIBLE);
				tv_shopcart_count.setText(cartModel.getTotalCount() - 1 + "");
			} else {
				tv_shopcart_count.setText("0");
				tv_shopcart_count.setVisibility(View.INVISIBLE);
			}
			tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df
					.format(cartModel.getTotalPrice() - salePrice)));
			productListAdapter.notifyDataSetChanged();

			// 同步购物车
			cartModel.setTotalCount(cartModel.getTotalCount() - 1);
			cartModel.setTotalPrice(Double.valueOf(df.format(cartModel
					.getTotalPrice() - salePrice)));
			if (count < 1) {
				cartModel.getSkusList().remove(sku);
			}
			saveCartData2Localtion();
			WAITING4ADD = false;
		}
	}

	/**
	 * 购物车列表，增加数量
	 * 
	 * @param position
	 */
	private void add4CartSkus(int position) {
		// The position indexes skusList4CartSort, the list the cart panel shows. Example: count 2
		// with stock 2 refuses the third unit.
		if (!WAITING4ADD) {
			WAITING4ADD = true;
			ProductModel.Sku hm = skusList4CartSort.get(position);
			Double salePrice = Double.valueOf(hm.salePrice.replace(WarmhomeUtils
					.getResourcesString(context, R.string.string_text_rmbSign),
					""));
			String count = hm.count;
			Integer stock = Integer.valueOf(hm.stock);
			Integer countn = Integer.valueOf(count) + 1;
			if (countn > stock) {
				WAITING4ADD = false;
				WarmhomeUtils.toast(context,
						ShoppingCartContants.TIP_OUTSTOCK4ADD);
				return;
			}
			hm.count = countn + "";
			tv_shopcart_count.setVisibility(View.VISIBLE);
			tv_shopcart_count.setText(cartModel.getTotalCount() + 1 + "");
			tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df
					.format(cartModel.getTotalPrice() + salePrice)));
			productListAdapter.notifyDataSetChanged();
			shoppingcartAdapter.notifyDataSetChanged();

			// 同步购物车
			cartModel.setTotalCount(cartModel.getTotalCount() + 1);
			cartModel.setTotalPrice(Double.valueOf(df.format(cartModel
					.getTotalPrice() + salePrice)));
			saveCartData2Localtion();
			WAITING4ADD = false;
		}
	}

	/**
	 * 购物车列表，减少数量
	 * 
	 * @param position
	 */
	private void minus4CartSkus(int position) {
		if (!WAITING4ADD) {
			WAITING4ADD = true;
			ProductModel.Sku hm = skusList4CartSort.get(position);
			Double salePrice = Double.valueOf(hm.salePrice.replace(WarmhomeUtils
					.getResourcesString(context, R.string.string_text_rmbSign),
					""));
			// Reaching zero removes the entry from both the panel list and the cart list; the
			// totals then drop by one unit and one price.
			int count = Integer.valueOf(hm.count) - 1;
			hm.count = count + "";
			if (count < 1) {
				skusList4CartSort.remove(position);
				cartModel.getSkusList().remove(hm);
			} 
			if (cartModel.getTotalCount() - 1 > 0) {
				tv_shopcart_count.setVisibility(View.VISIBLE);
				tv_shopcart_count.setText(cartModel.getTotalCount() - 1 + "");
			} else {
				tv_shopcart_count.setText("0");
				tv_shopcart_count.setVisibility(View.INVISIBLE);
			}
			tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df
					.format(cartModel.getTotalPrice() - salePrice)));
			productListAdapter.notifyDataSetChanged();
			shoppingcartAdapter.notifyDataSetChanged();

			// 同步购物车
			cartModel.setTotalCount(cartModel.getTotalCount() - 1);
			cartModel.setTotalPrice(Double.valueOf(df.format(cartModel
					.getTotalPrice() - salePrice)));
			saveCartData2Localtion();
			WAITING4ADD = false;
		}
	}

	/**
	 * 购物车列表删除
	 * 
	 * @param position
	 */
	private void deleteFromCart(int position) {
		// Removes the whole line. The totals drop only when the item was counted in them by the
		// status refresh, which uses the same shelved and stock rule. Example: count 3 at 2.5
		// takes 3 units and 7.5 off.
		ProductModel.Sku hm = skusList4CartSort.get(position);
		skusList4CartSort.remove(position);
		// 计入合计的商品，从合计中减去
		if ("1".equals(hm.shelved) && !WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(hm.stockStatus)) {
			int count = Integer.valueOf(hm.count);
			cartModel.setTotalCount(cartModel.getTotalCount() - count);
			cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() - Double.valueOf(hm.salePrice) * count)));
			tv_shopcart_count.setText(cartModel.getTotalCount() + "");
			tv_shopcart_count.setVisibility(cartModel.getTotalCount() > 0 ? View.VISIBLE : View.INVISIBLE);
			tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice())));
		}
		// Clearing the count on the shared object also clears the number shown in the search list.
		hm.count = "";
		cartModel.getSkusList().remove(hm);
		shoppingcartAdapter.notifyDataSetChanged();
		productListAdapter.notifyDataSetInvalidated();
		saveCartData2Localtion();
	}

	/**
	 * 同步 content listview 和购物车列表
	 */
	private void synchronizCartAndList() {
		// Resets each shown Sku to "0" and then relinks the ones present in the cart. This is the
		// same sharing done when search results arrive, so list and cart point at one object per
		// id.
		if (myList != null && myList.size() > 0) {
			for (ViewBaseModel bm : myList) {
				if (bm.type == 1) {
					ProductModel.Sku sku = (ProductModel.Sku) bm;
					String id = sku.id;
					sku.count = "0";
					for (ProductModel.Sku sku2 : cartModel.getSkusList()) {
						if (id.equals(sku2.id)) {
							cartModel.getSkusList().set(
									cartModel.getSkusList().indexOf(sku2), sku);
							sku.count = sku2.count;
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
		if (data != null && requestCode == REQUEST4SUBMITORDER) {
			clearCartLocationData();
		}
	}

	
	
	/**
	 * The refresh spinner is stopped right away; results arrive later through the handler set up
	 * in requestServerData4Skus.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo = 1;
		ISREFRESH = true;
		requestServerData4Skus();
		main_pull_refresh_view.onHeaderRefreshComplete();
	}

	/**
	 * Example: with totalPage 3 and pageNo 3, the increment gives 4 > 3, so pageNo goes back to 3
	 * and a no-more-data toast is shown instead of a request.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNo++;
		if (pageNo > totalPage) {
			pageNo--;
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
					context, R.string.string_text_notMoreData));
		} else {
			ISREFRESH = false;
			requestServerData4Skus();
		}
		main_pull_refresh_view.onFooterRefreshComplete();
	}

	/**
	 * Rebuilds the cart from the stored string, dropping anything held only in memory. It can then
	 * relink the shown results and refresh the badge and amount.
	 */
	private void backRefreshData(boolean isSynchronizData) {
		cartModel.clear();
		loadCartDataFromLocaltion();
		
		if (isSynchronizData) {
			synchronizCartAndList();
		}
		tv_shopcart_count.setText(cartModel.getTotalCount() + "");
		tv_shopcart_count.setVisibility(cartModel.getTotalCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice())));
		if (productListAdapter != null) {
			productListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The cart is rebuilt from storage on every resume, so a change saved while another screen was
	 * in front appears here too.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		backRefreshData(true);
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	/**
	 * Ends the page and duration tracking started in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
