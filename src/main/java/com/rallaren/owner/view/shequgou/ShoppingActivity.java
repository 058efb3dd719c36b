/*
 * Shows one shop's page: a search bar, shop details, a catalog selector, coupons and a paged
 * product list, with a cart badge at the bottom. If the user's community is open, requestShop
 * starts a chain. shopHandler stores the shop, reloads the cart and requests catalogs and coupons.
 * catalogsHandler picks the selected catalog and requests the first page of products. The coupons
 * reply and each products reply rebuild myList, coupons first. Cart state lives in cartModel: it
 * is parsed from the string in ShoppingCartContants, made to share Sku objects with the product
 * list, and written back after every add, remove or product load.
 */
package com.rallaren.owner.view.shequgou;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ProductListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PermissionCheckUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.CartModel;
import com.rallaren.owner.model.MerchantCouponsModel;
import com.rallaren.owner.model.MerchantsAroundModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.model.base.BaseModel;
import com.rallaren.owner.model.base.ViewBaseModel;
import com.rallaren.owner.parser.impl.CommonParser2;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 商家页面：商家信息、商品分类、可领取的优惠券和商品列表，底部购物车。
 * extras：shopId，catalogId(可选，打开时选中的分类)
 */
public class ShoppingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	public static final String TAG = ShoppingActivity.class.getSimpleName();

	RelativeLayout rl_common_titleBar;
	LinearLayout ll_titleBar_search;
	ImageView iv_titleBar_searchIcon;
	EditText et_titleBar_searchText;
	/** 标题栏右侧的电话(id为iv_search) */
	ImageView iv_shopping_phone;
	ImageView iv_title_line;
	ImageView iv_unopen;
	PullToRefreshView prv_shopping_refreshView;
	ScrollView sl_shopping_product;
	View rl_shopping_shopInfo;
	ImageView iv_shopping_merchantBg;
	ImageView iv_shopping_merchantIcon;
	ImageView iv_shopping_notOpen;
	TextView tv_shopping_shopName;
	TextView tv_shopping_shoppingExplain;
	TextView tv_shopping_deliveryAmount;
	RelativeLayout rl_shopping_shopDesc;
	TextView tv_shopping_shopDesc;
	/** 滚过商家信息后固定在顶部的分类栏 */
	HorizontalScrollView hs_top;
	GridView gd_catalogs;
	ListView lv_shopping_catalogs;
	ListView lv_shopping_skus;
	RelativeLayout rl_shopping_shoppingCar;
	ImageView iv_shoppingCar_bg;
	ImageView iv_shoppingCar_icon;
	TextView tv_shoppingCar_count;

	private Context context;
	private String shopId;
	/**
	 * Starts as "". It is replaced by a non-empty "catalogId" extra, then by catalogsHandler with
	 * the matched or first catalog id. It is sent as is to querySkus, so it stays "" when the shop
	 * has no catalogs.
	 */
	private String catalogId = "";
	/**
	 * Stays null until queryShop succeeds. Click handlers and onResume check it before using shop
	 * data.
	 */
	private MerchantsAroundModel.Shop shop;
	/**
	 * One list backs both the side ListView and the pinned GridView through the single
	 * catalogAdapter.
	 */
	private ArrayList<Catalog> catalogs = new ArrayList<Catalog>();
	private CatalogAdapter catalogAdapter;
	/** 列表数据：优惠券在前，商品在后 */
	private List<ViewBaseModel> myList = new ArrayList<ViewBaseModel>();
	/**
	 * Coupons and skus are replaced independently by their own handlers. showList merges them into
	 * myList.
	 */
	private ArrayList<MerchantCouponsModel.Coupon> coupons = new ArrayList<MerchantCouponsModel.Coupon>();
	private ArrayList<ProductModel.Sku> skus = new ArrayList<ProductModel.Sku>();
	private ProductListAdapter productListAdapter;
	/**
	 * Holds the total count, the total price and the cart's Sku list. After synchronizCartAndList,
	 * cart entries for listed products are the same objects as the list rows, so a count change
	 * shows in both.
	 */
	private CartModel cartModel = new CartModel();
	/**
	 * Keeps two decimals and uses '.' through Locale.US, so Double.valueOf can parse the result on
	 * any device locale. For example, 12.3 + 4.56 is formatted as "16.86".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
	private final int pageSize = 15;
	/**
	 * Page currently shown. onFooterRefresh raises it before a load-more request, and it is
	 * lowered again if that request fails.
	 */
	private int pageNo = 1;
	/**
	 * Computed from the server's total in skusHandler. It stays 0 until a products reply carries a
	 * total.
	 */
	private int totalPage;
	/**
	 * true means the next requestSkus starts at page 1 and replaces skus. false means the reply is
	 * appended.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopping);
		super.onCreate(savedInstanceState);
		// When restored from saved state the page is not rebuilt; startMain is called instead.
		if (savedInstanceState != null) {
			startMain();
		} else {
			ButterKnife.bind(this);
			context = this;
			shopId = getIntent().getStringExtra("shopId");
			// Only a non-empty extra replaces the default "".
			if (!WarmhomeUtils.isEmpty(getIntent().getStringExtra("catalogId"))) {
				catalogId = getIntent().getStringExtra("catalogId");
			}
			initView();
			// 社区未开通商城时只显示未开通的图片
			if (WarmhomeContants.userInfo != null && WarmhomeContants.userInfo.getCommunity() != null
					&& "1".equals(WarmhomeContants.userInfo.getCommunity().opened)) {
				// userInfo has been checked non-null here, which requestCoupons relies on when it
				// reads the community id and mobile.
				requestShop();
			} else {
				iv_unopen.setVisibility(View.VISIBLE);
				prv_shopping_refreshView.setVisibility(View.GONE);
				rl_shopping_shoppingCar.setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		// Not focusable, so a tap reaches onClick and opens the search page instead of editing
		// text.
		et_titleBar_searchText.setFocusable(false);
		et_titleBar_searchText.setOnClickListener(this);
		ll_titleBar_search.setOnClickListener(this);
		iv_shopping_phone.setOnClickListener(this);
		rl_shopping_shopDesc.setOnClickListener(this);
		rl_shopping_shoppingCar.setOnClickListener(this);

		prv_shopping_refreshView.setOnHeaderRefreshListener(this);
		prv_shopping_refreshView.setOnFooterRefreshListener(this);
		prv_shopping_refreshView.setShowTimeGone(false);
		// Load-more stays disabled until a products reply shows another page exists.
		prv_shopping_refreshView.setPULLUPABLE(false);

		catalogAdapter = new CatalogAdapter();
		lv_shopping_catalogs.setAdapter(catalogAdapter);
		lv_shopping_catalogs.setOnItemClickListener(this);
		// Sharing the adapter means one notifyDataSetChanged redraws the selection in both catalog
		// views.
		gd_catalogs.setAdapter(catalogAdapter);
		gd_catalogs.setOnItemClickListener(this);
		sl_shopping_product.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// The top bar is shown only when catalogs exist and the scroll has passed the shop
				// info block. For example, with the block 300 px tall, scrollY 301 shows it and
				// scrollY 300 hides it.
				boolean pinned = catalogs.size() > 0 && sl_shopping_product.getScrollY() > rl_shopping_shopInfo.getHeight();
				hs_top.setVisibility(pinned ? View.VISIBLE : View.GONE);
			}
		});

		productListAdapter = new ProductListAdapter(context);
		// The adapter gets myList itself, so showList clears and refills it in place and then only
		// notifies.
		productListAdapter.setDatas(myList);
		lv_shopping_skus.setAdapter(productListAdapter);
		lv_shopping_skus.setOnItemClickListener(this);
	}

	// ------------------------------------------------------------ 商家

	private void requestShop() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("shopId", shopId);
		// The reply goes to shopHandler. The non-cancelable loading dialog is closed by the
		// failure branch there, or otherwise by skusHandler once the chained products request
		// answers.
		HttpRequestUtils.postRequest(WarmhomeContants.url_queryShop, pMap, new MyParserImpl(new TypeToken<ShopModel>() {
		}.getType()), shopHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	Handler shopHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			ShopModel model = rMap == null ? null : (ShopModel) rMap.get("data");
			// "001" is the success code checked by every reply handler here.
			if (model != null && "001".equals(model.code) && model.shop != null) {
				shop = model.shop;
				// 购物车按商家缓存，商品列表也按商家是否营业显示加减按钮
				ShoppingCartContants.shop = shop;
				showShop();
				// The cart is reloaded before catalogs are requested, so the later products reply
				// syncs against current cart data.
				backRefreshData();
				requestCatalogs();
				requestCoupons();
			} else {
				// The dialog is closed only on failure. On success it stays up until skusHandler
				// closes it.
				WarmhomeUtils.cancelDialog();
				WarmhomeUtils.toast(context, model != null && !WarmhomeUtils.isEmpty(model.msg) ? model.msg
						: WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};

	private void showShop() {
		tv_shopping_shopName.setText(shop.name);
		int size = WarmhomeUtils.dip2px(context, 60);
		// The logo URL gets "!WxH" with 60 dp converted by dip2px. For example, if dip2px gives
		// 180, the URL ends in "!180x180".
		Picasso.with(context).load(shop.logo + "!" + size + "x" + size).placeholder(R.drawable.icon_merchant_default)
				.error(R.drawable.icon_merchant_default).into(iv_shopping_merchantIcon);
		// The not-open badge shows for any value other than "1", including null.
		iv_shopping_notOpen.setVisibility("1".equals(shop.opened) ? View.GONE : View.VISIBLE);
		// The hours line needs both times; otherwise it is hidden.
		if (!WarmhomeUtils.isEmpty(shop.openTime) && !WarmhomeUtils.isEmpty(shop.closeTime)) {
			tv_shopping_shoppingExplain.setVisibility(View.VISIBLE);
			tv_shopping_shoppingExplain.setText(shop.openTime + "-" + shop.closeTime
					+ WarmhomeUtils.getResourcesString(context, R.string.string_shopping_business));
		} else {
			tv_shopping_shoppingExplain.setVisibility(View.GONE);
		}
		tv_shopping_deliveryAmount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_merchants_deliveryFee)
				+ WarmhomeUtils.getDouble2Num(shop.deliveryAmount) + "  |  "
				+ WarmhomeUtils.getResourcesString(context, R.string.string_merchants_deliveryCosts)
				+ WarmhomeUtils.getDouble2Num(shop.deliveryFee));
		tv_shopping_shopDesc.setText(shop.shopDesc);
	}

	// ------------------------------------------------------------ 分类

	private void requestCatalogs() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("shopId", shopId);
		HttpRequestUtils.postRequest(WarmhomeContants.url_querySkuCatalogs, pMap, new MyParserImpl(new TypeToken<CatalogsModel>() {
		}.getType()), catalogsHandler, context);
	}

	Handler catalogsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			CatalogsModel model = rMap == null ? null : (CatalogsModel) rMap.get("data");
			// The list is cleared even when the reply fails, which leaves no catalogs and a
			// products query with catalogId "".
			catalogs.clear();
			if (model != null && "001".equals(model.code) && model.catalogs != null) {
				catalogs.addAll(model.catalogs);
			}
			// 选中打开时指定的分类，没有则选第一个；没有分类时查全部商品
			String selected = catalogs.size() > 0 ? catalogs.get(0).id : "";
			for (Catalog c : catalogs) {
				if (c.id.equals(catalogId)) {
					selected = catalogId;
				}
			}
			catalogId = selected;
			int columnWidth = WarmhomeUtils.dip2px(context, 80);
			// One grid column per catalog at 80 dp each gives a strip that scrolls inside hs_top.
			// For example, 5 catalogs make it 400 dp wide.
			gd_catalogs.setNumColumns(catalogs.size());
			gd_catalogs.setLayoutParams(new FrameLayout.LayoutParams(columnWidth * catalogs.size(), ViewGroup.LayoutParams.WRAP_CONTENT));
			lv_shopping_catalogs.setVisibility(catalogs.size() > 0 ? View.VISIBLE : View.GONE);
			catalogAdapter.notifyDataSetChanged();
			// Forces page 1 and replacement of the product list for the newly selected catalog.
			isRefresh = true;
			requestSkus();
		}
	};

	// ------------------------------------------------------------ 优惠券

	private void requestCoupons() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("shopId", shopId);
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
		HttpRequestUtils.postRequest(WarmhomeContants.url_queryShopCoupons, pMap, new MyParserImpl(new TypeToken<MerchantCouponsModel>() {
		}.getType()), couponsHandler, context);
	}

	Handler couponsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			MerchantCouponsModel model = rMap == null ? null : (MerchantCouponsModel) rMap.get("data");
			// Cleared on failure, so a failed reply shows no coupons. This handler does not touch
			// the loading dialog.
			coupons.clear();
			if (model != null && "001".equals(model.getCode()) && model.getCoupons() != null) {
				coupons.addAll(model.getCoupons());
			}
			// Rebuilds myList with the current skus, whichever reply arrives first.
			showList();
		}
	};

	/** 领取优惠券 */
	private void pickupCoupon(MerchantCouponsModel.Coupon coupon) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
		pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
		pMap.put("couponId", coupon.id);
		// CommonParser2 yields a map whose "msg" is shown by pickupHandler. The coupon list is not
		// reloaded afterwards.
		HttpRequestUtils.postRequest(WarmhomeContants.url_pickupCoupons, pMap, new CommonParser2(), pickupHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
	}

	Handler pickupHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap == null || WarmhomeUtils.isEmpty(rMap.get("msg"))) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else {
				WarmhomeUtils.toast(context, rMap.get("msg").toString());
			}
		}
	};

	// ------------------------------------------------------------ 商品

	private void requestSkus() {
		// For load-more, pageNo was already raised by onFooterRefresh and is kept.
		if (isRefresh) {
			pageNo = 1;
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("shopId", shopId);
		pMap.put("catalogId", catalogId);
		pMap.put("pageNo", pageNo + "");
		pMap.put("pageSize", pageSize + "");
		HttpRequestUtils.postRequest(WarmhomeContants.url_querySkus, pMap, new MyParserImpl(new TypeToken<ProductModel>() {
		}.getType()), skusHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	Handler skusHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			ProductModel model = rMap == null ? null : (ProductModel) rMap.get("data");
			// On failure the list is left unchanged. For load-more, the raised pageNo is undone so
			// the same page is requested on the next pull.
			if (model == null || !"001".equals(model.getCode())) {
				if (!isRefresh) {
					pageNo--;
				}
				LogUtil.w(TAG, model == null ? "服务器无响应" : model.getMsg());
				WarmhomeUtils.toast(context, model != null && !WarmhomeUtils.isEmpty(model.getMsg()) ? model.getMsg()
						: WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				return;
			}
			if (!WarmhomeUtils.isEmpty(model.getTotal())) {
				int total = Integer.valueOf(model.getTotal());
				// Ceiling division: a total of 31 with pageSize 15 gives 2 + 1 = 3 pages. If total
				// is missing, the previous totalPage is kept.
				totalPage = total / pageSize + (total % pageSize > 0 ? 1 : 0);
			}
			if (isRefresh) {
				skus.clear();
			}
			if (model.getSkus() != null) {
				skus.addAll(model.getSkus());
			}
			// Load-more stays enabled only while pages remain. For example, on page 3 of 3 it is
			// turned off.
			prv_shopping_refreshView.setPULLUPABLE(pageNo < totalPage);
			// Cart counts are copied onto the rows before showList so the rows display them.
			synchronizCartAndList();
			showList();
		}
	};

	private void showList() {
		// Coupons come first, then products. onClick and onItemClick use row positions as indexes
		// into this same list.
		myList.clear();
		myList.addAll(coupons);
		myList.addAll(skus);
		productListAdapter.notifyDataSetChanged();
	}

	// ------------------------------------------------------------ 事件

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titleBar_search:
		case R.id.et_titleBar_searchText:// 店内搜索
			if (shop != null) {
				Intent it = new Intent(context, ProductSearchActivity.class);
				it.putExtra("shopId", shopId);
				startActivity(it);
			}
			break;
		case R.id.iv_search:// 打给商家
			if (shop != null && !WarmhomeUtils.isEmpty(shop.consumerTel)) {
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.consumerTel));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
			break;
		case R.id.rl_shopping_shopDesc:// 商家详情
			if (shop != null) {
				Intent it = new Intent(context, MerchantsInfosActivity.class);
				it.putExtra("Shop", shop);
				startActivity(it);
			}
			break;
		case R.id.rl_shopping_shoppingCar:// 购物车
			if (shop != null) {
				// The cart page opens only when the shop's opened value is "1".
				if ("1".equals(shop.opened)) {
					startActivity(new Intent(context, ShoppingCartActivity.class));
				} else {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_unopen));
				}
			}
			break;
		case R.id.tv_coupons_goGetIt:// 领取优惠券
			if (PermissionCheckUtil.checkIsRegister(context)) {
				// Runs only when PermissionCheckUtil.checkIsRegister returns true. The button's
				// tag is its row index in myList, cast as a coupon.
				pickupCoupon((MerchantCouponsModel.Coupon) myList.get((Integer) v.getTag()));
			}
			break;
		case R.id.iv_add:
			// The plus and minus buttons carry their myList position as their tag.
			add4MainSkus((Integer) v.getTag(), v);
			break;
		case R.id.iv_minus:
			minus4MainSkus((Integer) v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_shopping_skus:
			// Only rows with type 1 are treated as products. Taps on other rows, such as coupons,
			// do nothing.
			if (myList.get(position).type == 1) {
				Intent it = new Intent(context, ProductDetailActivity.class);
				it.putExtra("productId", ((ProductModel.Sku) myList.get(position)).id);
				it.putExtra("shopId", shopId);
				startActivity(it);
			}
			break;
		case R.id.lv_shopping_catalogs:
		case R.id.gd_catalogs:// 切换分类
			// Tapping the already selected catalog does not refetch.
			if (!catalogs.get(position).id.equals(catalogId)) {
				catalogId = catalogs.get(position).id;
				catalogAdapter.notifyDataSetChanged();
				isRefresh = true;
				requestSkus();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestShop();
		// Completes the pull immediately; the data arrives later through shopHandler.
		view.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNo++;
		// Example: on page 2 of 2, pageNo becomes 3, which is over totalPage, so it goes back to 2
		// and a no-more-data toast is shown.
		if (pageNo > totalPage) {
			pageNo--;
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
		} else {
			// false makes skusHandler append the new page instead of replacing the list.
			isRefresh = false;
			requestSkus();
		}
		view.onFooterRefreshComplete();
	}

	// ------------------------------------------------------------ 购物车

	/** 加一件商品，商品图标飞入购物车 */
	private void add4MainSkus(int position, View v) {
		ProductModel.Sku sku = (ProductModel.Sku) myList.get(position);
		// First unit: the count becomes "1" and the list's own Sku object goes to the front of the
		// cart list.
		if (WarmhomeUtils.isEmpty(sku.count) || "0".equals(sku.count)) {
			sku.count = "1";
			cartModel.getSkusList().add(0, sku);
		} else {
			int count = Integer.valueOf(sku.count) + 1;
			// Bounded by stock: with count 3 and stock 3, the new count 4 is refused with a toast,
			// and totals are not changed.
			if (count > Integer.valueOf(sku.stock)) {
				WarmhomeUtils.toast(context, ShoppingCartContants.TIP_OUTSTOCK4ADD);
				return;
			}
			sku.count = count + "";
		}
		cartModel.setTotalCount(cartModel.getTotalCount() + 1);
		// The totals rise by one unit and by salePrice, rounded through df.
		cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() + Double.valueOf(sku.salePrice))));
		saveCartData2Localtion();
		productListAdapter.notifyDataSetChanged();
		showCartCount();
		// The fly animation runs only after a successful add.
		flyToCart(v);
	}

	private void minus4MainSkus(int position) {
		ProductModel.Sku sku = (ProductModel.Sku) myList.get(position);
		int count = Integer.valueOf(sku.count) - 1;
		// At 0 the Sku leaves the cart list but keeps count "0" on its list row.
		sku.count = count + "";
		if (count < 1) {
			cartModel.getSkusList().remove(sku);
		}
		cartModel.setTotalCount(cartModel.getTotalCount() - 1);
		// The price is reduced by one unit's salePrice and rounded through df, mirroring
		// add4MainSkus.
		cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() - Double.valueOf(sku.salePrice))));
		saveCartData2Localtion();
		productListAdapter.notifyDataSetChanged();
		showCartCount();
	}

	private void flyToCart(View v) {
		int[] start = new int[2];
		int[] end = new int[2];
		// Both positions are in window coordinates, so their difference is the travel distance.
		v.getLocationInWindow(start);
		iv_shoppingCar_icon.getLocationInWindow(end);
		final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		final ImageView buyImg = new ImageView(context);
		buyImg.setImageResource(R.drawable.icon_move_jia);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = start[0];
		lp.topMargin = start[1];
		// The floating icon is placed at the tapped button's position inside the window's decor
		// view.
		rootView.addView(buyImg, lp);
		// The icon moves by the difference between the two positions over 300 ms.
		TranslateAnimation anim = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
		anim.setDuration(300);
		anim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
			public void onAnimationStart(android.view.animation.Animation animation) {
			}

			public void onAnimationRepeat(android.view.animation.Animation animation) {
			}

			public void onAnimationEnd(android.view.animation.Animation animation) {
				buyImg.setVisibility(View.GONE);
				// Removal is posted, so the view is removed after the animation callback has
				// returned.
				rootView.post(new Runnable() {
					public void run() {
						rootView.removeView(buyImg);
					}
				});
			}
		});
		buyImg.startAnimation(anim);
	}

	private void showCartCount() {
		if (cartModel.getTotalCount() > 0) {
			tv_shoppingCar_count.setVisibility(View.VISIBLE);
			tv_shoppingCar_count.setText(cartModel.getTotalCount() + "");
		} else {
			tv_shoppingCar_count.setText("0");
			// INVISIBLE keeps the badge's layout space when the count is 0.
			tv_shoppingCar_count.setVisibility(View.INVISIBLE);
		}
	}

	/** 读取本商家缓存的购物车："totalCount|totalPrice|id,count;id,count;" */
	private void loadCartDataFromLocaltion() {
		String data = (String) ShoppingCartContants.getData();
		if (!WarmhomeUtils.isEmpty(data)) {
			// Example: "3|25.5|a1,2;b2,1;" gives count 3, price 25.5 and two Sku stubs. split
			// drops the trailing empty piece after the last ';'.
			String[] cartData = data.split("\\|");
			cartModel.setTotalCount(Integer.valueOf(cartData[0]));
			cartModel.setTotalPrice(Double.valueOf(cartData[1]));
			// With no third part, only the totals are loaded.
			if (cartData.length > 2) {
				for (String s : cartData[2].split(";")) {
					String[] temp = s.split(",");
					// Loaded stubs carry only id and count until synchronizCartAndList swaps in
					// the full list objects.
					ProductModel.Sku sku = new ProductModel.Sku();
					sku.id = temp[0];
					sku.count = temp[1];
					cartModel.getSkusList().add(sku);
				}
			}
		}
	}

	private void saveCartData2Localtion() {
		if (cartModel.getSkusList().size() == 0) {
			// An empty cart is stored as "", so the next load skips parsing, and the totals are
			// not written.
			ShoppingCartContants.putData("");
		} else {
			StringBuilder skusData = new StringBuilder();
			for (ProductModel.Sku sku : cartModel.getSkusList()) {
				// Each entry is written as "id,count;", for example "a1,2;b2,1;".
				skusData.append(sku.id).append(",").append(sku.count).append(";");
			}
			ShoppingCartContants.putData(cartModel.getTotalCount() + "|" + cartModel.getTotalPrice() + "|" + skusData);
		}
	}

	/** 列表中的商品与购物车共用同一对象，数量以购物车为准 */
	private void synchronizCartAndList() {
		for (ProductModel.Sku sku : skus) {
			// Every listed Sku gets its cart count, or "0" when it is not in the cart.
			String count = "0";
			for (ProductModel.Sku sku2 : cartModel.getSkusList()) {
				if (sku.id.equals(sku2.id)) {
					count = sku2.count;
					// The matching cart entry is replaced by the list object, so later plus and
					// minus taps update the cart entry too. Cart entries for products not on the
					// loaded pages keep their stubs.
					cartModel.getSkusList().set(cartModel.getSkusList().indexOf(sku2), sku);
					break;
				}
			}
			sku.count = count;
		}
		if (skus.size() > 0) {
			// The cart is written back only when products are loaded.
			saveCartData2Localtion();
		}
	}

	/** 购物车可能在其它页面改过：重新读取并同步到列表 */
	private void backRefreshData() {
		// The in-memory cart is dropped and rebuilt from storage, so changes made on other pages
		// win.
		cartModel.clear();
		loadCartDataFromLocaltion();
		synchronizCartAndList();
		productListAdapter.notifyDataSetChanged();
		showCartCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the first successful shop load, shop is null and the cart is loaded by
		// shopHandler instead.
		if (shop != null) {
			// 其它商家的页面可能改了当前商家
			ShoppingCartContants.shop = shop;
			backRefreshData();
		}
	}

	// ------------------------------------------------------------ 分类适配器和返回数据

	class CatalogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Object getItem(int position) {
			return catalogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_catalog_item, parent, false);
			}
			TextView tv_catalog_name = (TextView) convertView.findViewById(R.id.tv_catalog_name);
			Catalog catalog = catalogs.get(position);
			// The selected catalog gets the highlight text color and a white background; the
			// others get a transparent background.
			boolean selected = catalog.id.equals(catalogId);
			tv_catalog_name.setText(catalog.name);
			tv_catalog_name.setTextColor(getResources().getColor(selected ? R.color.juhuangse : R.color.textColorNormal));
			convertView.setBackgroundColor(getResources().getColor(selected ? R.color.white : R.color.transparent));
			return convertView;
		}
	}

	/** queryShop.json的返回 */
	static class ShopModel extends BaseModel {
		MerchantsAroundModel.Shop shop;
	}

	/** querySkuCatalogs.json的返回 */
	static class CatalogsModel extends BaseModel {
		ArrayList<Catalog> catalogs;
	}

	static class Catalog {
		String id;
		String name;
	}
}
