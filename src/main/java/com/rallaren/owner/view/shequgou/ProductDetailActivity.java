/*
 * Shows one product fetched from the server by its sku id and lets the user change how many of it
 * are in a cart that is kept as a single string through ShoppingCartContants. onCreate calls
 * initView, which reads the intent extras, wires the views and posts the request. The handler
 * fills the image list, loads the stored cart and then decides whether the plus and minus controls
 * appear, syncing the shown count from the cart. addProduct and minusProduct change cartModel's
 * totals and sku list and write the whole cart back after each click. Back, the cart icon and the
 * title-bar button each open another screen.
 */
package com.rallaren.owner.view.shequgou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ProductDetailAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.module.myview.PullToRefreshView.OnFooterRefreshListener;
import com.rallaren.owner.common.module.myview.PullToRefreshView.OnHeaderRefreshListener;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.CartModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.model.ProductModel.Sku;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.main.WarmhomeApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductDetailActivity extends BaseActivity implements OnClickListener, OnHeaderRefreshListener,
		OnFooterRefreshListener {

	private final String TAG = ProductDetailActivity.class.getSimpleName();

	private Context context;
	private String url1 = null;
	private MyParser parser1;
	private Type type1;
	private Handler mHandler1;
	private Button btn_titleBar_right;

	private RelativeLayout rl_productDetail_shoppingCar;
	private TextView tv_productDetail_count;
	private ImageView iv_productDetail_minus;
	private TextView tv_productDetail_productCount;
	private ImageView iv_productDetail_add;
	private ProductDetailAdapter adapter;
	private Intent intent;
	private ArrayList<Sku> listTip;
	/**
	 * Sku from the last successful response, or null until then; while it is null, the add, minus
	 * and shop buttons do nothing.
	 */
	private Sku productInfo = null;
	private ProductModel productInfosModel;
	/**
	 * In-memory copy of the stored cart, rebuilt by loadCartDataFromLocaltion and written back by
	 * saveCartData2Localtion after every change.
	 */
	private CartModel cartModel = new CartModel();
	private String productId = ""; // 商品ID
	private int interFlag = 0; // 1：购物车点过来的
	/**
	 * Set while addProduct or minusProduct runs and cleared on every exit path, so a click that
	 * arrives meanwhile is ignored.
	 */
	private boolean WAITING4ADD = false;

	private PullToRefreshView pullToRefreshView;
	private ListView lv_productDetail_imageDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_productdetail);
		super.onCreate(savedInstanceState);
		// A restored instance calls startMain instead of building this screen, so none of the
		// views or fields below are set up on that path.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}

	}

	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);
		context = this;
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productDetails));
		// If the extra is missing, productId is null and the isEmpty check further down skips the
		// request.
		productId = getIntent().getStringExtra("productId");
		interFlag = getIntent().getIntExtra("InterFlag", 0);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setShowTimeGone(false);// 隐藏时间
		// Both pull areas start hidden, and the refresh callbacks at the end of the class only
		// mark refreshing as complete.
		pullToRefreshView.hideHeaderView();
		pullToRefreshView.hideFooterView();

		lv_productDetail_imageDetail = (ListView) findViewById(R.id.lv_productDetail_imageDetail);
		rl_productDetail_shoppingCar = (RelativeLayout) findViewById(R.id.rl_productDetail_shoppingCar);
		tv_productDetail_count = (TextView) findViewById(R.id.tv_productDetail_count);
		iv_productDetail_minus = (ImageView) findViewById(R.id.iv_productDetail_minus);
		tv_productDetail_productCount = (TextView) findViewById(R.id.tv_productDetail_productCount);
		iv_productDetail_add = (ImageView) findViewById(R.id.iv_productDetail_add);
		rl_productDetail_shoppingCar.setOnClickListener(this);
		iv_productDetail_minus.setOnClickListener(this);
		iv_productDetail_add.setOnClickListener(this);
		iv_productDetail_minus.setVisibility(View.GONE);
		iv_productDetail_add.setVisibility(View.GONE);
		tv_productDetail_productCount.setVisibility(View.GONE);

		url1 = WarmhomeContants.url_querySku;
		// The parser is built for ProductModel, so the handler receives a ProductModel under the
		// "data" key of its result map.
		type1 = new TypeToken<ProductModel>() {
		}.getType();
		parser1 = new MyParserImpl(type1);
		adapter = new ProductDetailAdapter(context);
		lv_productDetail_imageDetail.setAdapter(adapter);

		WarmhomeUtils.setViewGroupHeight(lv_productDetail_imageDetail, this);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the screen was opened from the cart (InterFlag 1), the cart is reopened
				// with InterFlag 0 before this screen finishes; onKeyDown does the same for the
				// hardware back key.
				if (interFlag == 1) {
					intent = new Intent(context, ShoppingCartActivity.class);
					intent.putExtra("InterFlag", 0);
					intent.putExtra("productId", productId);
					startActivity(intent);
					finish();
				} else {
					finish();
				}

			}
		});

		if (!WarmhomeUtils.isEmpty(productId)) {
			getDataFromServer();
		}
		btn_titleBar_right = (Button) findViewById(R.id.btn_titleBar_right);
		btn_titleBar_right.setVisibility(View.VISIBLE);
		btn_titleBar_right.setOnClickListener(this);
		btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_in));

	}

	/**
	 * 链接服务器请求数据
	 */
	private void getDataFromServer() {

		// Receives the map built by HttpRequestUtils.postRequest. A null map means no response, an
		// empty code means a failed request, "001" means success, and any other code shows the
		// server's message.
		mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {

					productInfosModel = (ProductModel) rMap.get("data");
					if (productInfosModel != null && !WarmhomeUtils.isEmpty(productInfosModel.getCode())) {

						if ("001".equals(productInfosModel.getCode())) {
							productInfo = productInfosModel.getSku();
							if (productInfo != null) {
								// The requested id overwrites the sku's id, because the cart
								// matches entries by id against productId.
								productInfo.id = productId;
								// The shop is kept in a shared static field, which the cart-icon
								// click reads to decide whether the cart may be opened.
								ShoppingCartContants.shop = productInfo.shop;
								setData(productInfo);
							}
							// The cart must be loaded before setProductStatus runs, because
							// synchronizCartAndList reads cartModel to find this product's stored
							// count.
							loadCartDataFromLocaltion();
							tv_productDetail_productCount.setVisibility(View.VISIBLE);
							// The quantity controls appear only when the shop's opened flag is
							// "1"; otherwise the count text shows the not-open message.
							if (productInfo != null && ShoppingCartContants.shop != null
									&& "1".equals(ShoppingCartContants.shop.opened)) {
								iv_productDetail_minus.setVisibility(View.VISIBLE);
								iv_productDetail_add.setVisibility(View.VISIBLE);
								tv_productDetail_productCount.setText("0");
								setProductStatus();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							} else {
								iv_productDetail_minus.setVisibility(View.GONE);
								iv_productDetail_add.setVisibility(View.GONE);
								tv_productDetail_productCount.setText(WarmhomeUtils.getResourcesString(context,
										R.string.string_shopping_detail_unopen));
							}
						} else {
							LogUtil.w(TAG, productInfosModel.getMsg());
							WarmhomeUtils.toast(context, productInfosModel.getMsg());
						}

					} else {
						LogUtil.w(TAG, "服务器返回code为空");
						WarmhomeUtils.toast(context,
								WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
					}
				} else {
					LogUtil.w(TAG, "服务器无响应");
					WarmhomeUtils.toast(context,
							WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
				// Runs after every branch, so the loading dialog is dismissed whatever the
				// outcome.
				WarmhomeUtils.cancelDialog();
			}
		};

		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("skuId", productId);

		HttpRequestUtils.postRequest(url1, hm, parser1, mHandler1, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		// Called after showDialog, so the loading dialog cannot be dismissed by the user while the
		// request runs.
		WarmhomeUtils.setCancelable(false);
	}

	/**
	 * The first row is the product itself, followed by one row per image in the comma-separated
	 * imgs. For example, "a.jpg,b.jpg" gives 3 rows, "a.jpg" gives 2, and an empty imgs gives 1.
	 * String.split drops trailing empty pieces, so "a.jpg,," also gives 2.
	 */
	private void setData(Sku productInfo) {
		listTip = new ArrayList<Sku>();
		listTip.add(productInfo);
		if (!WarmhomeUtils.isEmpty(productInfo.imgs)) {
			if (productInfo.imgs.contains(",")) {
				String[] images = productInfo.imgs.split(",");
				if (images != null && images.length > 0) {
					for (int i = 0; i < images.length; i++) {
						Sku hm = new Sku();
						hm.pic = images[i];
						listTip.add(hm);
					}
				}
			} else {

				Sku hm = new Sku();
				hm.pic = productInfo.imgs;
				listTip.add(hm);
			}

		}
		adapter.setDatas(listTip);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置商品库存状态
	 * 
	 */
	private void setProductStatus() {

		// Called only when productInfo is non-null. shelved "0" or "2", or stock "0", hides the
		// controls and shows the sold-out text. Any other combination shows the controls with the
		// grey minus icon and a count of 0, then takes the real count from the cart.
		if (!WarmhomeUtils.isEmpty(productInfo.shelved) && "0".equals(productInfo.shelved)) {
			iv_productDetail_minus.setVisibility(View.GONE);
			iv_productDetail_add.setVisibility(View.GONE);
			tv_productDetail_productCount.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_shopping_sellOver));
		} else if (!WarmhomeUtils.isEmpty(productInfo.shelved) && "2".equals(productInfo.shelved)) {
			iv_productDetail_minus.setVisibility(View.GONE);
			iv_productDetail_add.setVisibility(View.GONE);
			tv_productDetail_productCount.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_shopping_sellOver));
		}

		else if (!WarmhomeUtils.isEmpty(productInfo.stock) && "0".equals(productInfo.stock)) {
			iv_productDetail_minus.setVisibility(View.GONE);
			iv_productDetail_add.setVisibility(View.GONE);
			tv_productDetail_productCount.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_shopping_sellOver));
		} else {
			iv_productDetail_minus.setVisibility(View.VISIBLE);
			iv_productDetail_minus.setImageResource(R.drawable.icon_huijian);
			iv_productDetail_add.setVisibility(View.VISIBLE);
			tv_productDetail_productCount.setText("0");
			synchronizCartAndList(productInfo);// 购物数量同步
		}
	}

	/**
	 * 将购物车与列表进行购买数量同步
	 * 
	 * @param productInfo
	 */
	private void synchronizCartAndList(Sku productInfo) {
		// The count is first reset to "0" and is replaced only if the cart holds an entry with the
		// same id. For example, a stored entry "42,3" for product 42 sets count to "3", shows 3
		// and switches to the dark minus icon. The cart is saved afterwards even when nothing
		// matched.
		if (productInfo != null) {

			String id = productInfo.id;
			productInfo.count = "0";
			for (Sku cartSku : cartModel.getSkusList()) {
				if (id.equals(cartSku.id)) {
					// Replacing the stored entry with productInfo itself means later changes to
					// productInfo.count in addProduct and minusProduct change the cart list
					// directly, so a save writes the new count.
					cartModel.getSkusList().set(cartModel.getSkusList().indexOf(cartSku), productInfo);
					productInfo.count = cartSku.count;
					iv_productDetail_minus.setVisibility(View.VISIBLE);
					iv_productDetail_add.setVisibility(View.VISIBLE);
					String count = cartSku.count;
					tv_productDetail_productCount.setText(count);
					if (!"0".equals(count)) {
						iv_productDetail_minus.setImageResource(R.drawable.icon_jian);
					}
					break;
				}
			}
			saveCartData2Localtion();

		}
	}

	/**
	 * 从本地加载购物车数据
	 */
	private void loadCartDataFromLocaltion() {
		// Parses the format written by saveCartData2Localtion: "total|price|id,count;id,count;".
		// For example, "4|35.5|42,3;7,1;" gives total 4, price 35.5 and two skus, and the trailing
		// ";" yields no empty entry. A bad number or a missing field throws, and the catch wipes
		// the stored cart.
		cartModel.clear();
		String data = (String) ShoppingCartContants.getData();
		try {
			if (!WarmhomeUtils.isEmpty(data)) {
				String[] cartData = data.split("\\|");
				cartModel.setTotalCount(Integer.valueOf(cartData[0]));
				cartModel.setTotalPrice(Double.valueOf(cartData[1]));
				if (cartData.length > 2) {
					ArrayList<Sku> skusList = new ArrayList<Sku>();
					String[] skuss = cartData[2].split(";");
					for (String eachSkus : skuss) {
						String[] temp = eachSkus.split(",");
						Sku skusMap = new Sku();
						skusMap.id = temp[0];// id
						skusMap.count = temp[1];// 数量
						skusList.add(skusMap);
					}
					cartModel.getSkusList().addAll(skusList);
				}
			}
			// The badge is shown only for a positive total; otherwise it is set to "0" and made
			// invisible.
			if (cartModel.getTotalCount() > 0) {
				tv_productDetail_count.setVisibility(View.VISIBLE);
				tv_productDetail_count.setText(cartModel.getTotalCount() + "");
			} else {
				tv_productDetail_count.setText("0");
				tv_productDetail_count.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "本地数据出错：" + data);
			clearCartLocationData();
		}
	}

	/**
	 * 清除购物车本地数据
	 */
	private void clearCartLocationData() {
		cartModel.clear();
		if (productInfo != null) {
			// An empty count makes the next addProduct start at 1 and the next minusProduct return
			// without changes.
			productInfo.count = "";
		}
		adapter.notifyDataSetChanged();
		tv_productDetail_count.setText("0");
		tv_productDetail_count.setVisibility(View.INVISIBLE);
		tv_productDetail_productCount.setText("0");
		// The sku list is now empty, so this stores the empty string.
		saveCartData2Localtion();
	}

	/**
	 * 将购物车数据保存到本地
	 */
	private void saveCartData2Localtion() {
		// An empty sku list stores "" whatever the totals are, and the next load then yields a
		// total of 0.
		if (cartModel == null || cartModel.getSkusList().size() == 0) {
			ShoppingCartContants.putData("");
		} else {
			ArrayList<Sku> skusList = cartModel.getSkusList();
			String skusData = "";
			for (Sku skusMap : skusList) {
				// Ids and counts must not contain ',', ';' or '|', because
				// loadCartDataFromLocaltion splits on those characters.
				skusData += skusMap.id + "," + skusMap.count + ";";
			}
			ShoppingCartContants.putData(cartModel.getTotalCount() + "|" + cartModel.getTotalPrice() + "|" + skusData);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_productDetail_shoppingCar:
			// The cart opens only when the last loaded shop is open. InterFlag 1 is passed on, and
			// this screen finishes.
			if (ShoppingCartContants.shop != null && "1".equals(ShoppingCartContants.shop.opened)) {
				intent = new Intent(context, ShoppingCartActivity.class);
				intent.putExtra("InterFlag", 1);
				intent.putExtra("productId", productId);
				startActivity(intent);
				finish();
			} else {
				WarmhomeUtils.toast(context,
						WarmhomeUtils.getResourcesString(context, R.string.string_shopping_unopen));
			}
			break;
		case R.id.iv_productDetail_minus:
			minusProduct();
			break;
		case R.id.iv_productDetail_add:
			addProduct();
			break;
		case R.id.btn_titleBar_right:
			// Does nothing until a product with a shop has loaded.
			if (productInfo != null && productInfo.shop != null) {
				intent = new Intent(context, ShoppingActivity.class);
				intent.putExtra("shopId", productInfo.shop.id);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (interFlag == 1) {
				intent = new Intent(context, ShoppingCartActivity.class);
				intent.putExtra("InterFlag", 0);
				intent.putExtra("productId", productId);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			return true;
		}
		// Only back is reported as handled; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加当前商品到购物车
	 */
	private void addProduct() {
		if (productInfo != null && !WAITING4ADD) {
			WAITING4ADD = true;
			// The price text has the currency sign removed before parsing, so any other
			// non-numeric text makes Double.valueOf throw.
			Double salePrice = Double.valueOf(productInfo.salePrice.replace(
					WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
			// 当前数量
			String count = productInfo.count;
			// 步进
			Integer newCount = WarmhomeUtils.isEmpty(count) ? 1 : Integer.valueOf(count) + 1;
			// Stock is compared only when the item already has a nonzero count. For example, count
			// "2" with stock "2" gives newCount 3, which is greater than 2, so the tip is shown
			// and nothing changes. An empty or "0" count instead adds the product at the front of
			// the cart list with count 1.
			if (!WarmhomeUtils.isEmpty(count) && !"0".equals(count)) {
				// 库存
				Integer stock = Integer.valueOf(productInfo.stock);
				if (newCount > stock) {
					WAITING4ADD = false;
					WarmhomeUtils.toast(context, ShoppingCartContants.TIP_OUTSTOCK4ADD);
					return;
				}
				productInfo.count = newCount + "";
			} else {
				iv_productDetail_minus.setImageResource(R.drawable.icon_jian);
				productInfo.count = "1";
				cartModel.getSkusList().add(0, productInfo);
			}
			tv_productDetail_count.setVisibility(View.VISIBLE);
			// The badge is set before the model is updated, so it adds 1 to the total by hand.
			tv_productDetail_count.setText((cartModel.getTotalCount() + 1) + "");
			tv_productDetail_productCount.setText(newCount + "");
			cartModel.setTotalCount(cartModel.getTotalCount() + 1);
			// The new total price is the old total plus one unit price, passed through
			// getDouble2Num as text and parsed back.
			cartModel.setTotalPrice(Double.valueOf(WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice() + salePrice)
					+ "")));
			saveCartData2Localtion();
			WAITING4ADD = false;
		}
	}

	/**
	 * 从当前购物车中减去指定的商品数量
	 * 
	 */
	private void minusProduct() {
		if (productInfo != null && !WAITING4ADD) {
			WAITING4ADD = true;
			Double salePrice = Double.valueOf(productInfo.salePrice.replace(
					WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
			// 步退
			int count = WarmhomeUtils.isEmpty(productInfo.count) ? -1 : Integer.valueOf(productInfo.count) - 1;

			if (count < 0) {
				WAITING4ADD = false;
				return;
			} else {
				productInfo.count = count + "";

				// Uses the total before it is decremented. For example, a total of 1 becomes 0, so
				// the badge is hidden.
				if (cartModel.getTotalCount() - 1 > 0) {
					tv_productDetail_count.setVisibility(View.VISIBLE);
					tv_productDetail_count.setText((cartModel.getTotalCount() - 1) + "");
				} else {
					tv_productDetail_count.setText("0");
					tv_productDetail_count.setVisibility(View.INVISIBLE);
				}
				tv_productDetail_productCount.setText(count + "");
				cartModel.setTotalCount(cartModel.getTotalCount() - 1);
				cartModel.setTotalPrice(Double.valueOf(WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice() - salePrice)
						+ "")));
				// At zero the minus icon turns grey and every cart entry with this id is removed.
				if (count < 1) {
					iv_productDetail_minus.setImageResource(R.drawable.icon_huijian);
					// 移除该商品
					if (cartModel.getSkusList() != null && cartModel.getSkusList().size() > 0) {
						for (int i = 0; i < cartModel.getSkusList().size(); i++) {
							Sku hm = cartModel.getSkusList().get(i);
							if (productInfo.id.equals(hm.id)) {
								cartModel.getSkusList().remove(i);
							}
						}
					}
				}
				saveCartData2Localtion();
				WAITING4ADD = false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result for request code 1 with non-null data wipes the local cart and resets the shown
		// counts.
		case 1:
			if (data != null) {
				clearCartLocationData();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No data is reloaded; both pull areas are simply marked complete.
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same as the footer callback: both refresh areas are completed at once without a request.
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();

	}

}
