/*
 * Shows the shopping cart. It rebuilds the cart from a "count|price|id,count;" string returned by
 * ShoppingCartContants.getData(), asks the server for the current state of those SKUs, and lists
 * them with orderable items first. Totals count only SKUs that are shelved ("1") and not marked as
 * lacking stock. Add, minus and delete change the cartModel totals step by step and write the
 * string back after each change. Checkout first checks the displayed total against the shop's
 * minimum, then fetches the SKU state again, and opens OrderSubmitActivity only if no shelved item
 * asks for more than its stock.
 */
package com.rallaren.owner.view.shequgou;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.ShoppingCartAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PermissionCheckUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.CartModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.model.ProductModel.Sku;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.shequgou.order.OrderSubmitActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for its own buttons and, through the row ids iv_minus4cart, iv_add4cart and
 * tv_delete, for list rows; it is passed to ShoppingCartAdapter in initView.
 */
public class ShoppingCartActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	public static final String TAG=ShoppingCartActivity.class.getSimpleName();
	private Context context;
	private Intent intent;
	/**
	 * onActivityResult matches the literal 1 rather than this field, so changing this value means
	 * changing that case too.
	 */
	public static int
		REQUEST4SUBMITORDER=1;//去结算界面请求码
	//views
	/**清空购物车*/
	private Button btn_shoppingCart_clear;
	/**订单确定*/
	private Button btn_shoppingCart_sure;
	/**购物车商品列表*/
	private ListView lv_shoppingCart;
	/**购物车商品列表适配器*/
	private ShoppingCartAdapter sQGshoppingcartAdapter;

	/**清空购物车对话框*/
	private Dialog clearDialog;
	/**商品数量*/
	private TextView tv_shoppingCart_count;
	/**商品金额*/
	private TextView tv_shoppingCart_totalPrice;
	/**商品信息框*/
	private RelativeLayout rl_shoppingCart_productInfo;
	/**暂无数据框*/
	private RelativeLayout rl_notData;
	//params
	/**屏幕宽度*/
	private int screenWidth;
	/**返回键*/
	protected ImageView back;
	/**网络请求地址*/
	private String url1=null;
	/**商品状态返回对象*/
	private ProductModel productStatusModel;
	/**商品状态返回对象*/
	private ProductModel productStatusModel2;
	/**购物车对象*/
	private CartModel cartModel=new CartModel();
	/**商品的List*/
	private ArrayList<Sku> skusList4Cart;
	/**统计后商品的List*/
	private ArrayList<Sku> skusList4CartSort;
	/**数据请求Handler*/
	private Handler mHandler1,mHandler2;
	/**解析类*/
	private MyParser parser1;
	/**解析类参数*/
	private Type type1;
	/**当前页面数据是否加载完成*/
	private boolean isDataLoaded=false;
	/**区分是从商品详情中进购物车*/
	private int interFlag=0;
	/**商品id号*/
	private String productId="";
	/**加减商品时防止重复操作**/
	private boolean WAITING4ADD=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView runs before super.onCreate, so the views already exist when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_shopping_shoppingcart);
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state, the cart view is not rebuilt and
		// control goes to the inherited startMain instead.
		if(savedInstanceState!=null){
			startMain();
		}else{
			this.context=this;
			initView();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initView(){
		back=(ImageView)findViewById(R.id.back);
		// title is not declared here; it comes from BaseActivity.
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_shoppingCar));
		title.setTextColor(getResources().getColor(R.color.textColorNormal));
		//区分是从商品详情中进购物车
		interFlag=getIntent().getIntExtra("InterFlag", 0);
		// InterFlag 1 means the screen was opened from ProductDetailActivity; productId is kept so
		// that back navigation can reopen that product.
		productId=getIntent().getStringExtra("productId");
		
		// The title bar's right button is reused as the clear button, with a fully transparent
		// background.
		btn_shoppingCart_clear=(Button)findViewById(R.id.btn_titleBar_right);
		btn_shoppingCart_clear.setVisibility(View.VISIBLE);
		btn_shoppingCart_clear.setBackgroundColor(Color.parseColor("#00000000"));
		btn_shoppingCart_clear.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_clear));
		btn_shoppingCart_clear.setOnClickListener(this);

		lv_shoppingCart=(ListView)findViewById(R.id.lv_shoppingCart);
		screenWidth=WarmhomeUtils.getScreenWidth(context);

		rl_shoppingCart_productInfo=(RelativeLayout)findViewById(R.id.rl_shoppingCart_productInfo);
		LayoutParams param1=(LayoutParams) rl_shoppingCart_productInfo.getLayoutParams();
		// Integer division splits the bottom bar, for example on a 1080 px screen: 360*2 = 720 for
		// the info box and 360 for the settle button.
		param1.width=(screenWidth/3)*2;
		rl_shoppingCart_productInfo.setLayoutParams(param1);
		
		tv_shoppingCart_count=(TextView)findViewById(R.id.tv_shoppingCart_count);
		tv_shoppingCart_totalPrice=(TextView)findViewById(R.id.tv_shoppingCart_totalPrice);

		btn_shoppingCart_sure=(Button)findViewById(R.id.btn_shoppingCart_sure);
		btn_shoppingCart_sure.setOnClickListener(this);
		LayoutParams param2=(LayoutParams) btn_shoppingCart_sure.getLayoutParams();
		param2.width=screenWidth/3;
		btn_shoppingCart_sure.setLayoutParams(param2);

		rl_notData=(RelativeLayout)findViewById(R.id.rl_notData);
		
		// The screen starts in the empty state; loadCartDataFromLocaltion switches to the list
		// only when stored SKUs exist.
		rl_notData.setVisibility(View.VISIBLE);
		lv_shoppingCart.setVisibility(View.GONE);

		// Both server requests use this URL and this parser, and each yields a ProductModel under
		// the "data" key.
		url1=WarmhomeContants.url_querySkuStatus;
		type1=new TypeToken<ProductModel>() {}.getType();
		parser1=new MyParserImpl(type1);
		
		// The adapter is created once and later given skusList4CartSort through setDatas.
		if(sQGshoppingcartAdapter==null){
			sQGshoppingcartAdapter=new ShoppingCartAdapter(context,this);
			lv_shoppingCart.setAdapter(sQGshoppingcartAdapter);
		}
		
		//返回
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back from a cart opened out of product details reopens that product with
				// InterFlag 0, so the detail screen does not treat itself as entered from the
				// cart.
				if(interFlag==1){
					intent=new Intent(context, ProductDetailActivity.class);
					intent.putExtra("productId", productId);
					intent.putExtra("InterFlag", 0);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}
		});
		
		// Runs last so that every view and the parser are ready before the request is sent.
		loadCartDataFromLocaltion();
	}

	/**
	 * <p>Title:loadCartDataFromLocaltion<p>
	 * <p>Description:从本地加载购物车里面信息<p>
	 * @param 
	 * @return void
	 * @throws
	 */
	private void loadCartDataFromLocaltion(){
		// The stored string has the form written by saveCartData2Localtion, for example
		// "3|25.5|a1,2;b2,1;" for three items costing 25.5.
		String data=(String) ShoppingCartContants.getData();
		if(!WarmhomeUtils.isEmpty(data)){
			// Splitting "3|25.5|a1,2;b2,1;" gives three parts. The later split on ";" drops the
			// trailing empty piece, leaving "a1,2" and "b2,1".
			String[] cartData=data.split("\\|");
			cartModel.setTotalCount(Integer.valueOf(cartData[0]));
			cartModel.setTotalPrice(Double.valueOf(cartData[1]));
			// A string with only the totals and no SKU part leaves the cart shown as empty,
			// although those stored totals are still displayed below.
			if(cartData.length>2){
				ArrayList<Sku> skusList=new ArrayList<Sku>();
				String[] skuss=cartData[2].split(";");
				for (String s:skuss) {
					String[] temp=s.split(",");
					Sku skusMap=new Sku();
					skusMap.id=temp[0];
					skusMap.count=temp[1];
					skusList.add(skusMap);
				}
				cartModel.getSkusList().addAll(skusList);
				rl_notData.setVisibility(View.GONE);
				lv_shoppingCart.setVisibility(View.VISIBLE);
				// The item click listener is attached only when there are rows to click.
				lv_shoppingCart.setOnItemClickListener(this);
				loadSkusFromServer4Cart();
			}else{
				rl_notData.setVisibility(View.VISIBLE);
				lv_shoppingCart.setVisibility(View.GONE);
			}
		}else{
			rl_notData.setVisibility(View.VISIBLE);
			lv_shoppingCart.setVisibility(View.GONE);
		}

		// The stored totals are shown at once; the server handler later replaces them with totals
		// recomputed from current prices.
		if (cartModel.getTotalCount()>0) {
			tv_shoppingCart_count.setVisibility(View.VISIBLE);
			tv_shoppingCart_count.setText(cartModel.getTotalCount()+"");
		}else{
			tv_shoppingCart_count.setText("0");
			tv_shoppingCart_count.setVisibility(View.INVISIBLE);
		}
		tv_shoppingCart_totalPrice.setText(WarmhomeUtils.getDouble2Num(cartModel.getTotalPrice()+""));
	}
	/**
	 * <p>Title:loadSkusFromServer4Cart<p>
	 * <p>Description:获取购物车商品数据<p>
	 * @param
	 * @return void
	 * @throws
	 */
	private void loadSkusFromServer4Cart(){
		// Handler() binds to the calling thread's Looper, which is the main thread here, so the UI
		// updates below run there.
		mHandler1=new Handler(){
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rMap=(Map<String, Object>) msg.obj;
				if(rMap!=null){
					productStatusModel=(ProductModel) rMap.get("data");
					if(productStatusModel!=null&&!WarmhomeUtils.isEmpty(productStatusModel.getCode())){
						// The code "001" is the only success case; any other code is just logged
						// and the list stays unfilled.
						if("001".equals(productStatusModel.getCode())){
							skusList4Cart=productStatusModel.getSkus();
							//放到购物车实体对象中
							Double totalPrice=0.0;
							int totalCount=0;
							//商品上下架状态
							String shelved="";
							//商品库存状态
							String stockStatus="";
							//商品的数量
							int count;
							//现在商品的价格
							double salePrice;
							//商品id号
							String id="";
							// For each returned SKU, the loop finds the cart entry with the same
							// id. For example, salePrice "12.5" with a cart count of "2" adds 2 to
							// the count and 25.0 to the price when the SKU is orderable.
							for(Sku sku:skusList4Cart){
								shelved=sku.shelved;
								stockStatus=sku.stockStatus;
								salePrice=Double.valueOf(sku.salePrice);
								id=sku.id;
								//获取购物车中选择商品的数量
								for(Sku sku2:cartModel.getSkusList()){
									if(id.equals(sku2.id)){
										 count=Integer.valueOf(sku2.count);
										 // Only shelved SKUs that are not marked as lacking stock
										 // go into the totals. Other SKUs are still merged and
										 // listed, but they are not charged.
										 if("1".equals(shelved)&&!WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)){
											 totalCount=totalCount+count;
											 totalPrice=totalPrice+salePrice*count;
										 }
										sku2.name=sku.name;
										sku2.shelved=sku.shelved;
										sku2.stock=sku.stock;
										sku2.stockStatus=sku.stockStatus;
										sku2.origPrice=sku.origPrice;
										sku2.salePrice=sku.salePrice;
										// The cart's own Sku object replaces the server one in the
										// list, so the rows shown later are the same objects that
										// saveCartData2Localtion writes; this lets row edits to
										// count reach storage.
										skusList4Cart.set(skusList4Cart.indexOf(sku),sku2);
										break;
									}
								}
							}
							if (totalCount>0) {
								tv_shoppingCart_count.setVisibility(View.VISIBLE);
								tv_shoppingCart_count.setText(totalCount+"");
							}else{
								tv_shoppingCart_count.setText("0");
								tv_shoppingCart_count.setVisibility(View.INVISIBLE);
							}
							tv_shoppingCart_totalPrice.setText(WarmhomeUtils.getDouble2Num(totalPrice+""));
							cartModel.setTotalCount(totalCount);
							// The stored total is rounded through getDouble2Num, so it matches the
							// text shown on screen.
							cartModel.setTotalPrice(Double.valueOf(WarmhomeUtils.getDouble2Num(totalPrice+"")));
							//对商品的状态进行排序
							skusList4CartSort=shopCarSort(skusList4Cart);
							if(skusList4CartSort!=null&&skusList4CartSort.size()!=0){
								sQGshoppingcartAdapter.setDatas(skusList4CartSort);
								sQGshoppingcartAdapter.notifyDataSetChanged();
								//保存数据到本地
								saveCartData2Localtion();
							}
							if(skusList4Cart!=null){
								skusList4Cart.clear();
							}
						}else{
							LogUtil.w(TAG, productStatusModel.getMsg());
						}
					}else{
						LogUtil.w(TAG, "服务器返回code为空");
					}
				}else{
					LogUtil.w(TAG, "服务器无响应");
				}
				// The dialog is closed and isDataLoaded is set on every outcome, including
				// failures, so the clear button is no longer held back.
				WarmhomeUtils.cancelDialog();
				isDataLoaded=true;
			}
		};
		HashMap<String, String> pMap=new HashMap<String, String>();
		String skuIds="";
		// Ids are joined with a trailing comma, for example "a1,b2,", and the substring call cuts
		// off the last character to send "a1,b2".
		for(Sku hm:cartModel.getSkusList()){
			skuIds=skuIds+hm.id+",";
		}
		pMap.put("skuIds", skuIds.substring(0,skuIds.length()-1));
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(url1, pMap, parser1, mHandler1,null);
	}
	/**
	 * <p>Title:loadSkusFromServer4SubmitOrder<p>
	 * <p>Description:获取点击去结算后商品数据<p>
	 * @param 
	 * @return void
	 * @throws
	 */
	private void loadSkusFromServer4SubmitOrder(){
		// Used only for checkout. It repeats the request so that stock is checked against current
		// server values instead of those loaded when the screen opened.
		mHandler2=new Handler(){
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rMap=(Map<String, Object>) msg.obj;
				if(rMap!=null){
					productStatusModel2=(ProductModel) rMap.get("data");
					if(productStatusModel2!=null&&!WarmhomeUtils.isEmpty(productStatusModel2.getCode())){
						if("001".equals(productStatusModel2.getCode())){
							ArrayList<Sku> skusList=productStatusModel2.getSkus();
							//商品库存
							int stock=0;
							//商品的数量
							int count=0;
							//商品上架状态
							String shelved="";
							//商品id号
							String id="";
							for(Sku hm:skusList){
								stock=Integer.valueOf(hm.stock);
								shelved=hm.shelved;
								id=hm.id;
								for (Sku hm2:cartModel.getSkusList()) {
									if(id.equals(hm2.id)){
										count=Integer.valueOf(hm2.count);
										// A shelved SKU with a cart count of 4 and a stock of 3
										// stops checkout with a toast and returns before
										// navigation. Unshelved SKUs are not checked here.
										if("1".equals(shelved)&&count>stock){
											WarmhomeUtils.cancelDialog();
											WarmhomeUtils.toast(context,ShoppingCartContants.TIP_OUTSTOCK4SUBMIT);
											return;
										}
										break;
									}
								}
							}
							// Reached only when no shelved SKU asks for more than its stock. The
							// result comes back to onActivityResult under REQUEST4SUBMITORDER.
							intent=new Intent(context,OrderSubmitActivity.class);
							// The shop's deliveryPeriod string is parsed to an int before it is
							// passed on.
							intent.putExtra("deliveryPeriod", Integer.valueOf(ShoppingCartContants.shop.deliveryPeriod).intValue());
							ShoppingCartActivity.this.startActivityForResult(intent, REQUEST4SUBMITORDER);
						}else{
							WarmhomeUtils.cancelDialog();
							WarmhomeUtils.toast(context, productStatusModel2.getMsg());
							LogUtil.w(TAG, productStatusModel2.getMsg());
						}
					}else{
						LogUtil.w(TAG, "服务器返回code为空");
						WarmhomeUtils.cancelDialog();
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
					}
				}else{
					WarmhomeUtils.cancelDialog();
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
					LogUtil.w(TAG, "服务器无响应");
				}
			}
		};
		HashMap<String, String> pMap=new HashMap<String, String>();
		String skuIds="";
		for (Sku hm: cartModel.getSkusList()) {
			skuIds=skuIds+hm.id+",";
		}
		pMap.put("skuIds", skuIds.substring(0,skuIds.length()-1));
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(url1, pMap, parser1, mHandler2,null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shoppingCart_sure://结算
			// For a user who is not registered, this branch does nothing further here.
			final boolean isRegister=PermissionCheckUtil.checkIsRegister(context);
			if(isRegister){
				// The total is read back from the displayed text, which holds the value formatted
				// by getDouble2Num, not from cartModel.
				Double money=Double.valueOf(tv_shoppingCart_totalPrice.getText().toString());
				Double least=Double.valueOf(ShoppingCartContants.shop.deliveryAmount);//两个数字比大小
				// The Double is unboxed for these comparisons; a zero total means nothing in the
				// cart can be ordered.
				if(money==0){
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_notShoppingProduct));
				}else if(money<least){
					// For example, with a displayed total of 30.00 and a deliveryAmount of 39, the
					// toast shows the formatted minimum followed by the reminder text, and
					// checkout does not start.
					WarmhomeUtils.toast(context, WarmhomeUtils.getDouble2Num(least+"")+WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sendPriceRemind));
				}else{
					//友盟统计
					UMengAnalyticsUtils.statisticsEventCount1(context,25);
					// Checkout goes on only after the fresh stock check in
					// loadSkusFromServer4SubmitOrder succeeds.
					loadSkusFromServer4SubmitOrder();//获取商品最新的价格
				}
			}
		break;
		case R.id.btn_titleBar_right://清空
			// Clearing waits for the server load, so it cannot race the handler that rebuilds the
			// list and totals.
			if(isDataLoaded){//当数据加载完毕后方可进行下列操作
				if(cartModel!=null&&cartModel.getTotalCount()>0){
					//友盟统计
					UMengAnalyticsUtils.statisticsEventCount1(context,24);
					clearDialog();
				}
			}
		break;
		case R.id.iv_minus4cart://减少
			// The view tag holds the row position as text; it indexes skusList4CartSort, not
			// cartModel's list.
			minus4CartSkus((int)(Integer.valueOf(v.getTag().toString())));
		break;
		case R.id.iv_add4cart://添加
			add4CartSkus((int)(Integer.valueOf(v.getTag().toString())));
		break;
		case R.id.tv_delete://删除商品
			deleteFromCart((int)(Integer.valueOf(v.getTag().toString())));
		break;
		default:
		break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
			case R.id.lv_shoppingCart:
				intent=new Intent(context, ProductDetailActivity.class);
				// The position maps into the sorted list the adapter displays. This activity
				// finishes, and the detail screen is expected to return here.
				intent.putExtra("productId", skusList4CartSort.get(position).id);
				intent.putExtra("InterFlag", 1);
				startActivity(intent);
				finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same route as the title bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(interFlag==1){
				intent=new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productId", productId);
				intent.putExtra("InterFlag", 0);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			// Returning true consumes the event, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void clearDialog() {
		// The dialog is built once and then reused on later clear requests.
		if(clearDialog==null){
			clearDialog=new Dialog(context,R.style.MyDialog);
			clearDialog.setContentView(R.layout.layout_dialog_choosetime);
			LinearLayout ll_exit=(LinearLayout) clearDialog.findViewById(R.id.ll_exit);
			LinearLayout ll_time=(LinearLayout) clearDialog.findViewById(R.id.ll_time);
			ll_exit.setVisibility(View.VISIBLE);
			// The layout is shared with a time picker; only the exit confirmation section is shown
			// here.
			ll_time.setVisibility(View.GONE);
			Button bt_sure=(Button) clearDialog.findViewById(R.id.bt_sure);
			Button bt_cancel=(Button) clearDialog.findViewById(R.id.bt_cancel);
			TextView tv_content=(TextView) clearDialog.findViewById(R.id.tv_content);
			tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_isMindRemind));
			
			bt_sure.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_sure));
			bt_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clearDialog.dismiss();
					// Confirming empties the model, the list and storage in one step.
					clearCartLocationData();
				}
			});
			bt_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clearDialog.dismiss();
				}
			});
		}
		clearDialog.show();
	}
	
	/**
	 * <p>Title:clearCartLocationData<p>
	 * <p>Description:清空购物车数据<p>
	 * @param
	 * @return void
	 * @throws
	 */
	private void clearCartLocationData(){
		// The model is emptied before saving, so saveCartData2Localtion takes its empty branch and
		// stores "".
		cartModel.clear();
		if(skusList4CartSort!=null){
			skusList4CartSort.clear();
		}
		tv_shoppingCart_count.setText("0");
		tv_shoppingCart_count.setVisibility(View.INVISIBLE);
		tv_shoppingCart_totalPrice.setText("0.00");
		saveCartData2Localtion();
		rl_notData.setVisibility(View.VISIBLE);
		lv_shoppingCart.setVisibility(View.GONE);
	}
	
	/**
	 * <p>Title:shopCarSort<p>
	 * <p>Description:购物车商品统计（库存不足，暂无商品排在后面）<p>
	 * @param shopCarDatas
	 * @return ArrayList<Sku>
	 * @throws
	 */
	private ArrayList<Sku> shopCarSort(ArrayList<Sku> shopCarDatas){
		// Splits items into three groups and joins them in this order: orderable, over stock
		// (count above stock), and unavailable (lacking stock, unshelved, or with any other
		// shelved value). Items keep their relative order within each group.
		ArrayList<Sku> shopCarSortDatas=new ArrayList<Sku>();
		if(shopCarDatas!=null&&shopCarDatas.size()!=0){
			//状态正常的商品
			ArrayList<Sku> haveProducts=new ArrayList<Sku>();
			//库存不足的商品
			ArrayList<Sku> understockProducts=new ArrayList<Sku>();
			//暂无库存的商品
			ArrayList<Sku> notProducts=new ArrayList<Sku>();
			Sku hm;
			//商品的数量
			String count;
			//商品的库存
			String stock;
			//商品上下架状态
			String shelved;
			for(int i=0;i<shopCarDatas.size();i++){
				hm=shopCarDatas.get(i);
				count=hm.count;
				stock=hm.stock;
				shelved=hm.shelved;
				if("1".equals(shelved)){//该商品上架
					//商品库存状态
					String stockStatus=hm.stockStatus;
					if(WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)){//商品暂无
						notProducts.add(hm);
					}else{//商品有库存
						//是否库存不足
						try{
							// For example, count "5" with stock "3" goes to the over-stock group,
							// and count "3" with stock "3" stays orderable.
							if(Integer.parseInt(count)>Integer.parseInt(stock)){//库存不足
								understockProducts.add(hm);
							}else{
								haveProducts.add(hm);
							}
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
					}
				}else if("0".equals(shelved)){//该商品已经被下架
					notProducts.add(hm);
				}else{//商品上架状态异常
					notProducts.add(hm);
				}
			}
			// The groups are always non-null here, so only the size check decides whether anything
			// is added.
			if(haveProducts!=null&&haveProducts.size()!=0){
				shopCarSortDatas.addAll(haveProducts);
			}
			if(understockProducts!=null&&understockProducts.size()!=0){
				shopCarSortDatas.addAll(understockProducts);
			}
			if(notProducts!=null&&notProducts.size()!=0){
				shopCarSortDatas.addAll(notProducts);
			}
		}
		return shopCarSortDatas;
	}
	
	/**
	 * <p>Title:saveCartData2Localtion<p>
	 * <p>Description:保存购物车数据<p>
	 * @param
	 * @return void
	 * @throws
	 */
	private void saveCartData2Localtion(){
		// An empty SKU list saves "", which loadCartDataFromLocaltion reads as an empty cart.
		if(cartModel!=null&&cartModel.getSkusList().size()!=0){
			ArrayList<Sku> skusList=cartModel.getSkusList();
			String skusData="";
			for (Sku skusMap : skusList) {
				skusData+=skusMap.id+","+skusMap.count+";";
			}
			// Writes the same "count|price|id,count;" form that loadCartDataFromLocaltion parses,
			// ending with a ";" after every SKU.
			ShoppingCartContants.putData(cartModel.getTotalCount()+"|"+cartModel.getTotalPrice()+"|"+skusData);
		}else{
			ShoppingCartContants.putData("");
		}
	}
	
	/**
	 * <p>Title:add4CartSkus<p>
	 * <p>Description:购物车商品数量增加<p>
	 * @param position
	 * @return void
	 * @throws
	 */
	private void add4CartSkus(int position){
		// The flag blocks overlapping add and minus calls; each path below resets it before
		// returning.
		if(!WAITING4ADD){
			WAITING4ADD=true;
		}else{
			return;
		}
		//增加数量的商品
		Sku hm=skusList4CartSort.get(position);
		// The currency sign resource is stripped from salePrice before it is parsed to a Double.
		Double salePrice=Double.valueOf(hm.salePrice.replace(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
		String count=hm.count;
		Integer stock=Integer.valueOf(hm.stock);
		Integer countn=Integer.valueOf(count)+1;
		// For example, a count of "2" with a stock of "3" becomes 3; the next tap would give 4,
		// which is above 3, so a toast is shown and nothing changes.
		if(countn>stock){
			WAITING4ADD=false;
			WarmhomeUtils.toast(context, ShoppingCartContants.TIP_OUTSTOCK4ADD);
		}else{
			//添加数据
			hm.count=(countn)+"";
			//更新显示
			tv_shoppingCart_count.setVisibility(View.VISIBLE);
			// The display is computed from the old totals plus one unit before the model is
			// updated below, so both show the same values.
			tv_shoppingCart_count.setText((cartModel.getTotalCount()+1)+"");
			tv_shoppingCart_totalPrice.setText(WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice()+salePrice)+""));
			sQGshoppingcartAdapter.notifyDataSetChanged();
					
			cartModel.setTotalCount(cartModel.getTotalCount()+1);
			cartModel.setTotalPrice(Double.valueOf(WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice()+salePrice)+"")));
			//缓存购物车数据
			saveCartData2Localtion();
			WAITING4ADD=false;
		}
	}
	
	/**
	 * <p>Title:minus4CartSkus<p>
	 * <p>Description:购物车商品数量减少<p>
	 * @param position
	 * @return void
	 * @throws
	 */
	private void minus4CartSkus(int position){
		// The same flag as in add4CartSkus, so an add and a minus cannot overlap.
		if(!WAITING4ADD){
			WAITING4ADD=true;
		}else{
			return;
		}
		//减少数量的商品
		Sku hm=skusList4CartSort.get(position);
		Double salePrice=Double.valueOf(hm.salePrice.replace(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
		int count=Integer.valueOf(hm.count);
		//减少数据
		count--;
		hm.count=count+"";//用于显示
		// When the count reaches 0, the Sku is removed from both the displayed list and
		// cartModel's list, so it is not saved.
		if(count<1){//删除商品
			skusList4CartSort.remove(position);
			cartModel.getSkusList().remove(hm);
		}
		
		// The count label hides itself once the total would reach 0.
		if (cartModel.getTotalCount()-1>0) {
			tv_shoppingCart_count.setVisibility(View.VISIBLE);
			tv_shoppingCart_count.setText((cartModel.getTotalCount()-1)+"");
		}else{
			tv_shoppingCart_count.setText("0");
			tv_shoppingCart_count.setVisibility(View.INVISIBLE);
		}
		tv_shoppingCart_totalPrice.setText(WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice()-salePrice)+""));
		sQGshoppingcartAdapter.notifyDataSetChanged();
		
		cartModel.setTotalCount(cartModel.getTotalCount()-1);
		cartModel.setTotalPrice(Double.valueOf(WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice()-salePrice)+"")));
		//缓存购物车数据
		saveCartData2Localtion();
		WAITING4ADD=false;
	}
	
	/**
	 * <p>Title:deleteFromCart<p>
	 * <p>Description:购物车商品删除<p>
	 * @param position
	 * @return void
	 * @throws
	 */
	private void deleteFromCart(int position){
		// Removes the row and, only for an item that was counted in the totals, subtracts its
		// count and count*salePrice. For example, count 2 at 12.5 takes off 2 and 25.0.
		Sku hm=skusList4CartSort.get(position);
		skusList4CartSort.remove(position);
		//计入合计的商品，从合计中减去
		if("1".equals(hm.shelved)&&!WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(hm.stockStatus)){
			int count=Integer.valueOf(hm.count);
			cartModel.setTotalCount(cartModel.getTotalCount()-count);
			cartModel.setTotalPrice(Double.valueOf(WarmhomeUtils.getDouble2Num((cartModel.getTotalPrice()-Double.valueOf(hm.salePrice)*count)+"")));
			tv_shoppingCart_count.setText(cartModel.getTotalCount()+"");
			tv_shoppingCart_count.setVisibility(cartModel.getTotalCount()>0?View.VISIBLE:View.INVISIBLE);
			tv_shoppingCart_totalPrice.setText(WarmhomeUtils.getDouble2Num(cartModel.getTotalPrice()+""));
		}
		hm.count="";
		cartModel.getSkusList().remove(hm);
		sQGshoppingcartAdapter.notifyDataSetChanged();
		saveCartData2Localtion();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Case 1 is REQUEST4SUBMITORDER.
		case 1://商品结算返回时执行
			if(data==null){
				//清除缓存商品数据
				cartModel.clear();
				loadCartDataFromLocaltion();//重新加载数据
			}else{
				//清除缓存商品数据
				clearCartLocationData();
				this.finish();
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
