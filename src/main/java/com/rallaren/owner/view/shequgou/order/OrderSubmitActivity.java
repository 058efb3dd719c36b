/*
 * Confirm-order screen that loads the user's addresses, then reads the cart string kept in
 * ShoppingCartContants, asks the server for the current state of each SKU, and recomputes item
 * count, goods total, delivery fee and amount to pay. The three network steps form a chain through
 * Handler callbacks: the address response starts the SKU-status request, and a successful status
 * response may start the coupon request, which preselects the largest coupon. The cartModel,
 * totalPrice, deliveryFee, privilegeAmount and coupons fields carry the running totals between
 * these callbacks, the coupon dialog and submission. On submit, the cart total is checked against
 * the minimum delivery amount, only still-valid SKUs are posted, and on success the stored cart is
 * cleared and the user moves to payment or to the order detail.
 */
package com.rallaren.owner.view.shequgou.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CouponsListSelectAdapter;
import com.rallaren.owner.adapter.SQGOrderSkusListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.DisplayUtil;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.CartModel;
import com.rallaren.owner.model.MerchantCouponsModel;
import com.rallaren.owner.model.MerchantCouponsModel.Coupon;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.model.ProductModel.Sku;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.LLGOrderAddressListParser;
import com.rallaren.owner.parser.impl.LLGOrderSubmitParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;
import com.rallaren.owner.view.usercenter.mycoupons.MyComListDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：确定订单页面
 *
 */
