/*
 * Shows a group-buy order confirmation screen. On a fresh start it binds views, reads the
 * GroupDetailModel from the intent, then posts a request for the user's addresses behind a
 * non-cancelable loading dialog. When that reply arrives, addressHandler shows the default address
 * and the product; on failure it reveals tv_fail, which sends the request again when tapped.
 * tv_submit posts the order built from the displayed fields, and on success submitOrderHandler
 * opens the payment screen and finishes this one.
 */
package com.rallaren.owner.view.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.GroupInfoModel;
import com.rallaren.owner.parser.impl.LLGOrderAddressListParser;
import com.rallaren.owner.parser.impl.LLGOrderSubmitParser;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.shequgou.order.AddressManagerActivity;
import com.rallaren.owner.view.shequgou.order.OrderPayActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * 团购 - 提交
 * 
 */
public class GroupSubmitActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	@Bind(R.id.name)
	TextView name;
	@Bind(R.id.iv_address)
	ImageView iv_address;
	@Bind(R.id.salePrice)
	TextView salePrice;
	@Bind(R.id.origPrice)
	TextView origPrice;
	@Bind(R.id.iv_pic)
	ImageView iv_pic;
	@Bind(R.id.tv_receiveTel)
	TextView tv_receiveTel;
	@Bind(R.id.tv_submit)
	TextView tv_submit;
	@Bind(R.id.tv_receiver)
	TextView tv_receiver;
	@Bind(R.id.tv_fail)
	TextView tv_fail;
	@Bind(R.id.tv_receiveAddr)
	TextView tv_receiveAddr;
	@Bind(R.id.et_remark)
	EditText et_remark;
	@Bind(R.id.tv_saleAmount)
	TextView tv_saleAmount;
	@Bind(R.id.spec)
	TextView spec;

	// 变量定义
	public ArrayList<HashMap<String, String>> addressList;
	/**
	 * Comes from the "groupDetailModel" intent extra. It is read by loadSkus2UI and
	 * submitOrder2Server, so the launching intent must supply it.
	 */
	private GroupInfoModel.GroupDetailModel groupDetailModel;
	private Context context;
	/**
	 * Thumbnail edge in pixels, converted from 70dp. It is used for both dimensions of the image
	 * size suffix.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With saved state the activity skips binding and loading and calls startMain. Only a
		// fresh start runs bind, initContent and requestAddressList, in that order, because
		// initContent touches a bound view and the request uses context.
		setContentView(R.layout.activity_group_submit);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			ButterKnife.bind(this);
			initContent();
			requestAddressList();
		}
	}

	private void initContent() {
		WarmhomeApp.getInstance().addActivity(this);
		context = this;
		width = WarmhomeUtils.dip2px(context, 70);
		groupDetailModel = (GroupInfoModel.GroupDetailModel) getIntent().getSerializableExtra("groupDetailModel");
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_group_submit_sure));
		// Draws the original price struck through, beside the sale price.
		origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		origPrice.getPaint().setAntiAlias(true);
	}

	/** 请求地址列表的handler */
	Handler addressHandler = new Handler() {
		// Runs on the main thread with the parsed reply. A null map counts as a failed request,
		// and the dialog is dismissed in both cases.
		public void handleMessage(android.os.Message msg) {
			WarmhomeUtils.cancelDialog();
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			if (rMap != null) {
				tv_fail.setVisibility(View.GONE);
				addressList = (ArrayList<HashMap<String, String>>) rMap.get("data");
				loadAddress2UI();
				// Product details are filled in only after addresses load successfully, so a
				// failed request leaves them blank until tv_fail is retried.
				loadSkus2UI();
			} else {
				LogUtil.w(TAG, "加载地址失败！");
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				tv_fail.setVisibility(View.VISIBLE);
			}
		};
	};

	private void requestAddressList() {
		// The address request sends no parameters. Its result comes back through addressHandler.
		HttpRequestUtils.postRequest(WarmhomeContants.getUserAddresses, null, new LLGOrderAddressListParser(), addressHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	/** 加载地址信息到UI */
	private void loadAddress2UI() {
		// Uses the first entry whose isDefault is "1". If no entry matches, the three receiver
		// fields keep their earlier text, which may be empty.
		if (addressList != null && addressList.size() > 0) {
			for (HashMap<String, String> hm : addressList) {
				String isDefault = hm.get("isDefault");
				if ("1".equals(isDefault)) {
					tv_receiver.setText(hm.get("deliveryName"));
					tv_receiveTel.setText(hm.get("deliveryTel"));
					tv_receiveAddr.setText(hm.get("deliveryAddress"));
					break;
				}
			}
		}
	}

	/** 加载商品信息到UI */
	private void loadSkus2UI() {
		// Appends "!" plus width twice to the picture URL, for example "!140x140" when dip2px
		// yields 140.
		Picasso.with(context).load(groupDetailModel.sku.pic + "!" + width + "x" + width).into(iv_pic);
		name.setText(groupDetailModel.sku.name);
		salePrice.setText("￥" + WarmhomeUtils.getDouble2Num(groupDetailModel.sku.salePrice));
		spec.setText("/" + groupDetailModel.sku.spec);
		origPrice.setText("￥" + WarmhomeUtils.getDouble2Num(groupDetailModel.sku.origPrice));
		// Shows the single sale price as the amount to pay; no quantity is applied.
		tv_saleAmount.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_realityPayName) + "￥"
				+ WarmhomeUtils.getDouble2Num(groupDetailModel.sku.salePrice));
	}

	@OnClick({ R.id.iv_address, R.id.tv_fail, R.id.tv_submit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_address:
			updateAddress();
			break;
		case R.id.tv_fail:
			requestAddressList();
			break;
		case R.id.tv_submit:
			submitOrder2Server();
			break;
		}
	}

	private void updateAddress() {
		Intent it = new Intent(context, AddressManagerActivity.class);
		// Sends the current list, possibly null, to the picker; it comes back in onActivityResult
		// under request code 0.
		it.putExtra("addressList", addressList);
		startActivityForResult(it, 0);
	}

	/** 提交订单到服务器 */
	private void submitOrder2Server() {
		String receiveAddr = tv_receiveAddr.getText().toString();
		// The address text doubles as the check that an address was chosen. It stays empty when no
		// default exists and none was picked.
		if (WarmhomeUtils.isEmpty(receiveAddr)) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_selectReceiveAddress));
		} else {
			// Records analytics event 43 before the order request is sent.
			UMengAnalyticsUtils.statisticsEventCount1(context, 43);
			HashMap<String, String> hm = new HashMap<String, String>();
			// Community and mobile come from the logged-in user. The receiver fields are read from
			// the screen, not from addressList.
			hm.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
			hm.put("activityId", groupDetailModel.id);
			hm.put("mobile", WarmhomeContants.userInfo.getLoginName());
			hm.put("remark", et_remark.getText().toString());
			hm.put("receiver", tv_receiver.getText().toString());
			hm.put("receiveTel", tv_receiveTel.getText().toString());
			hm.put("receiveAddr", tv_receiveAddr.getText().toString());
			HttpRequestUtils.postRequest(WarmhomeContants.url_submitGroupOrder, hm, new LLGOrderSubmitParser(), submitOrderHandler, context);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
			WarmhomeUtils.setCancelable(false);
		}
	}

	/** 提交订单到服务器后的handler */
	Handler submitOrderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					// Only code "001" takes the success path; any other code shows the server's
					// msg as a toast.
					if ("001".equals(code)) {
						HashMap<String, String> dataMap = (HashMap<String, String>) rMap.get("dataMap");
						String orderId = dataMap.get("orderId");
						LogUtil.d(TAG, "团购订单生成-成功 id:" + orderId);
						// The amount is parsed to double and turned back into text, so "12" is
						// sent on as "12.0".
						double payAmount = Double.valueOf(dataMap.get("payAmount"));
						start2Pay(orderId, payAmount + "");
					} else {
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
		};
	};

	/** 跳转到支付页面, type传递值为1 */
	private void start2Pay(String orderId, String payAmount) {
		Intent it = new Intent(context, OrderPayActivity.class);
		it.putExtra("type", OrderPayActivity.TYPE_GROUP);
		it.putExtra("orderId", orderId);
		it.putExtra("payAmount", payAmount);
		startActivity(it);
		// Finishing removes this screen, so going back from payment skips the confirmation.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code 0 used in updateAddress. resultCode is not checked, so any
		// returned data replaces the list and redisplays the default address.
		if (requestCode == 0 && data != null) {
			addressList = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("addressList");
			loadAddress2UI();
		}
	}
}
