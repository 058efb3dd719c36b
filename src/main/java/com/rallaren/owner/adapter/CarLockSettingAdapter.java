/*
 * Lists month cards and, for rows whose owner flag is "Y", shows the plate number and a slip
 * switch that turns automatic car locking on or off. getView fills a new or recycled row through
 * ViewHolder. Each switch's listener captures its row's model, so a toggle calls submitLockData
 * with that card's id and a "Y" or "N" flag. submitLockData posts the request through
 * HttpRequestUtils with lockHandler as the callback. lockHandler then toasts the server's resMsg,
 * or a request-failure text when no result map arrives.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myinterface.OnChangedListener;
import com.rallaren.owner.common.module.myview.SlipButton;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MonthCardListModel;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName CarLockSettingAdapter
 * @Description 自动锁车设置
 *
 */
public class CarLockSettingAdapter extends BaseAdapter{

	/**
	 * Starts empty, so getCount returns 0 before setDatas. setDatas stores the caller's list
	 * itself, so getView reads whatever that list holds at draw time.
	 */
	private ArrayList<MonthCardListModel> lists = new ArrayList<MonthCardListModel>();
	/**
	 * Used to inflate rows, as the context of the network request and as the target of the toasts.
	 */
	private Activity activity;
	
	public CarLockSettingAdapter(Activity activity) {
		this.activity=activity;
	}
	
	/**
	 * Does not refresh the list by itself. A null argument makes getCount throw a
	 * NullPointerException.
	 */
	public void setDatas(ArrayList<MonthCardListModel> lists) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up the three child views only when no recycled row is given. The
		// holder kept in the tag lets later rows skip the findViewById calls.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_carmanage_userinfo, null);
			viewHolder.rl_monthCard_userInfo = (RelativeLayout) convertView.findViewById(R.id.rl_monthCard_userInfo);
			viewHolder.tv_lockSet_carNumber = (TextView) convertView.findViewById(R.id.tv_lockSet_carNumber);
			viewHolder.sb_lockSet_switch = (SlipButton) convertView.findViewById(R.id.sb_lockSet_switch);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MonthCardListModel model = lists.get(position);
		
		// An empty owner flag, or one other than "Y" or "N", changes nothing, so a recycled row
		// keeps the visibility and text left by the row it showed before.
		if (!TextUtils.isEmpty(model.getIsOwner())) {
			if ("Y".equals(model.getIsOwner())) {//判断是否为车主
				viewHolder.rl_monthCard_userInfo.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(model.getPlateNo())) {//判断车牌号是否为空
					viewHolder.tv_lockSet_carNumber.setVisibility(View.VISIBLE);
					viewHolder.tv_lockSet_carNumber.setText(model.getPlateNo());
				}else{
					viewHolder.tv_lockSet_carNumber.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(model.getAutoFlag())) {//判断自动锁车标识
					viewHolder.sb_lockSet_switch.setVisibility(View.VISIBLE);
					// An auto flag other than "Y" or "N" leaves the switch at whatever checked
					// state the recycled view last had.
					if ("Y".equals(model.getAutoFlag())) {//如果是Y,开启自动锁车
						viewHolder.sb_lockSet_switch.setChecked(true);
					}else if ("N".equals(model.getAutoFlag())) {
						viewHolder.sb_lockSet_switch.setChecked(false);
					}
				}else{
					viewHolder.sb_lockSet_switch.setVisibility(View.GONE);
				}
				
				viewHolder.sb_lockSet_switch.SetOnChangedListener(new OnChangedListener() {
					
					@Override
					public void OnChanged(View v, boolean CheckState) {
						// Checked sends "Y" and unchecked sends "N". An empty cardId only writes a
						// log line and sends no request.
						if (CheckState) {//开启自动锁车:true;自动锁车标识：Y
							if(!TextUtils.isEmpty(model.getCardId())){
								LogUtil.i("blue", "开启自动锁车");
								submitLockData(model.getCardId(), "Y");
							}else{
								LogUtil.i("blue", "CardId为空");
							}
						}else {//关闭自动锁车:false;自动锁车标识：N
							if(!TextUtils.isEmpty(model.getCardId())){
								LogUtil.i("blue", "关闭自动锁车");
								submitLockData(model.getCardId(), "N");
							}else{
								LogUtil.i("blue", "CardId为空");
							}
						}
					}
				});
			}else if ("N".equals(model.getIsOwner())) {
				// Non-owner rows hide the whole user-info block, not just the plate and the
				// switch.
				viewHolder.tv_lockSet_carNumber.setVisibility(View.GONE);
				viewHolder.sb_lockSet_switch.setVisibility(View.GONE);
				viewHolder.rl_monthCard_userInfo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's three child views in the row's tag.
	 */
	private class ViewHolder{
		private TextView tv_lockSet_carNumber;
		private SlipButton sb_lockSet_switch;
		private RelativeLayout rl_monthCard_userInfo;
	}
	
	
	/**
	 * 提交自动锁车参数
	 * @param cardId 卡ID
	 * @param autoLock 自动锁车标识(Y/N)
	 */
	private void submitLockData(String cardId,String autoLock){
		LogUtil.i("blue", "自动锁车参数："+cardId+":"+autoLock);
		// The two entries become the request parameters cardId and autoLock, for example cardId
		// "123" with autoLock "Y" when the switch is turned on.
		HashMap<String, String> pMap=new HashMap<String,String>();
		pMap.put("cardId", cardId);
		pMap.put("autoLock", autoLock);
		// CommonParser turns the response into the message that lockHandler receives;
		// handleMessage expects msg.obj to be a Map or null.
		HttpRequestUtils.postRequest(WarmhomeContants.url_autoLockSetting, pMap, new CommonParser(), lockHandler, activity);
	}
	
	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread that creates the
	 * adapter, so the adapter must be constructed on a thread that has one, such as the main
	 * thread.
	 */
	private Handler lockHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			// A null map is the failure path. A map whose resMsg is empty or missing shows no
			// toast at all.
			if (rMap != null) {
				String resMsg = (String) rMap.get("resMsg");
				if (!TextUtils.isEmpty(resMsg)) {
					WarmhomeUtils.toast(activity, resMsg);
				}
			}else{
				WarmhomeUtils.toast(activity, WarmhomeUtils.getResourcesString(activity, R.string.string_text_toast_failRequest));
			}
		}
	};
}
