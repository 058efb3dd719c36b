/*
 * Shows one shop order, fetched from the server by the orderId extra, and lets the user act on it.
 * onCreate builds the views; loadFromServer then posts the id, and mHandler1 hands the parsed
 * order to loadData2UI on the main thread. loadData2UI fills the text fields and turns status,
 * refundStatus and, for finished orders, commented into up to four buttons, storing an action code
 * for each in button0Click to button3Click. onClick passes a press through buttonClick using that
 * stored code; cancel, confirm-receipt and delete go through a confirmation dialog and
 * operation4Detail, whose operationHandler either reloads the order or, after a delete, leaves via
 * back(). Refund and comment screens are started for a result, and a non-null result triggers a
 * reload.
 */
package com.rallaren.owner.view.shequgou.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.SQGOrderDetailSkusListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.OrderListModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.LLGOrderApplyAliPayParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.groupbuy.GroupDetailActivity;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.shequgou.ProductDetailActivity;
import com.rallaren.owner.view.shequgou.ShoppingActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Used as the log tag and as the page name sent to MobclickAgent in onResume and onPause.
	 */
	public static String TAG = OrderDetailActivity.class.getSimpleName();
	private Context context;
	/**
	 * Shared by the shop, product and group navigation paths; each path overwrites it before
	 * starting an activity.
	 */
	private Intent intent;
	/**
	 * Endpoint for the detail query, assigned in initView and reused by every loadFromServer call,
	 * including retries from tv_fail.
	 */
	private String url1 = null;
	/**
	 * Parses the query response into an OrderListModel using type1; it is built once in initView
	 * and reused for each request.
	 */
	private MyParser parser1;
	private Type type1;
	/**
	 * Replaced with a new Handler on every loadFromServer call, so each request's result goes to
	 * the handler created for it.
	 */
	private Handler mHandler1;
	/**
	 * Most recent parsed detail response; only its code, msg and order are read.
	 */
	private OrderListModel orderModel;
	/**
	 * Read once from the launching intent and sent as the "orderId" parameter by every request
	 * this screen makes: query, cancel, confirm receipt and delete.
	 */
	private String orderId;
	private WarmhomeListView lv_myskus;
	/**
	 * Kept so onItemClick can map a list position to its sku id; it stays null until a successful
	 * load returns skus.
	 */
	private ArrayList<ProductModel.Sku> skus;
	private SQGOrderDetailSkusListAdapter sQGOrderSkusListAdapter;
	private TextView tv_totalcount, tv_totalsale, tv_bn, tv_presetTime,
			tv_createTime, tv_payMode, tv_payTime, tv_deliveryTime,
			tv_completeTime, tv_notice, tv_remark, tv_couponAmount, tv_callAgent,
			tv_deliveryFee, tv_shopname;
	private RelativeLayout rl_couponAmount;
	private TextView tv_status, tv_statusTip, tv_button0, tv_button1,
			tv_button2, tv_button3, tv_receiver, tv_receiveTel, tv_receiveAddr;
	private ImageView iv_me_inter;
	private ScrollView sl_mid;
	private TextView tv_fail;
	// 我的订单
	private OrderListModel.Order myOrder;
	// 订单类型
	private String orderType = "1";
	/**
	 * Reset to 0 at the start of every onClick and set to 1 only by the delete action.
	 * operationHandler reads it after a successful request to decide between leaving and
	 * reloading, and dialog() reads it for value 2.
	 */
	private int type = 0; // 0:初始状态；1::调用删除操作； 2：拨打电话
	private Dialog dialog;
	/**
	 * Each holds one WarmhomeContants.LLG_ORDER_CLICK_* action for the matching tv_button.
	 * loadData2UI writes only the codes of the buttons it shows, so a hidden button may keep an
	 * older code, but it cannot be clicked while hidden.
	 */
	private int button0Click, button1Click, button2Click, button3Click;
	/**
	 * Request codes for the comment and refund screens; onActivityResult matches on them to decide
	 * whether to reload.
	 */
	public final static int REQUESTCODE_COMMENT = 10001;
	public final static int REQUESTCODE_REFUND = 10002;

	// 订单状态
	String status = "";
	/**
	 * Copied from the order in loadData2UI. "0" selects the not-yet-commented button sets, "1" or
	 * "2" shows the comment section, and back() returns it to the caller.
	 */
	String commented = "";
	/**
	 * Copied from the order; passed to OrderPayActivity and shown, formatted, as the order total.
	 */
	private String payAmount;

	// 评价的截图
	private RelativeLayout rl_comment;
	private ImageView iv_score1, iv_score2, iv_score3, iv_score4, iv_score5;
	private TextView tv_cremark, tv_cremark_des;
	private LinearLayout ll_pic, ll_problems;
	private ImageView imageView1, imageView2, imageView3;
	private ImageView iv_problems1, iv_problems2, iv_problems3;
	private TextView tv_problems1, tv_problems2, tv_problems3;
	// 商家回复消息
	private TextView tv_orderDetail_merchantReplyInfo;

	/**
	 * Pixel size of the comment thumbnails, used to build the size suffix of each image URL in
	 * showCommentDetail.
	 */
	private int picWidth;

	/**
	 * Chooses between a full load and a jump to the main screen, depending on whether the activity
	 * is being recreated from saved state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shequgou2_orderdetail);
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system is recreating this activity; instead of rebuilding
		// the order from an unknown state, it hands control to startMain().
		if (savedInstanceState != null) {
			startMain(); // app重启切换至主界面
		} else {
			initView();
			loadFromServer();
		}
	}

	/**
	 * Binds every view, wires the click listeners, hides the content until data arrives, and
	 * prepares the query endpoint and parser. It must run before loadFromServer, which relies on
	 * url1, parser1 and the adapter set up here.
	 */
	private void initView() {
		// A missing extra leaves orderId null, and that null is then sent as the request
		// parameter.
		orderId = getIntent().getStringExtra("orderId");
		// Registers this screen with the app-wide activity list held by WarmhomeApp.
		WarmhomeApp.getInstance().addActivity(this);
		context = OrderDetailActivity.this;
		// title and back are not declared here and come from BaseActivity, which is why its
		// onCreate must already have run.
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_orderDetails));
		tv_status = (TextView) findViewById(R.id.tv_status);// 状态
		tv_statusTip = (TextView) findViewById(R.id.tv_statusTip);// 状态提示信息
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);// 收货人
		tv_receiveTel = (TextView) findViewById(R.id.tv_receiveTel);// 收货电话
		tv_receiveAddr = (TextView) findViewById(R.id.tv_receiveAddr);// 收货人地址
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);// 商铺名称
		iv_me_inter = (ImageView) findViewById(R.id.iv_me_inter);// 进入商铺的按钮
		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);// 商品总数量
		tv_totalsale = (TextView) findViewById(R.id.tv_totalsale);// 订单总额
		tv_bn = (TextView) findViewById(R.id.tv_bn);// 订单号
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);// 提交订单时间
		tv_payMode = (TextView) findViewById(R.id.tv_payMode);// 支付方式
		tv_payTime = (TextView) findViewById(R.id.tv_payTime);// 支付时间
		tv_deliveryTime = (TextView) findViewById(R.id.tv_deliveryTime);// 配送订单时间
		tv_completeTime = (TextView) findViewById(R.id.tv_completeTime);// 完成订单时间
		tv_presetTime = (TextView) findViewById(R.id.tv_presetTime);// 预约配送时间
		tv_remark = (TextView) findViewById(R.id.tv_remark);// 订单备注
		tv_notice = (TextView) findViewById(R.id.tv_notice);// 消费者须知
		tv_fail = (TextView) findViewById(R.id.tv_fail);
		tv_deliveryFee = (TextView) findViewById(R.id.tv_deliveryFee);
		tv_couponAmount = (TextView) findViewById(R.id.tv_couponAmount);
		rl_couponAmount = (RelativeLayout) findViewById(R.id.rl_couponAmount);
		tv_callAgent = (TextView) findViewById(R.id.tv_callAgent);
		// 隐藏配送费
		tv_deliveryFee.setVisibility(View.GONE);

		tv_button0 = (TextView) findViewById(R.id.tv_button0);
		tv_button1 = (TextView) findViewById(R.id.tv_button1);
		tv_button2 = (TextView) findViewById(R.id.tv_button2);
		tv_button3 = (TextView) findViewById(R.id.tv_button3);
		tv_fail.setOnClickListener(this);
		tv_button0.setOnClickListener(this);
		tv_button1.setOnClickListener(this);
		tv_button2.setOnClickListener(this);
		tv_button3.setOnClickListener(this);
		tv_callAgent.setOnClickListener(this);
		tv_shopname.setOnClickListener(this);
		lv_myskus = (WarmhomeListView) findViewById(R.id.lv_myskus);// 商品信息列表
		// The adapter starts empty and is filled in mHandler1 after a successful load, together
		// with the order status and type.
		sQGOrderSkusListAdapter = new SQGOrderDetailSkusListAdapter(context);
		lv_myskus.setAdapter(sQGOrderSkusListAdapter);
		sl_mid = (ScrollView) findViewById(R.id.sl_mid);// scrollview.

		// Neither the content nor the failure text is visible until the first response decides
		// which to show.
		sl_mid.setVisibility(View.GONE);
		tv_fail.setVisibility(View.GONE);
		tv_fail.setOnClickListener(this);
		back.setOnClickListener(this);
		// Item taps open the product or group screen depending on orderType; see onItemClick.
		lv_myskus.setOnItemClickListener(this);

		// 初始化评价信息和截图内容
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		// Shown later only when commented is "1" or "2".
		rl_comment.setVisibility(View.GONE);
		iv_score1 = (ImageView) findViewById(R.id.iv_score1);
		iv_score2 = (ImageView) findViewById(R.id.iv_score2);
		iv_score3 = (ImageView) findViewById(R.id.iv_score3);
		iv_score4 = (ImageView) findViewById(R.id.iv_score4);
		iv_score5 = (ImageView) findViewById(R.id.iv_score5);
		tv_cremark = (TextView) findViewById(R.id.tv_cremark);
		tv_cremark_des = (TextView) findViewById(R.id.tv_cremark_des);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		ll_problems = (LinearLayout) findViewById(R.id.ll_problems);
		iv_problems1 = (ImageView) findViewById(R.id.iv_problems1);
		iv_problems2 = (ImageView) findViewById(R.id.iv_problems2);
		iv_problems3 = (ImageView) findViewById(R.id.iv_problems3);
		tv_problems1 = (TextView) findViewById(R.id.tv_problems1);
		tv_problems2 = (TextView) findViewById(R.id.tv_problems2);
		tv_problems3 = (TextView) findViewById(R.id.tv_problems3);

		// 商家回复
		tv_orderDetail_merchantReplyInfo = (TextView) findViewById(R.id.tv_orderDetail_merchantReplyInfo);

		// 评价图片尺寸
		picWidth = WarmhomeUtils.dip2px(context, 70);
		// Endpoint, result type and parser are created once here and shared by every later detail
		// reload.
		url1 = WarmhomeContants.queryOrder;
		type1 = new TypeToken<OrderListModel>() {
		}.getType();
		parser1 = new MyParserImpl(type1);
	}

	// 从服务器获取数据
	private void loadFromServer() {
		// Sends the detail query and shows a blocking loading dialog; the response arrives in the
		// Handler created here. Called at start-up, from the tv_fail retry, after a successful
		// cancel or confirm, and when the comment or refund screen returns data.
		mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loading dialog is closed first, so it goes away on success and on every
				// failure path alike.
				WarmhomeUtils.cancelDialog();
				// msg.obj is expected to be a map whose "data" entry holds the parsed
				// OrderListModel; a null map means the server gave no response.
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap != null) {
					orderModel = (OrderListModel) rMap.get("data");
					if (orderModel != null
							&& !WarmhomeUtils.isEmpty(orderModel.getCode())) {
						// "001" is the only code treated as success; any other code hides the
						// content and shows the server's msg in a toast and in the log.
						if ("001".equals(orderModel
								.getCode())) {
							myOrder = orderModel.getOrder();
							// With a null order the content is still made visible, but no field is
							// filled in.
							if (myOrder != null) {
								// 订单类型
								orderType = myOrder.type;
								loadData2UI(myOrder);
								skus = myOrder.skus;
								if (skus != null) {
									// The adapter receives the status before the data so that the
									// rows it builds after notifyDataSetChanged can depend on it.
									sQGOrderSkusListAdapter.setStatus(myOrder.status);
									sQGOrderSkusListAdapter.setDatas(skus, orderType);
									sQGOrderSkusListAdapter.notifyDataSetChanged();
								}
							}
							sl_mid.setVisibility(View.VISIBLE);
							tv_fail.setVisibility(View.GONE);
						} else {
							// Failure path: the content is hidden and tv_fail is shown, and
							// tapping tv_fail calls loadFromServer again.
							sl_mid.setVisibility(View.GONE);
							tv_fail.setVisibility(View.VISIBLE);
							LogUtil.w(TAG, orderModel.getMsg());
							WarmhomeUtils.toast(context,
											orderModel.getMsg());
						}
					} else {
						sl_mid.setVisibility(View.GONE);
						tv_fail.setVisibility(View.VISIBLE);
						LogUtil.w(TAG, "服务器返回code为空");
						WarmhomeUtils.toast(context,
								WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
					}
				} else {
					sl_mid.setVisibility(View.GONE);
					tv_fail.setVisibility(View.VISIBLE);
					LogUtil.w(TAG, "服务器无响应");
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			}
		};
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("orderId", orderId);
		// The request is posted with the handler; the result comes back on this handler's thread
		// (the main thread, where it was created).
		HttpRequestUtils.postRequest(url1, pMap, parser1, mHandler1, context);

		// The dialog is shown after the request is sent, and it is closed only by cancelDialog in
		// the handler.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		// Not cancellable, so the user cannot dismiss the dialog while the request is still
		// pending.
		WarmhomeUtils.setCancelable(false);
	}

	/** 加载数据到UI */
	private void loadData2UI(final OrderListModel.Order myorder) {
		// Copied into fields so that back(), the pay action and the comment section can use them
		// after this call returns.
		status = myorder.status;
		commented = myorder.commented;
		payAmount = myorder.payAmount;
		// 订单状态 退款状态
		String refundStatus = myorder.refundStatus;

		// Every action button is hidden first; each branch below then shows only the buttons it
		// needs, so no button from an earlier load stays visible by mistake.
		tv_button0.setVisibility(View.GONE);
		tv_button1.setVisibility(View.GONE);
		tv_button2.setVisibility(View.GONE);
		tv_button3.setVisibility(View.GONE);
		// 按钮高度恢复为自适应
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_button3.getLayoutParams();
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// 订单状态 ：0:用户取消 1:等待付款 2:等待商家接单 3:等待配送 4:正在配送 5:等待确认收货 9:订单完成
		if ("1".equals(status)) {
			// Status "1" (awaiting payment) shows cancel, call seller and pay on buttons 1 to 3.
			tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_waitPay));
			tv_button1.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_cancelOrder));
			tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
			tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_payNow));

			tv_button1.setVisibility(View.VISIBLE);
			tv_button2.setVisibility(View.VISIBLE);
			tv_button3.setVisibility(View.VISIBLE);

			// 取消订单、联系商家、立即付款
			button1Click = WarmhomeContants.LLG_ORDER_CLICK_CANCEL;
			// Pressing button 2 here calls the shop through callTheSeller.
			button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			button3Click = WarmhomeContants.LLG_ORDER_CLICK_PAY;
		} else if ("2".equals(status)) {
			// 订单状态：等待商户接单
			if ("0".equals(refundStatus)) {
				// Status "2" with refundStatus "0": buttons 2 and 3 are refund and call seller.
				// refundStatus "2", "4", "9", "1" or "3" leaves only a 40 dp call-seller button.
				// Any other value, including null, shows call seller and refund with their
				// positions swapped. Each test is written as "x".equals(refundStatus), so a null
				// refundStatus is safe in this branch.
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_waitAcceptOrder));
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button2Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("2".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unchecked));
				// Only tv_button3 is shown in this case, so it gets the fixed 40 dp height instead
				// of wrap content.
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("4".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unconfirm));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("9".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_partRefunded));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("1".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unchecked));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("3".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unconfirm));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else {
				// 订单状态：等待商户接单; 退款信息：申请退款----联系商家/申请退款
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_waitAcceptOrder));
				// Fallback for an unrecognised refundStatus: button 2 calls the seller and button
				// 3 opens the refund screen.
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));
				button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
			}
		} else if ("4".equals(status)) {
			// 订单状态：正在配送 按钮：申请退款+联系商家
			if ("0".equals(refundStatus)) {
				// Status "4" is handled the same way as status "2"; only the status text for
				// refundStatus "0" and for the fallback differs.
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deliveringOrder));
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button2Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("2".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unchecked));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("4".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unconfirm));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("9".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_partRefunded));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("1".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unchecked));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("3".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unconfirm));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else {
				// 订单状态：正在配送; 退款信息：申请退款----联系商家/申请退款
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deliveringOrder));
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));
				button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
			}
		} else if ("3".equals(status)) {
			// "订单状态：等待配送 按钮：申请退款+联系商家"
			if ("0".equals(refundStatus)) {
				// 订单状态：等待配送; 退款信息：申请退款----联系商家/申请退款
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_waitDeliverGoods));
				// Status "3" follows the same refundStatus table as statuses "2" and "4", with the
				// waiting-for-delivery text in the "0" case and in the fallback.
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button2Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("2".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unchecked));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("4".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unconfirm));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("9".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_partRefunded));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("1".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unchecked));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if ("3".equals(refundStatus)) {
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unconfirm));
				lp.height = WarmhomeUtils.dip2px(context, 40);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else {
				// 订单状态：等待配送; 退款信息：申请退款----联系商家/申请退款
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_waitDeliverGoods));
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));
				button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
			}
		} else if ("5".equals(status)) {
			// 订单状态：等待收货

			if (refundStatus.equals("0")) {
				// From status "5" on, refundStatus.equals is used, so a null refundStatus here
				// throws a NullPointerException. For refundStatus "0", buttons 1 to 3 are refund,
				// call seller and confirm receipt.
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_waitReceiveGoods));
				tv_button1.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));// 申请退款
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureReceiveGoods));// 确认收货

				tv_button1.setVisibility(View.VISIBLE);
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);

				button1Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
				button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_ARRIVED;
			} else if (refundStatus.equals("2")) {
				// 部分退款待库房确认
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unchecked));
				// Partial-refund states "2", "4" and "9" drop the refund button but keep call
				// seller and confirm receipt. Full-refund states "1", "3" and "8" keep only a 40
				// dp call-seller button.
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureReceiveGoods));// 确认收货

				tv_button1.setVisibility(View.GONE);
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);

				button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_ARRIVED;
			} else if (refundStatus.equals("4")) {
				// 部分退款待商家确认
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unconfirm));
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureReceiveGoods));// 确认收货

				tv_button1.setVisibility(View.GONE);
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);

				button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_ARRIVED;
			} else if (refundStatus.equals("9")) {
				// refundStatus 部分交易成功
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_partRefunded));
				tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureReceiveGoods));// 确认收货

				tv_button1.setVisibility(View.GONE);
				tv_button2.setVisibility(View.VISIBLE);
				tv_button3.setVisibility(View.VISIBLE);

				button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_ARRIVED;
			} else if (refundStatus.equals("1")) {
				// refundStatus 全额退款待处理
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unchecked));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家

				tv_button1.setVisibility(View.GONE);
				tv_button2.setVisibility(View.GONE);
				tv_button3.setVisibility(View.VISIBLE);

				lp.height = WarmhomeUtils.dip2px(context, 40);
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if (refundStatus.equals("3")) {
				// refundStatus 全部交易待处理
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unconfirm));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家

				tv_button1.setVisibility(View.GONE);
				tv_button2.setVisibility(View.GONE);
				tv_button3.setVisibility(View.VISIBLE);

				lp.height = WarmhomeUtils.dip2px(context, 40);
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else if (refundStatus.equals("8")) {
				// refundStatus 全部交易成功
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_finish));
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家

				tv_button1.setVisibility(View.GONE);
				tv_button2.setVisibility(View.GONE);
				tv_button3.setVisibility(View.VISIBLE);

				lp.height = WarmhomeUtils.dip2px(context, 40);
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			} else {
				// 订单状态：等待收货; 退款是未知的--联系商家
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_unknown));
				// Unrecognised refundStatus under status "5": the status text reads unknown and
				// only the call-seller button remains.
				tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家

				tv_button1.setVisibility(View.GONE);
				tv_button2.setVisibility(View.GONE);
				tv_button3.setVisibility(View.VISIBLE);

				lp.height = WarmhomeUtils.dip2px(context, 40);
				button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
			}
		} else if ("9".equals(status)) {
			// "订单状态：完成，按钮：”"评价/联系商家/ 删除”
			// 全部退款的退款状态有：2——部分退款待库房确认、 4——部分退款待商家确认、 9——部分退款成功
			// 1——全部退款待库房确认、3——全部退款待商家确认、8——全部退款成功
			if (refundStatus.equals("2")) {
				// 部分退款待库房确认 // 评价/联系商家
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_part_unchecked));
				// For status "9", commented.equals requires commented to be non-null. Example:
				// refundStatus "2" with commented "0" shows call seller and comment; with any
				// other commented value it shows only a 40 dp call-seller button.
				if (commented.equals("0")) {
					// 商品待评论按钮：联系商家 评价
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
				}else{
					// 商品已评价按钮：联系商家
					tv_button3.setText(WarmhomeUtils.getResourcesString(
									context, R.string.string_shopping_callBusiness));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.GONE);
					tv_button3.setVisibility(View.VISIBLE);
					lp.height = WarmhomeUtils.dip2px(context, 40);
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				}
			} else if (refundStatus.equals("4")) {
				// 部分退款待商家确认 // 评价/联系商家
				tv_status.setText(WarmhomeUtils.getResourcesString(
								context, R.string.string_shopping_refund_part_unconfirm));
				if (commented.equals("0")) {
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
				} else {
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.GONE);
					tv_button3.setVisibility(View.VISIBLE);
					lp.height = WarmhomeUtils.dip2px(context, 40);
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				}
			} else if (refundStatus.equals("9")) {
				// 部分退款 // 删除/联系商家/评价
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_partRefunded));
				// 如果商品未评论
				if (commented.equals("0")) {
					// refundStatus "9" or "8" with no comment yet shows delete, call seller and
					// comment. Once commented, delete moves to button 2 and call seller to button
					// 3.
					tv_button1.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deleteOrder));
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));
					tv_button1.setVisibility(View.VISIBLE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button1Click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
				} else {// 如果已经评论过：删除联系商家
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deleteOrder));
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				}
			} else if (refundStatus.equals("1")) {
				// 全部退款待库房确认 // 评价/联系商家
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unchecked));
				if (commented.equals("0")) {
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
				} else {
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.GONE);
					tv_button3.setVisibility(View.VISIBLE);
					lp.height = WarmhomeUtils.dip2px(context, 40);
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				}
			} else if (refundStatus.equals("3")) {
				// 全部退款待商家确认 // 评价/联系商家
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_unconfirm));
				if (commented.equals("0")) {
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
				} else {
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.GONE);
					tv_button3.setVisibility(View.VISIBLE);
					lp.height = WarmhomeUtils.dip2px(context, 40);
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				}
			} else if (refundStatus.equals("8")) {
				// 全部退款 // 删除/联系商家/评价
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refund_all_finish));
				// 如果商品未评论
				if (commented.equals("0")) {
					tv_button1.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deleteOrder));// "删除"
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// "联系商家"
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));// "评价"
					tv_button1.setVisibility(View.VISIBLE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button1Click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
				} else {
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deleteOrder));// "删除"
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// "联系商家"
					tv_button1.setVisibility(View.GONE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				}
			} else if (refundStatus.equals("0")) {
				// 订单完成
				tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_finished));
				// refundStatus "0" with commented "0" is the only case that uses tv_button0,
				// giving four buttons: delete, refund, call seller and comment. Under status "9",
				// a refundStatus outside the seven listed values matches no branch and leaves
				// every button hidden.
				if (commented.equals("0")) {// 评价
					tv_button0.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deleteOrder));// 删除
					tv_button1.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_refundApplys));// 申请退款
					tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));// 联系商家
					tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));// 评价
					tv_button0.setVisibility(View.VISIBLE);
					tv_button1.setVisibility(View.VISIBLE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button0Click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
					button1Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_COMMENT;
				} else {
					tv_button1.setText(WarmhomeUtils.getResourcesString(
									context, R.string.string_shopping_deleteOrder));// 删除
					tv_button2.setText(WarmhomeUtils.getResourcesString(
									context, R.string.string_shopping_refundApplys));// 申请退款
					tv_button3.setText(WarmhomeUtils.getResourcesString(
									context, R.string.string_shopping_callBusiness));// 联系商家
					tv_button1.setVisibility(View.VISIBLE);
					tv_button2.setVisibility(View.VISIBLE);
					tv_button3.setVisibility(View.VISIBLE);
					button1Click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
					button2Click = WarmhomeContants.LLG_ORDER_CLICK_REFUND;
					button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
				}
			}
		} else if ("0".equals(status)) {
			// "订单状态：取消; 按钮是 删除+联系商家"
			tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_canceled));
			// Status "0" (cancelled) offers delete on button 2 and call seller on button 3.
			tv_button2.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deleteOrder));
			tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));

			tv_button1.setVisibility(View.GONE);
			tv_button2.setVisibility(View.VISIBLE);
			tv_button3.setVisibility(View.VISIBLE);
			// 删除、联系商铺
			button2Click = WarmhomeContants.LLG_ORDER_CLICK_DEL;
			button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
		} else {
			// 订单状态：未知; 按钮:联系商家
			tv_status.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_unknown));
			// Any status not listed above, including null, shows the unknown text and a single 40
			// dp call-seller button.
			tv_button3.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));

			tv_button1.setVisibility(View.GONE);
			tv_button2.setVisibility(View.GONE);
			tv_button3.setVisibility(View.VISIBLE);
			lp.height = WarmhomeUtils.dip2px(context, 40);
			button3Click = WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER;
		}
		// 评价
		if(commented.equals("1") || commented.equals("2")){
			// The comment section appears for commented "1" or "2"; the stars, text, images and
			// reply are filled only when the order carries a comment object.
			rl_comment.setVisibility(View.VISIBLE);
			if(myorder.comment != null){
				showCommentDetail(myorder.comment);
			}
		}else{
			rl_comment.setVisibility(View.GONE);
		}

		// The fields below are filled from the order regardless of status. myorder.shop must be
		// non-null, because its name and consumerNotice are read directly.
		tv_statusTip.setText(myorder.statusTip);
		tv_receiver.setText(myorder.receiver);
		tv_receiveTel.setText(myorder.receiveTel);
		tv_receiveAddr.setText(myorder.receiveAddr);
		tv_shopname.setText(myorder.shop.name);
		// 普通订单
		if (orderType.equals(OrderListActivity.commonOrder)) {
			// Only common orders make the shop name clickable, which opens ShoppingActivity in
			// onClick. Group orders disable it, and any other type leaves the earlier clickable
			// state unchanged.
			iv_me_inter.setVisibility(View.VISIBLE);
			tv_shopname.setClickable(true);
		} else if (orderType.equals(OrderListActivity.groupOrder)) {
			iv_me_inter.setVisibility(View.GONE);
			tv_shopname.setClickable(false);
		}
		// The label and the value are joined with no separator, for example the order-number label
		// followed directly by bn.
		tv_bn.setText(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_orderNums)).append(myorder.bn).toString());// 订单号
		// The time, remark and pay-mode lines are set as hints, which a TextView draws only while
		// its text is empty.
		tv_createTime.setHint(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_submitOrderTime)).append(myorder.createTime));
		// WarmhomeUtils.isEmpty decides visibility for the remark and for each of the time lines
		// below.
		if (!WarmhomeUtils.isEmpty(myorder.remark)) {// 备注：有数据才设置，否则不显示
			tv_remark.setHint(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_orderRemarkss)).append(myorder.remark));
			tv_remark.setVisibility(View.VISIBLE);
		} else {// 没有备注时隐藏
			tv_remark.setVisibility(View.GONE);
		}

		// The preset-delivery line is always hidden, whatever the order holds.
		tv_presetTime.setVisibility(View.GONE);
		if (!WarmhomeUtils.isEmpty(myorder.payTime)) {// 支付时间
			tv_payTime.setVisibility(View.VISIBLE);
			tv_payTime.setHint(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_payTime)).append(myorder.payTime));
		} else {
			tv_payTime.setVisibility(View.GONE);
		}

		String payMode;
		String payType = myorder.payMode;// 支付方式：1微信支付 2支付宝支付
		// Pay mode "1" shows WeChat Pay and "2" shows Alipay; an empty value hides the line, and
		// any other value leaves the view's visibility unchanged.
		if (WarmhomeUtils.isEmpty(payType)) {
			tv_payMode.setVisibility(View.GONE);
		} else if ("1".equals(payType)) {
			payMode = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_payStyleWechat);
			tv_payMode.setHint(payMode);
			tv_payMode.setVisibility(View.VISIBLE);
		} else if ("2".equals(payType)) {
			payMode = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_payStyleAliPay);
			tv_payMode.setHint(payMode);
			tv_payMode.setVisibility(View.VISIBLE);
		}
		if (!WarmhomeUtils.isEmpty(myorder.deliveryTime)) {// 配送时间
			tv_deliveryTime.setVisibility(View.VISIBLE);
			tv_deliveryTime.setHint(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_deliverGoodsTime)).append(myorder.deliveryTime));
		} else {
			tv_deliveryTime.setVisibility(View.GONE);
		}
		if (!WarmhomeUtils.isEmpty(myorder.completeTime)) {// 完成时间
			tv_completeTime.setVisibility(View.VISIBLE);
			tv_completeTime.setHint(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_finishTime)).append(myorder.completeTime));
		} else {
			tv_completeTime.setVisibility(View.GONE);
		}
		String deliveryFee = myorder.deliveryFee;
		// A non-empty deliveryFee brings back the view that initView hid, showing the RMB sign
		// followed by the raw fee string.
		if (!WarmhomeUtils.isEmpty(deliveryFee)) {
			tv_deliveryFee.setVisibility(View.VISIBLE);
			tv_deliveryFee.setText(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)).append(deliveryFee));
		} else {
			tv_deliveryFee.setVisibility(View.GONE);
		}
		// 优惠券
		if (WarmhomeUtils.isEmpty(myOrder.couponAmount) || Double.parseDouble(myOrder.couponAmount) == 0) {
			// This check reads the field myOrder, which is the same object as the parameter when
			// called from mHandler1. Empty or numerically zero hides the row, for example "0.00"
			// parses to 0.0; "5" is shown as the RMB sign followed by getDouble2Num("5"). A
			// non-numeric value makes parseDouble throw.
			rl_couponAmount.setVisibility(View.GONE);
		} else {
			rl_couponAmount.setVisibility(View.VISIBLE);
			tv_couponAmount.setText(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)).append(WarmhomeUtils.getDouble2Num(myOrder.couponAmount)));
		}
		// skuCount is inserted into the string_shopping_total2 format pattern.
		tv_totalcount.setText(String.format(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_total2), myOrder.skuCount));// 数量
		// Total shown is payAmount formatted by getDouble2Num, prefixed with the RMB sign.
		tv_totalsale
				.setText(new StringBuilder().append(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign)).append(WarmhomeUtils.getDouble2Num(String.valueOf(payAmount))).toString());// 销售额
		tv_notice.setText(myorder.shop.consumerNotice);
	}

	/**
	 * Fills the comment section from a comment: star icons and problem tags via setScorePic, the
	 * text, up to three thumbnails, and the shop reply.
	 */
	private void showCommentDetail(OrderListModel.Comment comment){
		// 处理星级
		int score = Integer.valueOf(comment.score);
		// score must parse as an integer, or Integer.valueOf throws. Values 1 to 5 set the first
		// score stars to wujiaoh_icon and the rest to wujiao_icon; for example, 3 gives three
		// wujiaoh_icon followed by two wujiao_icon. Any other value matches no case and leaves the
		// stars and the problem row as they were. Scores 4 and 5 use the overload without
		// problems.
		switch(score){
			case 1:
				setScorePic(R.drawable.wujiaoh_icon, R.drawable.wujiao_icon, R.drawable.wujiao_icon, R.drawable.wujiao_icon
						, R.drawable.wujiao_icon, 1, comment.problems);
				break;
			case 2:
				setScorePic(R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon, R.drawable.wujiao_icon, R.drawable.wujiao_icon
						, R.drawable.wujiao_icon, 2, comment.problems);
				break;
			case 3:
				setScorePic(R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon, R.drawable.wujiao_icon
						, R.drawable.wujiao_icon, 3, comment.problems);
				break;
			case 4:
				setScorePic(R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon
						, R.drawable.wujiao_icon, 4);
				break;
			case 5:
				setScorePic(R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon, R.drawable.wujiaoh_icon
						, R.drawable.wujiaoh_icon, 5);
				break;
		}
		// 显示评论信息
		String content = comment.content;
		// Both the text and its caption are hidden when the comment has no content.
		if(WarmhomeUtils.isEmpty(content)){
			tv_cremark_des.setVisibility(View.GONE);
			tv_cremark.setVisibility(View.GONE);
		}else{
			tv_cremark_des.setVisibility(View.VISIBLE);
			tv_cremark.setVisibility(View.VISIBLE);
			tv_cremark.setText(content);
		}
		// 显示评论图片
		String img = comment.imgs;
		// imgs is a comma-separated list of URLs; only the first three entries are shown. Each URL
		// gets a "!WxW" suffix, so with picWidth 140, "a.jpg" becomes "a.jpg!140x140".
		if(!WarmhomeUtils.isEmpty(img)){
			ll_pic.setVisibility(View.VISIBLE);
			String[] imgs = img.split(",");
			int picL = imgs.length;
			for(int i=0; i<picL; i++){
				switch (i){
					case 0:
						imageView1.setVisibility(View.VISIBLE);
						Picasso.with(context).load(imgs[i]+"!"+picWidth+"x"+picWidth).into(imageView1);
						break;
					case 1:
						imageView2.setVisibility(View.VISIBLE);
						Picasso.with(context).load(imgs[i]+"!"+picWidth+"x"+picWidth).into(imageView2);
						break;
					case 2:
						imageView3.setVisibility(View.VISIBLE);
						Picasso.with(context).load(imgs[i]+"!"+picWidth+"x"+picWidth).into(imageView3);
						break;
				}
			}
		}else{
			ll_pic.setVisibility(View.GONE);
		}
		// 显示商家回复
		String reply=comment.reply;
		// With no reply the reply line is hidden. Otherwise the reply is shown after the
		// shop-reply label and a space.
		if (WarmhomeUtils.isEmpty(reply)) {
			tv_orderDetail_merchantReplyInfo.setVisibility(View.GONE);
		}else{

			reply = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_shopreply) + " " + reply;
			// A SpannableStringBuilder lets part of the text take its own colours without
			// splitting it across views.
			SpannableStringBuilder builder = new SpannableStringBuilder(reply);

			//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan fSpan = new ForegroundColorSpan(getResources().getColor(R.color.textColorGray));
            BackgroundColorSpan bSpan = new BackgroundColorSpan(getResources().getColor(R.color.white));

			// Both spans cover characters 0 to 4 of the combined text, which starts with the
			// label. The text must be at least five characters long, or setSpan throws.
			builder.setSpan(fSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(bSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_orderDetail_merchantReplyInfo.setText(builder);
			
			tv_orderDetail_merchantReplyInfo.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Sets the five star images, then shows the problem tags only for scores below 4. In that case
	 * problem must be non-null, because it is split. Codes map crosswise: "1" shows item 1, "2"
	 * shows item 3 and "3" shows item 2, so "1,2" shows the first and third tags. Unknown codes
	 * are ignored.
	 */
	private void setScorePic(int score1, int score2, int score3, int score4, int score5, int score, String problem){
		iv_score1.setImageResource(score1);
		iv_score2.setImageResource(score2);
		iv_score3.setImageResource(score3);
		iv_score4.setImageResource(score4);
		iv_score5.setImageResource(score5);
		// All three tags are hidden first, so only the codes in the current string end up visible.
		if(score < 4){
			ll_problems.setVisibility(View.VISIBLE);
			iv_problems1.setVisibility(View.GONE);
			iv_problems2.setVisibility(View.GONE);
			iv_problems3.setVisibility(View.GONE);
			tv_problems1.setVisibility(View.GONE);
			tv_problems2.setVisibility(View.GONE);
			tv_problems3.setVisibility(View.GONE);

			String[] problems = problem.split(",");
			for(String p : problems){
				if(p.equals("1")){
					iv_problems1.setVisibility(View.VISIBLE);
					tv_problems1.setVisibility(View.VISIBLE);
				}else if(p.equals("2")) {
					iv_problems3.setVisibility(View.VISIBLE);
					tv_problems3.setVisibility(View.VISIBLE);
				}else if(p.equals("3")){
					iv_problems2.setVisibility(View.VISIBLE);
					tv_problems2.setVisibility(View.VISIBLE);
				}
			}
		}else {
			ll_problems.setVisibility(View.GONE);
		}
	}

	/**
	 * Used only for scores 4 and 5. It passes null as the problem string, which is safe because
	 * the split is skipped when the score is 4 or higher.
	 */
	private void setScorePic(int score1, int score2, int score3, int score4, int score5, int score){
		setScorePic(score1,score2,score3,score4,score5,score, null);
	}

	/**
	 * Handles the retry text, the shop name, the agent call, the four action buttons and the back
	 * view. The action buttons defer to buttonClick using the code that loadData2UI stored for
	 * them.
	 */
	@Override
	public void onClick(View view) {
		// Cleared on every click, so a delete choice from an earlier dialog cannot make a later
		// successful request leave the screen.
		type = 0;
		switch (view.getId()) {
		case R.id.tv_fail:
			loadFromServer();
			break;
		case R.id.tv_shopname: {// 进入商店
			// myOrder.shop.id is read directly; the shop name is clickable only for common orders
			// after a load has set myOrder.
			intent = new Intent(context, ShoppingActivity.class);
			intent.putExtra("shopId", myOrder.shop.id);
			startActivity(intent);
			break;
		}
		case R.id.tv_callAgent:// 拨打代理
			// Opens the dialer prefilled with the order's consumerTel; ACTION_DIAL does not place
			// the call itself. With no order or no number, a toast is shown instead.
			if (myOrder != null && !WarmhomeUtils.isEmpty(myOrder.consumerTel)) {
				Intent intentCallAgent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myOrder.consumerTel));
				intentCallAgent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentCallAgent);
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_notAgentPnone));
			}
			break;
		case R.id.tv_button0:
			buttonClick(button0Click);
			break;
		case R.id.tv_button1:
			buttonClick(button1Click);
			break;
		case R.id.tv_button2:
			buttonClick(button2Click);
			break;
		case R.id.tv_button3:
			buttonClick(button3Click);
			break;
		case R.id.back:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * For common orders, the tapped row opens that sku's product detail. For group orders, any row
	 * opens the group activity of the whole order, whatever the position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_myskus:
			if (orderType.equals(OrderListActivity.commonOrder)) {// 普通订单，点击进入商品详情
				intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productId", skus.get(position).id);
				startActivity(intent);
			} else if (orderType.equals(OrderListActivity.groupOrder)) {
				intent = new Intent(context, GroupDetailActivity.class);
				intent.putExtra("activityId", myOrder.groupActivityId);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/** 订单按钮相应处理事件 */
	private void buttonClick(final int click) {
		// Runs the action stored for a button. Cancel, confirm receipt and delete ask for
		// confirmation first through dialog(); pay, refund and comment open other screens; call
		// seller dials at once.
		switch (click) {
		case WarmhomeContants.LLG_ORDER_CLICK_CANCEL: {
			// 取消订单
			// orderId订单编号
			HashMap<String, String> hm = new HashMap<String, String>();
			// Cancel posts only orderId to WarmhomeContants.cancelOrder once the dialog is
			// confirmed; on success, operationHandler reloads the details.
			hm.put("orderId", orderId);
			dialog(WarmhomeContants.cancelOrder, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureCancelOrder), hm);
			break;
		}
		case WarmhomeContants.LLG_ORDER_CLICK_PAY: {
			// 立即付款
			Intent it = new Intent(context, OrderPayActivity.class);
			// The pay screen gets the order id and the amount stored by loadData2UI.
			it.putExtra("orderId", orderId);//订单id
			it.putExtra("payAmount", payAmount);//订单实际价格
			startActivity(it);
			// This screen finishes right away, so the back() result with status and commented is
			// not set on this path.
			finish();
			break;
		}
		case WarmhomeContants.LLG_ORDER_CLICK_CALL_SELLER:
			// 联系商家
			if (myOrder != null) {
				// Dials directly, without a dialog; it does nothing if no order has been loaded
				// yet.
				callTheSeller(myOrder);
			}
			break;
		case WarmhomeContants.LLG_ORDER_CLICK_REFUND: {
			// 申请退款
			Intent it = new Intent(context, OrderRefundActivity.class);
			// The whole order object goes in as an extra, so OrderListModel.Order must be storable
			// in an Intent. A returned result with data triggers a reload in onActivityResult.
			it.putExtra("order", myOrder);
			startActivityForResult(it, REQUESTCODE_REFUND);
			break;
		}
		case WarmhomeContants.LLG_ORDER_CLICK_ARRIVED:
			// 确认收货
			HashMap<String, String> hm = new HashMap<String, String>();
			// The case has no braces, so hm is declared in the switch's shared scope; the delete
			// case below assigns to this same variable.
			hm.put("orderId", orderId);
			dialog(WarmhomeContants.confirmReceipt,
					WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureReceivedGoods),
					hm);
			break;
		case WarmhomeContants.LLG_ORDER_CLICK_DEL: {
			// 删除
			type = 1;
			// orderId订单编号
			hm = new HashMap<String, String>();
			// type is set to 1 before the dialog, so that a successful delete makes
			// operationHandler mark status as "delete" and close the screen.
			hm.put("orderId", orderId);
			dialog(WarmhomeContants.deleteOrder,
					WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sureDeleteOrder),
					hm);
			break;
		}
		case WarmhomeContants.LLG_ORDER_CLICK_COMMENT: {
			// 评价
			Intent it = new Intent(context, OrderCommentActivity.class);
			// Started for a result; returning with data reloads the details, so the comment
			// section and buttons reflect the new comment.
			it.putExtra("orderId", orderId);
			startActivityForResult(it, REQUESTCODE_COMMENT);
			break;
		}
		default:
			break;
		}
	}

	/** 返回键重写 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the key, so the system's default back handling does not also
			// finish the activity.
			return true;
		}
		// Back always goes through back() and sets the result.
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// Each exit path except pay and the BaseActivity hooks passes through here.
		Intent it = new Intent();
		// The result code is RESULT_CANCELED in every case, so the caller has to read these extras
		// rather than the code to learn what changed.
		it.putExtra("status", status);
		it.putExtra("commented", commented);
		// The caller gets status ("" if nothing loaded,
		// "delete" after deletion) and commented as extras.
		setResult(RESULT_CANCELED, it);

		// Uses the outer instance explicitly, so the call behaves the same when reached from an
		// inner handler such as operationHandler.
		OrderDetailActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the child screen returned an Intent; the result code is not
		// checked, and a child that finishes without setting a result delivers null data and
		// causes no reload.
		if (requestCode == REQUESTCODE_COMMENT) {// 评论
			if (data != null) {
				// 重新加载详情
				loadFromServer();
			}
		} else if (requestCode == REQUESTCODE_REFUND) {
			if (data != null) {
				// 重新加载详情
				loadFromServer();
			}
		}
	}

	/**
	 * Shows a confirmation dialog built from the choose-time layout with its time section hidden.
	 * Confirm either dials the shop (type 2) or posts hm to uri through operation4Detail; cancel
	 * only dismisses. The dialog is kept in a field so that both listeners can dismiss it.
	 */
	protected void dialog(final String uri, final String content, final HashMap<String, String> hm) {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_choosetime);

		LinearLayout ll_exit = (LinearLayout) dialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time = (LinearLayout) dialog.findViewById(R.id.ll_time);
		// ll_exit holds the message and buttons, while ll_time belongs to another use of the same
		// layout and is hidden here.
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);

		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText(content);

		Button bt_sure = (Button) dialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		// type 2 relabels the confirm button as call seller; every other type uses the plain
		// confirm label.
		if (type == 2) {
			bt_sure.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_callBusiness));
		} else {
			bt_sure.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_sure));
		}

		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the action runs, so the loading dialog from
				// operation4Detail does not stack on top of it.
				dialog.dismiss();
				if (type == 2) {
					if (myOrder != null) {
						callTheSeller(myOrder);
					}
				} else {
					// uri and hm are captured from the dialog() call, so the confirm button runs
					// exactly the operation it was built for.
					operation4Detail(uri, hm);
				}
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the dialer with the shop's consumerTel; order.shop must be non-null.
	 */
	private void callTheSeller(OrderListModel.Order order) {
		Intent intentCallshop = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.shop.consumerTel));
		// Starts the dialer in a new task, as in the agent-call path.
		intentCallshop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentCallshop);
	}

	// 服务器操作
	private void operation4Detail(String uri, HashMap<String, String> hm) {
		// Posts the operation with LLGOrderApplyAliPayParser; the result reaches operationHandler.
		// Its map carries "code" and "msg" at the top level, unlike the detail query, which nests
		// the model under "data".
		HttpRequestUtils.postRequest(uri, hm, new LLGOrderApplyAliPayParser(), operationHandler,
				context);
		// The blocking dialog stays up until operationHandler calls cancelDialog.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity
	 * and receives results of cancel, confirm receipt and delete.
	 */
	Handler operationHandler = new Handler() {
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			// A null map means no response; the map is otherwise expected to hold "code" as a
			// String.
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");

					// On code "001", type 1 (delete) sets status to "delete" and leaves through
					// back(), so the caller receives that value. Any other successful operation
					// reloads the details to pick up the new state.
					if ("001".equals(code)) {
						if (type == 1) {// 删除订单
							status = "delete";
							back();
						} else {// 其它操作
							loadFromServer();
						}
					} else {
						// Failure path expects a "msg" entry in the map; it is logged and shown as
						// a toast, and the screen stays as it is.
						LogUtil.w(TAG, rMap.get("msg").toString());
						WarmhomeUtils.toast(context, rMap.get("msg").toString());
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
				}
			} else {
				LogUtil.w(TAG, "服务器无响应");
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}

		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking are paired: onPageStart and onResume here match onPageEnd and
		// onPause in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page span started in onResume under the same TAG name.
		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this);
	}
}
