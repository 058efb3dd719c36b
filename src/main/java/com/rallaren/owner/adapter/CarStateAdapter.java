/*
 * Shows one row per car with its plate number and a switch that locks or unlocks it. Each row is a
 * map holding plateNo, lockStatus and cardId. getView draws the switch from lockStatus, and a
 * click posts the opposite status for the row's cardId through HttpRequestUtils. The reply arrives
 * in lockHandler, which toasts any non-empty message and, on resCode 0, asks the registered
 * OnDataChangedListener to reload. The adapter never flips a status itself; the row changes only
 * when new data arrives.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆状态及车锁绑定
 */
public class CarStateAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	private boolean isLocked = false;
	private OnDataChangedListener listener;
	/**
	 * Pixel size of 5 dp, recomputed in each getView call and used for all four sides of the
	 * switch.
	 */
	private int paddingSize;

	public CarStateAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swaps the list reference without copying it; nothing here requests a redraw.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> lists) {
		this.lists = lists;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_carlock_carnumber, null);
			viewHolder = new ViewHolder(convertView);
		}
		// The ViewHolder constructor stores itself as the view's tag, so this one read serves both
		// fresh and recycled rows.
		viewHolder = (ViewHolder) convertView.getTag();
		paddingSize = WarmhomeUtils.dip2px(context, 5);
		viewHolder.ll_carLock_switch.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

		final HashMap<String, String> carState = lists.get(position);
		if (!TextUtils.isEmpty(carState.get("plateNo"))) {
			viewHolder.tv_carLock_carNumber.setText(carState.get("plateNo"));
		} else {
			viewHolder.tv_carLock_carNumber.setText("");
		}
		// A non-empty status other than "Y" or "N" leaves the icon, text and background from the recycled
		// row.
		if (!TextUtils.isEmpty(carState.get("lockStatus"))) {
			if ("Y".equals(carState.get("lockStatus"))) {
				isLocked = true;
				viewHolder.iv_carLock_lock.setImageResource(R.drawable.icon_lock_close);
				viewHolder.tv_carLock_lockState.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_openLock));
				viewHolder.tv_carLock_lockState.setTextColor(context.getResources().getColor(R.color.textColorNormal));
				// Setting a background drawable can replace the view's padding with the drawable's
				// own, so padding is applied again after each background change.
				viewHolder.ll_carLock_switch.setBackgroundResource(R.drawable.border_radius_gray_button);
				viewHolder.ll_carLock_switch.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
			} else if ("N".equals(carState.get("lockStatus"))) {
				isLocked = false;
				viewHolder.iv_carLock_lock.setImageResource(R.drawable.icon_lock_open);
				viewHolder.tv_carLock_lockState.setText(WarmhomeUtils.getResourcesString(context, R.string.string_carManage_lock));
				viewHolder.tv_carLock_lockState.setTextColor(context.getResources().getColor(R.color.juhuangse));
				viewHolder.ll_carLock_switch.setBackgroundResource(R.drawable.border_radius_orange_button);
				viewHolder.ll_carLock_switch.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
			}
		} else {
			// An empty status clears the icon, text and background, so a recycled row shows no
			// switch state.
			viewHolder.iv_carLock_lock.setImageDrawable(null);
			viewHolder.tv_carLock_lockState.setText("");
			viewHolder.ll_carLock_switch.setBackgroundResource(0);
			viewHolder.ll_carLock_switch.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		}
		// The listener captures this row's map, so a click acts on the record shown when the row
		// was last bound. Example: lockStatus "Y" sends "N" to unlock, and "N" sends "Y" to lock.
		// A missing cardId or status does nothing.
		viewHolder.ll_carLock_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(carState.get("cardId")) && !TextUtils.isEmpty(carState.get("lockStatus"))) {
					if ("Y".equals(carState.get("lockStatus"))) {// 开锁
						isLocked = false;
						submitLockData(carState.get("cardId"), "N");
					} else if ("N".equals(carState.get("lockStatus"))) {// 上锁
						isLocked = true;
						submitLockData(carState.get("cardId"), "Y");
					}
				}
			}
		});
		return convertView;
	}

	// 上锁、开锁
	private void submitLockData(String cardId, String lockStatus) {
		// The request body holds just the card id and the wanted status; lockHandler receives the
		// parsed reply.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("cardId", cardId);
		pMap.put("lockStatus", lockStatus);
		HttpRequestUtils.postRequest(WarmhomeContants.url_carSwitch, pMap, new CommonParser(), lockHandler, context);
	}

	private Handler lockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A null map means the request produced no parsed reply, which is shown as a generic
			// failure toast.
			if (rMap != null) {
				int resCode = (Integer) rMap.get("resCode");
				String resMsg = (String) rMap.get("resMsg");
				if (!TextUtils.isEmpty(resMsg)) {
					WarmhomeUtils.toast(context, resMsg);
				}
				if (resCode == 0) {
					// Only resCode 0 triggers a reload. The listener must have been set through
					// setOnDataChangedListener by then.
					listener.refushData();
				}
			} else {// 请求失败
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}

		}
	};

	/**
	 * Plain findViewById holder whose constructor registers it as the row's tag.
	 */
	private class ViewHolder {
		private TextView tv_carLock_carNumber;// 车牌号码
		private LinearLayout ll_carLock_switch;// 开锁、上锁
		private ImageView iv_carLock_lock;// 锁的图标
		private TextView tv_carLock_lockState;// 状态

		public ViewHolder(View v) {
			tv_carLock_carNumber = (TextView) v.findViewById(R.id.tv_carLock_carNumber);
			ll_carLock_switch = (LinearLayout) v.findViewById(R.id.ll_carLock_switch);
			iv_carLock_lock = (ImageView) v.findViewById(R.id.iv_carLock_lock);
			tv_carLock_lockState = (TextView) v.findViewById(R.id.tv_carLock_lockState);
			v.setTag(this);
		}

	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.listener = listener;
	}

	// 数据刷新
	public interface OnDataChangedListener {
		/**
		 * Called after a lock or unlock request returns resCode 0. The adapter keeps showing the
		 * old status until new data is set.
		 */
		void refushData();
	}

}
