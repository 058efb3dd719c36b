/*
 * Shows the users bound to a monthly parking card as swipeable SliderView rows, where each row's
 * delete area opens a confirmation dialog. On confirm, the row's bindingType is compared with two
 * localized strings. A car-owner binding posts a delete of the whole card by cardId, and on
 * success the activity finishes with RESULT_OK. A non-owner binding posts a single-user delete,
 * and on success that user's map is removed from the list and the rows are refreshed. Each
 * response reaches a Handler as a result map holding resCode and resMsg, and a null map is
 * reported as a failed request.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myview.SliderView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定月卡顾客列表
 */
public class CarUserAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Holds the caller's list itself once setDatas runs, so removals made after a delete also show
	 * up in the caller's list.
	 */
	private ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	/**
	 * The user whose single-user delete was confirmed last; deleteUserHandler removes this entry.
	 */
	private HashMap<String, String> deletingUser;

	public CarUserAdapter(Activity context) {
		this.activity = context;
	}

	/**
	 * Keeps the reference without copying or notifying, so the caller must refresh the view after
	 * replacing data.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> datas) {
		this.lists = datas;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable once a user is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds because every row this adapter creates is a SliderView that wraps the
		// inflated layout.
		SliderView rl = (SliderView) convertView;
		ViewHolder holder;
		if (rl == null) {
			View c = LayoutInflater.from(activity).inflate(R.layout.layout_carmanage_userinfo, null);
			rl = new SliderView(activity);
			rl.setContentView(c);
			// The holder finds its views inside the SliderView's content and tags the SliderView
			// itself, so the setTag that follows stores the same holder again.
			holder = new ViewHolder(rl);
			rl.setTag(holder);
		} else {
			holder = (ViewHolder) rl.getTag();
		}
		// Final so the click listener captures this row's map, and the dialog acts on the right
		// user even after the view is recycled.
		final HashMap<String, String> user = lists.get(position);

		rl.shrink();// 先收缩一下...
		holder.rl_monthCard_userInfo.setVisibility(View.VISIBLE);
		holder.tv_monthCard_userAccount.setVisibility(View.VISIBLE);
		holder.tv_monthCard_userType.setVisibility(View.VISIBLE);

		// An empty value clears the TextView, so a recycled row does not keep the previous
		// item's text.
		if (!TextUtils.isEmpty(user.get("mobileNo"))) {
			holder.tv_monthCard_userAccount.setText(user.get("mobileNo"));
		} else {
			holder.tv_monthCard_userAccount.setText("");
		}
		if (!TextUtils.isEmpty(user.get("bindingType"))) {
			holder.tv_monthCard_userType.setText(user.get("bindingType"));
		} else {
			holder.tv_monthCard_userType.setText("");
		}
		// The listener is replaced on every bind, so a recycled row never deletes the item it
		// showed before.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog(WarmhomeUtils.getResourcesString(activity, R.string.string_text_prompt), WarmhomeUtils.getResourcesString(activity, R.string.string_text_sureDelete),
						WarmhomeUtils.getResourcesString(activity, R.string.string_text_sure), WarmhomeUtils.getResourcesString(activity, R.string.string_text_cancel), user);
			}
		});
		return rl;
	}


	private class ViewHolder {
		private RelativeLayout rl_monthCard_userInfo;
		private TextView tv_monthCard_userAccount, tv_monthCard_userType;
		private ViewGroup deleteHolder;

		public ViewHolder(View view) {
			rl_monthCard_userInfo = (RelativeLayout) view.findViewById(R.id.rl_monthCard_userInfo);
			tv_monthCard_userAccount = (TextView) view.findViewById(R.id.tv_monthCard_userAccount);
			tv_monthCard_userType = (TextView) view.findViewById(R.id.tv_monthCard_userType);
			deleteHolder = (ViewGroup) view.findViewById(R.id.rl_holder);
			view.setTag(this);
		}
	}

	/**
	 * Rebuilt on each delete click, and kept here so that either button can dismiss the dialog
	 * that is currently shown.
	 */
	private Dialog deleteDialog;
	/**
	 * 删除月卡用户
	 */
	private void deleteDialog(String title, String content, String liftButtonText, String rightButtonText, final HashMap<String, String> user) {
		// The third argument labels the confirm button and the fourth labels the cancel button.
		deleteDialog = new Dialog(activity, R.style.MyDialog);
		deleteDialog.setContentView(R.layout.layout_dialog_common);
		TextView tv_dialog_title = (TextView) deleteDialog.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_content = (TextView) deleteDialog.findViewById(R.id.tv_dialog_content);
		Button btn_dialog_sure = (Button) deleteDialog.findViewById(R.id.btn_dialog_sure);
		Button btn_dialog_cancel = (Button) deleteDialog.findViewById(R.id.btn_dialog_cancel);

		tv_dialog_title.setText(title);
		tv_dialog_content.setText(content);
		btn_dialog_sure.setText(liftButtonText);
		btn_dialog_cancel.setText(rightButtonText);

		btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty bindingType, or one matching neither string, only closes the dialog.
				// For example, a car-owner row with an empty cardId sends no request.
				if (!TextUtils.isEmpty(user.get("bindingType"))) {
					if (WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_carHost).equals(user.get("bindingType"))) {
						//车主：删除整张月卡

						if (!TextUtils.isEmpty(user.get("cardId"))) {
							deleteMonthCardData(user.get("cardId"));
						}

					} else if (WarmhomeUtils.getResourcesString(activity, R.string.string_carManage_notCarHost).equals(user.get("bindingType"))) {
						//非车主账号：删除单个用户
						if (!TextUtils.isEmpty(user.get("mobileNo")) && !TextUtils.isEmpty(user.get("cardId")) && !TextUtils.isEmpty(user.get("bindingId"))) {
							// Stored before the request is posted, because deleteUserHandler uses
							// it to know which map to remove.
							deletingUser = user;
							deleteUserData(user.get("mobileNo"), user.get("cardId"), user.get("bindingId"));
						}
					}
				}
				deleteDialog.dismiss();
			}
		});

		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		// With cancel disabled, only the two buttons can close the dialog.
		deleteDialog.setCancelable(false);
		deleteDialog.show();
		WarmhomeUtils.cancelDialog();
	}

	/**
	 * 删除月卡
	 */
	private void deleteMonthCardData(String cardId) {
		// The response goes to handler, not to deleteUserHandler.
		HashMap<String, String> pMap = new HashMap<>();
		pMap.put("cardId", cardId);
		HttpRequestUtils.postRequest(WarmhomeContants.url_monthCard_deleteInfo, pMap, new CommonParser(), handler, activity);
	}

	/**
	 * On resCode 0 the card no longer exists, so the screen is closed with RESULT_OK instead of
	 * updating the list. resMsg is toasted whatever the code is.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				// The parsed map must carry resCode as an Integer, because it is unboxed directly.
				int resCode = (Integer) rMap.get("resCode");
				String resMsg = (String) rMap.get("resMsg");
				if (!TextUtils.isEmpty(resMsg)) {
					WarmhomeUtils.toast(activity, resMsg);
				}
				if (resCode == 0) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			} else {
				WarmhomeUtils.toast(activity, WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));
			}
		}
	};

	private void deleteUserData(String mobileNo, String cardId, String bindingId) {
		HashMap<String, String> pMap = new HashMap<>();
		pMap.put("mobileNo", mobileNo);
		pMap.put("cardId", cardId);
		pMap.put("bindingId", bindingId);
		// The response goes to deleteUserHandler, which updates the list in place.
		HttpRequestUtils.postRequest(WarmhomeContants.url_monthCard_deleteUser, pMap, new CommonParser(), deleteUserHandler, activity);
	}

	private Handler deleteUserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int resCode = (Integer) rMap.get("resCode");
				String resMsg = (String) rMap.get("resMsg");
				if (!TextUtils.isEmpty(resMsg)) {
					WarmhomeUtils.toast(activity, resMsg);
				}
				if (resCode == 0) {
					// Removes the user map whose delete was confirmed.
					lists.remove(deletingUser);
					// remove(Object) matches by HashMap.equals, that is, by content, and drops the
					// first equal map. When none matches, the list is unchanged, but the view is
					// still refreshed.
					notifyDataSetChanged();
				}
			} else {
				WarmhomeUtils.toast(activity, WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));
			}
		}
	};
}
