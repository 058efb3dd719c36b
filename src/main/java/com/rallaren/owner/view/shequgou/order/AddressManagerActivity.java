/*
 * Manages delivery addresses held as string maps with deliveryName, deliveryTel, deliveryAddress,
 * isDefault and userAddressId. The list comes from the caller, or it is fetched when none is
 * passed. Add, edit, delete and choose-as-default each post one request to operationHandler, which
 * on success reloads the list through listHandler. Choosing a non-default address sets
 * backAfterLoad, so that reload ends by returning. back() is the only place that finishes: the
 * title back button, the hardware back key and item taps all go through it, and it sets RESULT_OK
 * with the current list.
 */
package com.rallaren.owner.view.shequgou.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.LLGOrderAddressListParser;
import com.rallaren.owner.view.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址管理：列表、新增、编辑、删除；点选一个地址即设为默认地址并返回。
 * 调用者以extra "addressList"传入当前列表，返回时同样以"addressList"带回最新的列表
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = AddressManagerActivity.class.getSimpleName();
	private Context context;
	/**
	 * Can be null when no extra is passed or the reply has no "data". The adapter and showList
	 * treat null as empty.
	 */
	private ArrayList<HashMap<String, String>> addressList;
	private ListView lv_address;
	private RelativeLayout rl_notData;
	private AddressAdapter adapter;
	private Dialog editDialog;
	/** 选中地址（设为默认）后重新加载列表，加载完返回 */
	private boolean backAfterLoad = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shequgou2_address);
		super.onCreate(savedInstanceState);
		// When restored from saved state the page is not rebuilt; startMain is called instead.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			addressList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("addressList");
			initView();
			if (addressList == null) {
				requestAddressList();
			} else {
				showList();
			}
		}
	}

	private void initView() {
		lv_address = (ListView) findViewById(R.id.lv_address);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		adapter = new AddressAdapter();
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(this);
		findViewById(R.id.tv_address_add).setOnClickListener(this);
		// The inherited back view is rerouted so the list is always handed back.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/** 从服务器加载地址列表 */
	private void requestAddressList() {
		// No parameters are sent. The reply's "data" entry becomes the new addressList.
		HttpRequestUtils.postRequest(WarmhomeContants.getUserAddresses, null, new LLGOrderAddressListParser(), listHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}

	Handler listHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				// Replaces the whole list, possibly with null.
				addressList = (ArrayList<HashMap<String, String>>) rMap.get("data");
				showList();
				// Returning waits for a successful reload, so the caller receives the list with
				// the new default.
				if (backAfterLoad) {
					back();
				}
			} else {
				LogUtil.w(TAG, "加载地址失败！");
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
			// Cleared after every reply, so a later reload after an edit or delete does not close
			// the page.
			backAfterLoad = false;
		}
	};

	private void showList() {
		adapter.notifyDataSetChanged();
		rl_notData.setVisibility(addressList == null || addressList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address_add:// 新增地址
			showEditDialog(null);
			break;
		case R.id.tv_address_edit:// 编辑地址
			// The tag is the row position set in getView.
			showEditDialog(addressList.get((Integer) v.getTag()));
			break;
		case R.id.tv_address_delete:// 删除地址
			showDeleteDialog(addressList.get((Integer) v.getTag()));
			break;
		default:
			break;
		}
	}

	/** 点选地址：设为默认地址后返回 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> address = addressList.get(position);
		// An already default address returns at once without a request.
		if ("1".equals(address.get("isDefault"))) {
			back();
		} else {
			backAfterLoad = true;
			// Saves the address with its current fields and isDefault "1". The return happens
			// after operationHandler's reload.
			saveAddress(address.get("userAddressId"), address.get("deliveryName"), address.get("deliveryTel"),
					address.get("deliveryAddress"), "1");
		}
	}

	/** 新增(address为null)或编辑地址的对话框 */
	private void showEditDialog(final HashMap<String, String> address) {
		editDialog = new Dialog(context, R.style.MyDialog);
		editDialog.setContentView(R.layout.layout_dialog_address);
		final EditText et_name = (EditText) editDialog.findViewById(R.id.et_address_name);
		final EditText et_tel = (EditText) editDialog.findViewById(R.id.et_address_tel);
		final EditText et_detail = (EditText) editDialog.findViewById(R.id.et_address_detail);
		if (address != null) {
			et_name.setText(address.get("deliveryName"));
			et_tel.setText(address.get("deliveryTel"));
			et_detail.setText(address.get("deliveryAddress"));
		}
		((Button) editDialog.findViewById(R.id.btn_dialog_sure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString().trim();
				String tel = et_tel.getText().toString().trim();
				String detail = et_detail.getText().toString().trim();
				if (WarmhomeUtils.isEmpty(name) || WarmhomeUtils.isEmpty(tel) || WarmhomeUtils.isEmpty(detail)) {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_address_infoNotFull));
					return;
				}
				// The dialog closes only when all three fields are non-empty; otherwise it stays
				// open and shows a toast.
				editDialog.dismiss();
				if (address == null) {
					// 第一个地址设为默认地址
					saveAddress(null, name, tel, detail, addressList == null || addressList.size() == 0 ? "1" : "0");
				} else {
					// Editing keeps the address's current isDefault.
					saveAddress(address.get("userAddressId"), name, tel, detail, address.get("isDefault"));
				}
			}
		});
		((Button) editDialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		WarmhomeUtils.setDialogWidthAndHeight(editDialog, context);
		editDialog.show();
	}

	private void showDeleteDialog(final HashMap<String, String> address) {
		// The delete request is built inside the Runnable passed to ConfirmDialog.show.
		ConfirmDialog.show(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_sureDelete), new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> pMap = new HashMap<String, String>();
				pMap.put("userAddressId", address.get("userAddressId"));
				postOperation(WarmhomeContants.deleteUserAddresses, pMap);
			}
		});
	}

	/** 保存地址，userAddressId为空时新增 */
	private void saveAddress(String userAddressId, String name, String tel, String detail, String isDefault) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Without an id the key is omitted and the address is saved as new.
		if (!WarmhomeUtils.isEmpty(userAddressId)) {
			pMap.put("userAddressId", userAddressId);
		}
		pMap.put("deliveryName", name);
		pMap.put("deliveryTel", tel);
		pMap.put("deliveryAddress", detail);
		// Any value other than "1", including null, is sent as "0".
		pMap.put("isDefault", "1".equals(isDefault) ? "1" : "0");
		postOperation(WarmhomeContants.userAddressSave, pMap);
	}

	private void postOperation(String url, HashMap<String, String> pMap) {
		HttpRequestUtils.postRequest(url, pMap, new CommonParser(), operationHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
	}

	/** 保存(createResult)或删除(deleteResult)的结果，成功后重新加载列表 */
	Handler operationHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// The operation is named by which result key the reply holds, and create is checked
			// first. A null reply or neither key counts as failure.
			String key = rMap == null ? null : rMap.containsKey("createResult") ? "create" : rMap.containsKey("deleteResult") ? "delete" : null;
			if (key == null) {
				backAfterLoad = false;
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else if ((Integer) rMap.get(key + "Result") == 0) {
				requestAddressList();
			} else {
				backAfterLoad = false;
				WarmhomeUtils.toast(context, (String) rMap.get(key + "Descript"));
			}
		}
	};

	/** 带回地址列表并关闭 */
	private void back() {
		Intent it = new Intent();
		it.putExtra("addressList", addressList);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through back() so the caller always gets the list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList == null ? 0 : addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_address_item, null);
				holder = new ViewHolder();
				holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
				holder.tv_address_tel = (TextView) convertView.findViewById(R.id.tv_address_tel);
				holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
				holder.tv_address_default = (TextView) convertView.findViewById(R.id.tv_address_default);
				holder.tv_address_edit = (TextView) convertView.findViewById(R.id.tv_address_edit);
				holder.tv_address_delete = (TextView) convertView.findViewById(R.id.tv_address_delete);
				// Listeners are attached once per new row view. The tags set below are refreshed
				// on each bind, so recycled rows point at their current position.
				holder.tv_address_edit.setOnClickListener(AddressManagerActivity.this);
				holder.tv_address_delete.setOnClickListener(AddressManagerActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> address = addressList.get(position);
			holder.tv_address_name.setText(address.get("deliveryName"));
			holder.tv_address_tel.setText(address.get("deliveryTel"));
			holder.tv_address_detail.setText(address.get("deliveryAddress"));
			holder.tv_address_default.setVisibility("1".equals(address.get("isDefault")) ? View.VISIBLE : View.GONE);
			holder.tv_address_edit.setTag(position);
			holder.tv_address_delete.setTag(position);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_address_name, tv_address_tel, tv_address_detail, tv_address_default, tv_address_edit, tv_address_delete;
	}
}