@SuppressLint("SimpleDateFormat")
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Used as the log tag and as the page name passed to MobclickAgent in onResume and onPause.
	 */
	public static final String TAG = OrderSubmitActivity.class.getSimpleName();

	private TextView tv_totalcount ;
	private TextView tv_totalsale ;
	private TextView tv_receiver ;
	private TextView tv_receiveTel ;
	private TextView tv_receiveAddr ;
	private TextView tv_name;
	private TextView tv_submit;
	private TextView tv_saleAmount;
	private TextView tv_privilege;
	private TextView tv_fail;
	private ImageView iv_address;
	private WarmhomeListView lv_myshops;
	
	private EditText et_remark;
	private TextView tv_orderSubmit_deliveryCost;
	private RelativeLayout rl_orderSubmit_coupons;
	private TextView tv_orderSubmit_faceAmount;
	RelativeLayout rl_mid;
	
	//从购物则带过来的有效商品
	private ArrayList<Sku> haveProducts;
	//重新排序后的商品集合--无效的商品
	private ArrayList<Sku> skusList4CartSort;
	//用于加载数据的---接口带回来的商品集合
	private ArrayList<Sku> skusList4Cart;
	//地址管理带过来的地址列表
	public ArrayList<HashMap<String,String>> addressList;
	
	/**
	 * Last SKU-status response; kept so the failure branch can log its message.
	 */
	private ProductModel productStatusModel;
	/**
	 * Discount text shown after the privilege label; reset to the initMoney2 resource whenever no
	 * coupon is applied.
	 */
	private String privilegeAmount = "";
	
	private SQGOrderSkusListAdapter sQGOrderSkusListAdapter1;
	private Context context;
	private MyParser parser1;
	private String url1 = null;
	private Type type1;
	private Handler mHandler1;
	private MyParser parser2;
	private String url2 = null;
	private Type type2;
	private Handler handler2;
	
	/**
	 * Filled from the cart string in loadSkus2UI and then rewritten by the SKU-status handler;
	 * holds count, goods total, pay amount, coupon id and the SKU list that saveCartData2Localtion
	 * writes back.
	 */
	private CartModel cartModel = new CartModel();//从购物车接过来的商品数据
	
	/**
	 * Formats with '.' as the decimal mark whatever the device locale, so Double.valueOf can parse
	 * the result again; e.g. 7 becomes "7.00" and 12.3 becomes "12.30".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
	
	/**
	 * After requestConponsData this list starts with a "not use" placeholder followed by the
	 * server's coupons, so a dialog row position maps straight to an index here.
	 */
	private ArrayList<Coupon> coupons;
	/**优惠券dialog显示标题*/
	public static String TITLE_ABLECOUPONSDIALOG  = "";
	/**提示无可用购物券*/
	public static String NOTHING_ABLECOUPONSDIALOG = "";
	private MyComListDialog myComListDialog;
	private CouponsListSelectAdapter couponsListAdapter;
	/**
	 * Summed from salePrice*count of valid SKUs in the SKU-status handler; 0 means no valid goods
	 * have been priced yet.
	 */
	private Double totalPrice = 0.0;
	
	/**
	 * Taken from the "deliveryPeriod" intent extra, and read only while it is still 0.
	 */
	private int deliveryPeriod;
	private String deliveryAmount = "";//最低配送金额
	private Double least = 0.00;//converted to double deliveryAmount 
	/**
	 * Shop delivery fee, or 0 once the goods total reaches the shop's free-delivery threshold; set
	 * in the SKU-status handler and reused by setDeliveryData, the coupon dialog and submission.
	 */
	private Double deliveryFee = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the layout is already in place when
		// the base class runs its own setup.
		setContentView(R.layout.activity_shopping_ordersubmit);
		super.onCreate(savedInstanceState);
		// A restored instance calls the inherited startMain instead of rebuilding this screen, so
		// none of the loading below happens in that case.
		if (savedInstanceState != null) {
			this.startMain();
		}else {
			initView();
		}
	}

	/**
	 * Binds views, prepares both request parsers and the SKU adapter, then starts the address
	 * request that drives the rest of the loading chain.
	 */
	private void initView() {
		
		WarmhomeApp.getInstance().addActivity(this);
		
		// Minimum order amount from the caller; it may be missing, which is why onClick checks it
		// with isEmpty before parsing.
		deliveryAmount = getIntent().getStringExtra("deliveryAmount");
		context = this ;
		
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureOrders));
		
		// The static dialog texts stay empty until this runs, and showCouponsDialog reads them
		// when it builds the dialog.
		TITLE_ABLECOUPONSDIALOG  = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_selectUseConpons);
		NOTHING_ABLECOUPONSDIALOG = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_notConponsUse);
		privilegeAmount = WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney2);
		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
		tv_totalsale = (TextView) findViewById(R.id.tv_totalsale);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_receiveTel = (TextView) findViewById(R.id.tv_receiveTel);
		tv_receiveAddr = (TextView) findViewById(R.id.tv_receiveAddr);
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		tv_name.setText(ShoppingCartContants.shop.name);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_saleAmount = (TextView) findViewById(R.id.tv_saleAmount);
		tv_privilege = (TextView) findViewById(R.id.tv_privilege);
		tv_fail = (TextView) findViewById(R.id.tv_fail);
		rl_mid = (RelativeLayout) findViewById(R.id.rl_mid);
		iv_address = (ImageView) findViewById(R.id.iv_address);
		lv_myshops = (WarmhomeListView) findViewById(R.id.lv_myshops);
		
		et_remark = (EditText) findViewById(R.id.et_remark);
		tv_orderSubmit_deliveryCost = (TextView) findViewById(R.id.tv_orderSubmit_deliveryCost);
		rl_orderSubmit_coupons = (RelativeLayout) findViewById(R.id.rl_orderSubmit_coupons);
		tv_orderSubmit_faceAmount = (TextView) findViewById(R.id.tv_orderSubmit_faceAmount);
		// Both the retry view and the main content are hidden until a load step either fails or
		// succeeds.
		tv_fail.setVisibility(View.GONE);
		tv_fail.setOnClickListener(this);
		rl_mid.setVisibility(View.GONE);
		
		// SKU-status responses are parsed into ProductModel and coupon responses into
		// MerchantCouponsModel.
		url1 = WarmhomeContants.url_querySkuStatus;
		type1 = new TypeToken<ProductModel>(){}.getType();
		parser1 = new MyParserImpl(type1);
		
		url2 = WarmhomeContants.url_selectCoupons;
		type2 = new TypeToken<MerchantCouponsModel>(){}.getType();
		parser2 = new MyParserImpl(type2);
			
		sQGOrderSkusListAdapter1 = new SQGOrderSkusListAdapter(context);
		lv_myshops.setAdapter(sQGOrderSkusListAdapter1);
		
		iv_address.setOnClickListener(this);
		rl_orderSubmit_coupons.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		
		this.requestAddressList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_address:
			updateAddress();
			break;
		case R.id.tv_submit:
			// While a load failure is showing, the submit button retries the address load instead
			// of submitting.
			if (tv_fail.getVisibility() == View.VISIBLE) {
				requestAddressList();
				break;
			}
			
			// skusList4Cart is set only after a successful SKU-status response, so until then a
			// tap on submit does nothing.
			if (skusList4Cart != null) {
				// least is parsed again on every tap; if parsing fails it keeps its last value
				// (0.00 at first). E.g. deliveryAmount "20" with a cart total of 15.5 shows the
				// reminder toast and submits nothing.
				if (!WarmhomeUtils.isEmpty(deliveryAmount)) {
					try {
						least = Double.valueOf(deliveryAmount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				/**
				 * 1.满足最低配送金额 就行 ，没有满足，只提示，不能提交订单。
				 */
				if (cartModel.getTotalPrice() < least) {
					String leastAmount = WarmhomeUtils.getDouble2Num(least + "");
					WarmhomeUtils.toast(context, leastAmount + WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sendPriceRemind));
					return;
				}
				
				//友盟统计
				UMengAnalyticsUtils.statisticsEventCount1(context, 26);
				
				submitOrder2Server();
			}
			
			break;
		case R.id.tv_fail:
			requestAddressList();
			break;
		case R.id.rl_orderSubmit_coupons:
			//显示优惠券选择的对话框	
			showCouponsDialog();			
			break;
		default:
			break;
		}
	}

	/**
	 * 优惠券选择的对话框
	 */
	private void showCouponsDialog() {
		// The adapter and dialog are each built once; coupons are handed to the adapter only while
		// the dialog is being built, and later taps just show it again.
		if (couponsListAdapter == null) {
			//设置Dialog
			couponsListAdapter = new CouponsListSelectAdapter(context);
		}
		if (myComListDialog == null) {
			myComListDialog = new MyComListDialog(context, TITLE_ABLECOUPONSDIALOG, NOTHING_ABLECOUPONSDIALOG,couponsListAdapter,new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps are ignored when there are no coupons; otherwise the dialog closes
					// before the choice is applied.
					if (coupons != null&&coupons.size()>0) {
						myComListDialog.cancel();
						Coupon coupon = coupons.get(position);
						// The placeholder row is recognised by its faceAmount being the same
						// notUse resource string that requestConponsData put there.
						if(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_notUse).equals(coupon.faceAmount)){
							cartModel.setCouponId("");
							tv_orderSubmit_faceAmount.setText("-￥0.00");
							// With totalPrice still 0 the goods are not priced yet, so the pay
							// amount is left alone.
							if (totalPrice != 0) {//为了将运费的判断放在一个逻辑里面，做此判断
								setDeliveryData(totalPrice);
							}
							privilegeAmount = WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney2);
						}else{
							// The pay amount becomes the two-decimal goods total minus the face
							// amount, and the free-delivery check below compares this discounted
							// value with the threshold.
							cartModel.setCouponId(coupon.id);
							cartModel.setPayAmount(Double.valueOf(df.format(totalPrice))-Double.valueOf(coupon.faceAmount));
							privilegeAmount = WarmhomeUtils.getDouble2Num(coupon.faceAmount);
							tv_orderSubmit_faceAmount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign1)+WarmhomeUtils.getDouble2Num(coupon.faceAmount));
							String str = "";
							if (!WarmhomeUtils.isEmpty(ShoppingCartContants.shop.freeDeliveryAmount)) {
								double freeDeliveryAmount = Double.parseDouble(ShoppingCartContants.shop.freeDeliveryAmount);
								// Example: totalPrice 58, threshold 50, shop fee 5, coupon 10.
								// deliveryFee was already set to 0 from the 58 total, so the
								// discounted 48 takes the else branch but adds 0, and payAmount
								// stays 48.
								if (cartModel.getPayAmount() >= freeDeliveryAmount) {
									tv_orderSubmit_deliveryCost.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney));
									str = WarmhomeUtils.getDouble2Num(ShoppingCartContants.shop.deliveryFee);
									cartModel.setPayAmount(Double.valueOf(df.format(totalPrice))-Double.valueOf(coupon.faceAmount));
								}else {
									tv_orderSubmit_deliveryCost.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+String.format("%.2f", deliveryFee));
									str = WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney2);
									cartModel.setPayAmount(Double.valueOf(df.format(totalPrice))+deliveryFee-Double.valueOf(coupon.faceAmount));
								}
							}else {
								tv_orderSubmit_deliveryCost.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+String.format("%.2f", deliveryFee));
								str = WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney2);
								cartModel.setPayAmount(Double.valueOf(df.format(totalPrice))+deliveryFee-Double.valueOf(coupon.faceAmount));
								
							}
							tv_privilege.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_privilegeName)+str );
							tv_saleAmount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+WarmhomeUtils.getDouble2Num(cartModel.getPayAmount()+""));
						}
						// This runs after both branches, so the privilege label ends up showing
						// privilegeAmount and replaces the text set just above.
						tv_privilege.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_privilegeName)+privilegeAmount);
					}
					
				}
			});
			myComListDialog.setTitleBoldText();
			if (coupons != null&&coupons.size()>0) {
				// The dialog is 250dp tall when coupons exist and 190dp when it only shows the
				// empty layout.
				myComListDialog.setLayoutParas(DisplayUtil.dip2px(context, 250.0F));// 设定layout高度
			}else {
				myComListDialog.setLayoutParas(DisplayUtil.dip2px(context, 190.0F));// 设定layout高度
			}
			myComListDialog.setListViewDividerHeight(DisplayUtil.dip2px(context, 10.0F));// 设定ListView的每行距离
			myComListDialog.setNotDataLayout();
			couponsListAdapter.setDatas(coupons);
			couponsListAdapter.notifyDataSetChanged();
		}
		myComListDialog.show();
	}

	
	/**
	 * Sends the current list to the address manager; its result comes back in onActivityResult
	 * under request code 0.
	 */
	private void updateAddress() {
		Intent it = new Intent(context,AddressManagerActivity.class);
		it.putExtra("addressList", addressList);
		startActivityForResult(it, 0);
	}

	/**
	 * 请求地址列表----方法请求成功和请求失败的标签
	 */
	private void requestAddressList() {
		
		Handler addressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A null msg.obj means the request failed. On success the loading dialog stays up
				// and is closed by a later step of the chain.
				HashMap<String,Object> rMap = (HashMap<String, Object>) msg.obj;
				if (rMap != null) {
					addressList = (ArrayList<HashMap<String, String>>) rMap.get("data");
					loadAddress2UI();
					// The cart is loaded only after the addresses arrive, so the two requests run
					// one after the other.
					loadSkus2UI();//加载购物车数据
				}else {
					WarmhomeUtils.cancelDialog();
					//加载异常，地址加载失败，但是由于地址列表是主要数据，购物车里面的数据也是主要数据，这里就不再请求加载购物车里面的数据了
					LogUtil.w(TAG, "加载地址失败！");
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
					rl_mid.setVisibility(View.GONE);
					tv_fail.setVisibility(View.VISIBLE);
				}
			}
		};
        
		HttpRequestUtils.postRequest(WarmhomeContants.getUserAddresses, null, new LLGOrderAddressListParser(), addressHandler, this.context);
		
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), this.context);
		WarmhomeUtils.setCancelable(false);
	}
	
	/**
	 * Shows the first address whose isDefault is "1". If none matches, the fields keep their
	 * earlier text, and submitOrder2Server refuses to submit when the address field is empty.
	 */
	private void loadAddress2UI() {
		if (addressList != null && addressList.size() > 0) {
			for (HashMap<String,String> address : addressList) {
				String isDefault = address.get("isDefault");
				if ("1".equals(isDefault)) {
					tv_receiver.setText(address.get("deliveryName"));
					tv_receiveTel.setText(address.get("deliveryTel"));
					tv_receiveAddr.setText(address.get("deliveryAddress"));
					break;
				}
			}
		}
	}
	
	
	/**
	 * 加载购物车商品数据
	 */
	private void loadSkus2UI() {
		// The stored cart string is "totalCount|totalPrice|id,count;id,count;", as written by
		// saveCartData2Localtion. E.g. "3|25.5|101,2;205,1;" gives count 3, price 25.5 and SKUs
		// 101×2 and 205×1; split drops the trailing empty entry.
		String str = (String) ShoppingCartContants.getData();
		if (!WarmhomeUtils.isEmpty(str)) {
			String[] arr = str.split("\\|");
			cartModel.setTotalCount(Integer.valueOf(arr[0]));
			cartModel.setTotalPrice(Double.valueOf(arr[1]));
			// With only the count and price fields present, no SKU request is made.
			if (arr.length>2) {
				ArrayList<Sku> skusList = new ArrayList<Sku>();
				String skustrings[] = arr[2].split(";");
				for (String s : skustrings) {
					String skuNumber[] = s.split(",");
					Sku skusMap = new Sku();
					skusMap.id = skuNumber[0];
					skusMap.count = skuNumber[1];
					skusList.add(skusMap);
				}
				
				// The cart's SKU list is replaced in place rather than appended to, so a reload
				// does not duplicate entries.
				cartModel.getSkusList().clear();
				cartModel.getSkusList().addAll(skusList);
				
				loadSkusFromServer4Cart();
			}
		}else {
			WarmhomeUtils.cancelDialog();
			LogUtil.w(TAG, "购物车为空");
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_shoppingCarIsNull));
			tv_fail.setVisibility(View.GONE);
			rl_mid.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Posts the cart's SKU ids as one comma-joined value. The list must not be empty: with no SKUs
	 * skuIdss is "" and substring(0, -1) throws.
	 */
	private void loadSkusFromServer4Cart() {
		mHandler1 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Map<String,Object> rMap = (Map<String,Object>) msg.obj;
				if (rMap != null) {
					productStatusModel = (ProductModel) rMap.get("data");
					if (productStatusModel != null && !WarmhomeUtils.isEmpty(productStatusModel.getCode())) {
						// "001" is the success code checked for all three responses on this
						// screen.
						if ("001".equals(productStatusModel.getCode())) {
							// Each server entry is then swapped for the matching cart Sku after
							// copying the server fields onto it, so this list keeps the cart's
							// counts along with fresh prices and stock.
							skusList4Cart = productStatusModel.getSkus();

							int totalCount = 0;
							for (Sku sku : skusList4Cart) {
									// salePrice and stock are parsed without a catch, so a
									// non-numeric value from the server throws here.
									double salePrice =  Double.valueOf(sku.salePrice);
									String shelved = sku.shelved;
									String stockStatus = sku.stockStatus;
									int stock = Integer.valueOf(sku.stock);
									
									String skuId = sku.id;
									for (Sku sku1 : cartModel.getSkusList()) {
										if (skuId.equals(sku1.id)) {
											int count = Integer.valueOf(sku1.count);
											// A SKU counts only if shelved is "1", it is not out
											// of stock, and count <= stock. E.g. price "12.50",
											// count 2, stock 5 adds 2 items and 25.0.
											if ("1".equals(shelved) && !WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus) && count <= stock) {
												totalCount += count ;
												totalPrice += salePrice*count;
											}
											
											sku1.name = sku.name;
											sku1.pic = sku.pic;
											sku1.shelved = sku.shelved;
											sku1.stock = sku.stock;
											sku1.stockStatus = sku.stockStatus;
											sku1.origPrice = sku.origPrice;
											sku1.salePrice = sku.salePrice;
											sku1.spec = sku.spec;
											
											// ArrayList.set does not change the list's structure,
											// so replacing the entry during the for-each does not
											// break the iteration.
											skusList4Cart.set(skusList4Cart.indexOf(sku), sku1);
											
											break;
										}
									}
							}
							if (deliveryPeriod == 0) {
								deliveryPeriod = getIntent().getIntExtra("deliveryPeriod", 0);
							}
							cartModel.setTotalCount(totalCount);
							cartModel.setTotalPrice(Double.valueOf(df.format(totalPrice)));
							
							// With no threshold the shop fee is charged; otherwise it is waived
							// once the goods total reaches it. E.g. threshold "50" and fee "5": a
							// total of 48 pays 5, while 50 pays 0.
							if (WarmhomeUtils.isEmpty(ShoppingCartContants.shop.freeDeliveryAmount)) {
								deliveryFee = Double.valueOf(ShoppingCartContants.shop.deliveryFee);
							}else {
								if (totalPrice >= Double.valueOf(ShoppingCartContants.shop.freeDeliveryAmount)) {
									deliveryFee = 0.00;
								}else {
									deliveryFee = Double.valueOf(ShoppingCartContants.shop.deliveryFee);
								}
							}
							
							tv_totalcount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_total)+cartModel.getTotalCount()+WarmhomeUtils.getResourcesString(context, R.string.string_shopping_piece));
							tv_totalsale.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice()+"")));
							
							setDeliveryData(totalPrice);
							
							// shopCarSort fills haveProducts as a side effect and returns the
							// under-stock and invalid SKUs, which are appended after the valid
							// ones so valid goods are listed first. With no valid goods the
							// adapter is not updated.
							skusList4CartSort = shopCarSort(skusList4Cart);
							
							if (haveProducts != null && haveProducts.size() != 0) {
								if (skusList4CartSort != null && skusList4CartSort.size() != 0) {
									haveProducts.addAll(skusList4CartSort);
								}
								sQGOrderSkusListAdapter1.setDatas(haveProducts);
								sQGOrderSkusListAdapter1.notifyDataSetChanged();
							}
							
							// Writes back the recomputed count and total while keeping every SKU
							// id, including the invalid ones.
							saveCartData2Localtion(false);
							
							tv_fail.setVisibility(View.GONE);
							rl_mid.setVisibility(View.VISIBLE);
							
							//请求优惠券数据
							if (cartModel.getTotalPrice() > 0 && WarmhomeContants.userInfo != null && ShoppingCartContants.shop != null) {
								requestConponsData();
							} else {
								WarmhomeUtils.cancelDialog();
							}
						}else {
							WarmhomeUtils.cancelDialog();	
							tv_fail.setVisibility(View.VISIBLE);
							rl_mid.setVisibility(View.GONE);
							LogUtil.w(TAG, productStatusModel.getMsg());
						}
					}else {
						WarmhomeUtils.cancelDialog();
						LogUtil.w(TAG, "服务器返回code为空");
						tv_fail.setVisibility(View.VISIBLE);
						rl_mid.setVisibility(View.GONE);
					}
				}else {
					WarmhomeUtils.cancelDialog();	
					LogUtil.w(TAG, "服务器无响应");
					tv_fail.setVisibility(View.VISIBLE);
					rl_mid.setVisibility(View.GONE);
				}
			}
		};
		
		HashMap<String,String> pMap = new HashMap<String,String>();
		String skuIdss = "";
		for (Sku sku : cartModel.getSkusList()) {
			skuIdss += sku.id + ",";
		}
		skuIdss = skuIdss.substring(0, skuIdss.length() - 1);
		pMap.put("skuIds", skuIdss);
		HttpRequestUtils.postRequest(url1, pMap, parser1, mHandler1, null);
	}

	/**
	 * Pay amount is the goods amount rounded to two decimals, plus deliveryFee unless the amount
	 * reaches the free-delivery threshold. E.g. goods 30, threshold 50 and deliveryFee 5 give
	 * payAmount 35, with the fee label showing 5.00.
	 */
	private void setDeliveryData(Double goodsAmount) {
		cartModel.setPayAmount(Double.valueOf(df.format(goodsAmount)));
		
		if (!WarmhomeUtils.isEmpty(ShoppingCartContants.shop.freeDeliveryAmount)) {
			double freeDeliveryAmount = Double.parseDouble(ShoppingCartContants.shop.freeDeliveryAmount);
			
			if (cartModel.getPayAmount() >= freeDeliveryAmount) {
				tv_orderSubmit_deliveryCost.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney));
				cartModel.setPayAmount(Double.valueOf(df.format(goodsAmount)));
			}else {
				tv_orderSubmit_deliveryCost.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+String.format("%.2f", deliveryFee));
				cartModel.setPayAmount(Double.valueOf(df.format(goodsAmount))+deliveryFee);
			}
		}else {
			tv_orderSubmit_deliveryCost.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+String.format("%.2f", deliveryFee));
			cartModel.setPayAmount(Double.valueOf(df.format(goodsAmount))+deliveryFee);
		}
		
		tv_saleAmount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+WarmhomeUtils.getDouble2Num((cartModel.getPayAmount()+"")));
	}

	/**
	 * Sends shop id, mobile and the goods total as saleAmount. The response handler closes the
	 * loading dialog first, and every path ends by refreshing the privilege label.
	 */
	private void requestConponsData(){
		handler2 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				WarmhomeUtils.cancelDialog();
				Map<String,Object> rMap = (Map<String, Object>) msg.obj;

				if (rMap != null) {
					MerchantCouponsModel couponsModel = (MerchantCouponsModel) rMap.get("data");
					if (couponsModel != null && !WarmhomeUtils.isEmpty(couponsModel.getCode()) ) {
						if ("001".equals(couponsModel.getCode())) {
							coupons = couponsModel.getCoupons();
							if (coupons!=null && coupons.size()>0) {
								// The "not use" placeholder goes first with selected "0", followed
								// by all server coupons.
								ArrayList<Coupon> tempList = new ArrayList<Coupon>();
								Coupon c = new Coupon();
								c.faceAmount = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_notUse);
								c.selected = "0";
								tempList.add(c);
								
								double max = 0;
								int num = 0;
								for (int i = 0; i < coupons.size(); i++) {
									double faceAmount = Double.parseDouble(coupons.get(i).faceAmount);
									// The strict comparison keeps the earliest of equal amounts,
									// and if no amount is above 0, index 0 is marked. E.g. faces
									// 5, 10, 10 select the one at index 1.
									if (faceAmount > max) {
										max = faceAmount;
										num = i;
									}
								}
								coupons.get(num).selected = "1";
								
								tempList.addAll(coupons);
								coupons = tempList;
								
								// The first entry with selected "1" is applied, and the loop stops
								// there.
								for(Coupon coupon : coupons){
									String selected = coupon.selected;
									if ("1".equals(selected)) {
										if (WarmhomeUtils.getResourcesString(context, R.string.string_shopping_notUse).equals(coupon.faceAmount)) {
											cartModel.setCouponId("");
											tv_orderSubmit_faceAmount.setText("-￥0.00");
											privilegeAmount = WarmhomeUtils.getResourcesString(context, R.string.string_text_initMoney2);
										}else {
											// Subtracts from the pay amount that setDeliveryData
											// already built with any delivery fee. E.g. payAmount
											// 35 and a 10 coupon give 25.
											Double payAmount2 = cartModel.getPayAmount()-Double.valueOf(coupon.faceAmount);
											privilegeAmount = WarmhomeUtils.getDouble2Num(coupon.faceAmount);
											tv_saleAmount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)+WarmhomeUtils.getDouble2Num(payAmount2+""));
											cartModel.setCouponId(coupon.id);
											cartModel.setPayAmount(payAmount2);
											tv_orderSubmit_faceAmount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign1)+WarmhomeUtils.getDouble2Num(coupon.faceAmount));
										}
										break;
									}
								}
							}else{
								tv_orderSubmit_faceAmount.setText("-￥0.00");
							}
						}else {
							LogUtil.w(TAG, couponsModel.getMsg());
							WarmhomeUtils.toast(OrderSubmitActivity.this.context, couponsModel.getMsg());
							WarmhomeUtils.cancelDialog();
						}
					}else {
						LogUtil.w(TAG, "服务器返回code为空");
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
						WarmhomeUtils.cancelDialog();
					}
				}else {
					LogUtil.w(TAG, "服务器无响应");
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
					WarmhomeUtils.cancelDialog();
				}
				
				tv_privilege.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_privilegeName)+privilegeAmount);
			}
		};
		
		HashMap<String,String> pMap = new HashMap<String,String>();
		pMap.put("shopId", ShoppingCartContants.shop.id);
		pMap.put("mobile", WarmhomeContants.userInfo.getMobileNo());
		pMap.put("saleAmount",cartModel.getTotalPrice()+"");
		
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		
		HttpRequestUtils.postRequest(url2, pMap, parser2, handler2, context);
	}
	
	/**
	 * 将从购物车传过来的过滤后的数据集合--进行重新的排序
	 * 有效商品（上架+有货的状态）--按照从购物车传过来的顺序----给haveProducts
	 * 库存不足及无效商品（下架-无货的状态）--按照购物车传来的顺序---作为返回值
	 * @param shopCarDatas
	 * @return
	 */
	private ArrayList<Sku> shopCarSort(ArrayList<Sku> shopCarDatas){
		// haveProducts is replaced by a new list on each call. A SKU whose count or stock is not
		// numeric is caught and left out of all three lists.
		ArrayList<Sku> shopCarSortDatas = new ArrayList<Sku>();
		
		if(shopCarDatas != null && shopCarDatas.size() != 0){
			haveProducts = new ArrayList<Sku>();
			ArrayList<Sku> understockProducts = new ArrayList<Sku>();//库存不足的商品
			ArrayList<Sku> notProducts = new ArrayList<Sku>();//无效的商品
			for (int i = 0; i < shopCarDatas.size(); i++) {
				Sku sku = shopCarDatas.get(i);
				String count = sku.count;//购物车记录的条数
				String stock = sku.stock;//库存
				String shelved = sku.shelved;//上架状态
				if("1".equals(shelved)){//上架
					String stockStatus = sku.stockStatus;//库存状态
					if(WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)){//无货
						notProducts.add(sku);
					}else{
						try {
							if(Integer.parseInt(count)>Integer.parseInt(stock)){//库存不足
								understockProducts.add(sku);
							}else{
								haveProducts.add(sku);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}else{
					// Any shelved value other than "1", including null, puts the SKU in the
					// invalid list.
					if("0".equals(shelved)){//下架
						notProducts.add(sku);
					}else {
						notProducts.add(sku);
					}
				}
			}
			
			//下面的数据顺序不能错
			if (understockProducts != null && understockProducts.size() != 0) {
				shopCarSortDatas.addAll(understockProducts);
			}
			
			if (notProducts != null && notProducts.size() != 0) {
				shopCarSortDatas.addAll(notProducts);
			}
		}
		
		return shopCarSortDatas;
	}
	
	/**
	 * 保存购物车的数据到本地--更新数据方法
	 */
	private void saveCartData2Localtion(boolean isRefushData) {
		// Writes the same "count|price|id,count;" string that loadSkus2UI parses, or "" when the
		// model has no SKUs. Every caller shown here passes false, so the refresh branch does not
		// run.
		if(cartModel != null && cartModel.getSkusList().size() != 0){
			ArrayList<Sku> skusList = cartModel.getSkusList();
			String skusData = "";//保留不线上状态及库存状态的数据
			for (Sku skusMap : skusList) {
				skusData +=  skusMap.id+","+skusMap.count+";";
			}
			
			ShoppingCartContants.putData(cartModel.getTotalCount()+"|"+cartModel.getTotalPrice()+"|"+skusData);
		}else {
			ShoppingCartContants.putData("");
		}
		
		if (isRefushData) {
			skusList4CartSort.clear();
			skusList4CartSort  = null;
			loadSkusFromServer4Cart();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from updateAddress; backing out without a result brings no data.
		if (requestCode == 0 && data != null) {
			// The returned list replaces the old one and the default address is shown again.
			addressList = (ArrayList<HashMap<String,String>>) data.getSerializableExtra("addressList");
			
			loadAddress2UI();
		}
	}
	
	/**
	 * 提交订单
	 */
	private void submitOrder2Server() {
		// Posts the order only with a non-empty address field and at least one valid SKU;
		// otherwise it shows a toast and sends nothing.
		String receiveAddr = tv_receiveAddr.getText().toString();
		if (WarmhomeUtils.isEmpty(receiveAddr)) {//考虑加载地址失败，点击提交订单时若收货地址为空。
			WarmhomeUtils.toast(this.context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_selectReceiveAddress));
		} else {
			HashMap<String,String> hm = new HashMap<String,String>();
			hm.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
			hm.put("shopId", ShoppingCartContants.shop.id);
			hm.put("mobile", WarmhomeContants.userInfo.getLoginName());
			hm.put("remark", et_remark.getText().toString());
			hm.put("receiver", tv_receiver.getText().toString());
			hm.put("receiveTel", tv_receiveTel.getText().toString());
			hm.put("receiveAddr", tv_receiveAddr.getText().toString());
			hm.put("saleAmount", WarmhomeUtils.getDouble2Num(cartModel.getTotalPrice()+""));
			// Locale.US keeps '.' as the decimal mark in the posted fee.
			hm.put("deliveryFee", String.format(Locale.US, "%.2f", deliveryFee));
			if (!WarmhomeUtils.isEmpty(ShoppingCartContants.shop.freeDeliveryAmount)) {
				hm.put("freeDeliveryAmount", WarmhomeUtils.getDouble2Num(ShoppingCartContants.shop.freeDeliveryAmount));
			}
			if (!WarmhomeUtils.isEmpty(cartModel.getCouponId())) {//优惠券Id
				hm.put("couponId", cartModel.getCouponId());
			}
			hm.put("payAmount", WarmhomeUtils.getDouble2Num(cartModel.getPayAmount()+""));
			String skus = "";
			if (skusList4Cart!=null && skusList4Cart.size()>0) {
				
				// Same validity rule as the SKU-status handler, so only countable goods are posted
				// as "id:count" pairs. E.g. SKU 101×2 and SKU 205×1 become "101:2,205:1" once the
				// trailing comma is cut.
				for (Sku s : skusList4Cart) {//应该只取有效的商品
					
					int count = Integer.valueOf(s.count);
					String shelved = s.shelved;
					String stockStatus = s.stockStatus;
					int stock = Integer.valueOf(s.stock);
					if ("1".equals(shelved) && !WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus) && count <= stock) {
						skus += s.id + ":" + s.count + ",";
					}
				}
				if (!WarmhomeUtils.isEmpty(skus)) {
					skus = skus.substring(0, skus.length() - 1);
				}
			}
			if (WarmhomeUtils.isEmpty(skus)) {
				WarmhomeUtils.toast(this.context, WarmhomeUtils.getResourcesString(context, R.string.string_text_shoppingCarIsNull));
				return;
			}
			hm.put("skus", skus);
			
			HttpRequestUtils.postRequest(WarmhomeContants.submitOrder, hm, new LLGOrderSubmitParser(), submitOrderHandler, this.context);
			
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), this.context);
			WarmhomeUtils.setCancelable(false);
		}
	}

	/**
	 * On code "001", orderId and payAmount are read from dataMap and the stored cart is cleared
	 * before navigating; any other code shows the server's msg.
	 */
	Handler submitOrderHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String,Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String )rMap.get("code");
					if ("001".equals(code)) {
						HashMap<String,String> dataMap = (HashMap<String, String>) rMap.get("dataMap");
						String orderId = dataMap.get("orderId");
						LogUtil.d(TAG, "订单生成-成功 id:"+orderId);
						
						clearCartlocationData();
						
						double payAmount = Double.valueOf(dataMap.get("payAmount")) ;
						// A payAmount of 0 goes straight to the order detail; any other amount
						// opens the payment screen.
						if (payAmount == 0) {//代表无需付款，免费订单，跳转到订单详情
							start2OrderDetail(orderId);
						}else {
							//跳转到支付界面
							start2Pay(orderId,payAmount+"");
						}
					}else {
						LogUtil.w(TAG, rMap.get("msg").toString());
						WarmhomeUtils.toast(context, rMap.get("msg").toString());
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context , R.string.string_text_toast_failRequests));
				}
			} else {
				LogUtil.w(TAG, "服务器无响应");
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_text_toast_failRequest));
			}
		}
	};
	
	private void start2OrderDetail(String id) {
		Intent it = new Intent(this.context,OrderDetailActivity.class);
		it.putExtra("orderId", id);
		startActivity(it);
		// Both exits report RESULT_CANCELED with an empty intent before finishing.
		setResult(RESULT_CANCELED,new Intent());
		this.finish();
	}

	private void start2Pay(String id,String payAmount) {
		Intent it = new Intent(this.context,OrderPayActivity.class);
		it.putExtra("orderId", id);
		it.putExtra("payAmount", payAmount);
		startActivity(it);
		setResult(RESULT_CANCELED,new Intent());
		this.finish();
	}

	/**
	 * Saves the cleared model through saveCartData2Localtion, which writes an empty string when
	 * the model has no SKUs left.
	 */
	private void clearCartlocationData() {
		cartModel.clear();
		if (skusList4Cart != null) {
			skusList4Cart.clear();
		}
		saveCartData2Localtion(false);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired: start and resume here, end and pause in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
