/*
 * Shows the lock settings for the month cards passed in the "lists" intent extra, limited to cards
 * marked as owned. initView copies each owned entry's card id, plate number and auto flag into new
 * models and hands them to CarLockSettingAdapter. The list is shown if any owned card remains, and
 * an empty-state view is shown otherwise. Closing the screen always returns RESULT_OK.
 */
package com.rallaren.owner.view.wuye.park;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CarLockSettingAdapter;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MonthCardListModel;

import java.util.ArrayList;

/**
 * 锁车设置
 */
public class CarLockSettingActivity extends BaseActivity {

	private Context context;

	private LinearLayout ll_autoLock_layout;
	private RelativeLayout rl_notData;
	private CarLockSettingAdapter adapter;
	private ListView lv_autoLock_list;
	/**
	 * Filtered copies of the owned entries in lists; this is what the adapter displays.
	 */
	private ArrayList<MonthCardListModel> list;
	private ArrayList<MonthCardListModel> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_carmanage_autolock);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			// Null when the extra is absent, in which case initView leaves both the list and the
			// empty view hidden.
			lists = (ArrayList<MonthCardListModel>) getIntent()
					.getSerializableExtra("lists");
			initView();
		}
	}

	private void initView() {
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_carManage_lockCarSetting));
		ll_autoLock_layout = (LinearLayout) findViewById(R.id.ll_autoLock_layout);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		lv_autoLock_list = (ListView) findViewById(R.id.lv_autoLock_list);

		// Both start hidden; only a non-empty lists decides which of them becomes visible.
		ll_autoLock_layout.setVisibility(View.GONE);
		rl_notData.setVisibility(View.GONE);

		adapter = new CarLockSettingAdapter(this);
		lv_autoLock_list.setAdapter(adapter);
		if (lists != null && lists.size() != 0) {
			list = new ArrayList<MonthCardListModel>();
			for (int i = 0; i < lists.size(); i++) {
				MonthCardListModel model = lists.get(i);
				MonthCardListModel monthCardListModel = new MonthCardListModel();
				// Only entries whose isOwner is exactly "Y" are kept.
				if (!TextUtils.isEmpty(model.getIsOwner())
						&& "Y".equals(model.getIsOwner())) {
					monthCardListModel.setIsOwner(model.getIsOwner());
					// Each field is copied only when non-empty; otherwise the new model keeps its
					// own default.
					if (!TextUtils.isEmpty(model.getCardId())) {
						monthCardListModel.setCardId(model.getCardId());
					}
					if (!TextUtils.isEmpty(model.getPlateNo())) {
						monthCardListModel.setPlateNo(model.getPlateNo());
					}
					if (!TextUtils.isEmpty(model.getAutoFlag())) {
						monthCardListModel.setAutoFlag(model.getAutoFlag());
					}
					list.add(monthCardListModel);
				}
			}
			if (list != null && list.size() != 0) {
				ll_autoLock_layout.setVisibility(View.VISIBLE);
				rl_notData.setVisibility(View.GONE);
				adapter.setDatas(list);
				adapter.notifyDataSetChanged();
			} else {
				ll_autoLock_layout.setVisibility(View.GONE);
				rl_notData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void finish() {
		// Every close, including the back button, reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}
}
