/*
 * Shows one row per month card: plate, parking state, card type, expiry, lock state, a bound-user
 * entry and bottom buttons for locking and recharging. setDatas supplies the cards plus two flags,
 * canLock and canPay, which apply to every row alike. getView maps each model field onto a new or
 * recycled ViewHolder, and ButterKnife fills the holder's fields. Clickable views get the context
 * as their listener and the row position as an Integer tag. The context must therefore implement
 * View.OnClickListener.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MonthCardListModel;

import java.util.ArrayList;

public class CarManageAdapter1 extends BaseAdapter{
    private Context context;
    private ArrayList<MonthCardListModel> lists=new ArrayList<MonthCardListModel>();
	/**
	 * Pixel sizes for 5 dp and 8 dp, recomputed on every getView call.
	 */
	private int paddingSize_5dp,paddingSize_8dp;
	
	/**
	 * Both flags start empty, and empty flags make getView skip the whole bottom-button block.
	 */
	private String canLock="",canPay="";
	
	public CarManageAdapter1(Context context) {
		this.context = context;
	}
	
	/**
	 * The list is stored, not copied, and the adapter is not refreshed here. canLock and canPay
	 * are shared by all rows, not read per card.
	 */
	public void setDatas(ArrayList<MonthCardListModel> lists,String canLock,String canPay) {
		this.lists = lists;
		this.canLock=canLock;
		this.canPay=canPay;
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
		ViewHolder holder;
		if (convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_carmanage_mainlist, null);
			// The constructor binds all holder fields through ButterKnife, once per inflated row.
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		paddingSize_5dp=WarmhomeUtils.dip2px(context, 5);
		paddingSize_8dp=WarmhomeUtils.dip2px(context, 8);
		
		// Paddings are set on every bind because later steps change the backgrounds of these
		// views.
		holder.tv_monthCard_lock.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
		holder.tv_monthCard_recharge.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
		holder.rl_monthCard_relationUser.setPadding(0, paddingSize_5dp, 0, paddingSize_5dp);
		
		final MonthCardListModel monthCard=lists.get(position);
		
		// The first row hides its top divider, so the list does not start with a line.
		if (position==0) {
			holder.line_common_divider1.setVisibility(View.GONE);
		}else {
			holder.line_common_divider1.setVisibility(View.VISIBLE);
		}
		
		// "Y" means locked: closed icon, normal-colour text and an unlock action. "N" means open:
		// open icon, highlighted text and a yellow lock button. An empty status clears the icon
		// and texts but keeps the lock button's colour and background from the recycled row.
		if (!TextUtils.isEmpty(monthCard.getLockStatus())) {//车锁状态
			if ("Y".equals(monthCard.getLockStatus())) {
				holder.iv_carInfo_lockState.setImageResource(R.drawable.icon_lock_close);
				holder.tv_carInfo_lockState.setText(R.string.string_carManage_locked);
				holder.tv_carInfo_lockState.setTextColor(context.getResources().getColor(R.color.textColorNormal));
				
				holder.tv_monthCard_lock.setText(R.string.string_carManage_openLock);
				holder.tv_monthCard_lock.setTextColor(context.getResources().getColor(R.color.textColorNormal));
				holder.tv_monthCard_lock.setBackgroundResource(R.drawable.activity_common_radius_white2huise);
				// Padding is applied again after setBackgroundResource, because setting a
				// background drawable can replace the view's padding with the drawable's own.
				holder.tv_monthCard_lock.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
			} else if ("N".equals(monthCard.getLockStatus())) {
				holder.iv_carInfo_lockState.setImageResource(R.drawable.icon_lock_open);
				holder.tv_carInfo_lockState.setText(R.string.string_carManage_openLocked);
				holder.tv_carInfo_lockState.setTextColor(context.getResources().getColor(R.color.juhuangse));
				
				holder.tv_monthCard_lock.setText(R.string.string_carManage_lock);
				holder.tv_monthCard_lock.setTextColor(context.getResources().getColor(R.color.white));
				holder.tv_monthCard_lock.setBackgroundResource(R.drawable.activity_common_radius_yellow2yellow);
				holder.tv_monthCard_lock.setPadding(0, paddingSize_8dp, 0, paddingSize_8dp);
			}
		} else {
			holder.iv_carInfo_lockState.setImageDrawable(null);
			holder.tv_carInfo_lockState.setText("");
			holder.tv_monthCard_lock.setText("");
		}
		
		if (!TextUtils.isEmpty(monthCard.getPlateNo())) {//车牌号
			holder.tv_carInfo_carNumber.setText(monthCard.getPlateNo());
		} else {
			holder.tv_carInfo_carNumber.setText("");
		}
		
		// Any non-empty value other than "Y" reads as not parked. An empty value leaves the
		// previous row's text in place.
		if (!TextUtils.isEmpty(monthCard.getIsInPark())) {//停车状态
			if ("Y".equals(monthCard.getIsInPark())) {
				holder.tv_carInfo_carState.setText(R.string.string_carManage_inParking);
			} else {
				holder.tv_carInfo_carState.setText(R.string.string_carManage_notInParking);
			}
		}
		
		if (!TextUtils.isEmpty(monthCard.getCardType())) {//卡类型
			holder.tv_monthCard_cardType.setText(monthCard.getCardType());
		} else {
			holder.tv_monthCard_cardType.setText("");
		}
		
		// Both times must be non-empty, yet only the end time is shown. For example, begin
		// "2020-01-01" with an empty end clears the field.
		if (!TextUtils.isEmpty(monthCard.getBeginTime()) && !TextUtils.isEmpty(monthCard.getEndTime())) {//有效期
			holder.tv_monthCard_periodOfValidity.setText(monthCard.getEndTime());
		} else {
			holder.tv_monthCard_periodOfValidity.setText("");
		}
		//绑定用户
		if (!TextUtils.isEmpty(monthCard.getIsOwner())) {//判断是否为车主
			if ("Y".equals(monthCard.getIsOwner())) {
				holder.rl_monthCard_relationUser.setVisibility(View.VISIBLE);
				holder.view_monthCard_line.setVisibility(View.VISIBLE);
				// The cast throws ClassCastException when the context does not implement
				// View.OnClickListener. The position tag lets the listener tell which row was
				// tapped.
				holder.rl_monthCard_relationUser.setOnClickListener((View.OnClickListener) context);
				holder.rl_monthCard_relationUser.setTag(Integer.valueOf(position));
			}else {
				holder.rl_monthCard_relationUser.setVisibility(View.GONE);
				holder.view_monthCard_line.setVisibility(View.GONE);
			}
		} else {
			holder.rl_monthCard_relationUser.setVisibility(View.GONE);
			holder.view_monthCard_line.setVisibility(View.GONE);
		}
		// If either flag is empty, no button view is touched and recycled rows keep their old
		// button state.
		if (!WarmhomeUtils.isEmpty(canLock) && !WarmhomeUtils.isEmpty(canPay)) {
			// Both flags "N" hide the lock and recharge buttons, their container and the divider
			// above them.
			if ("N".equals(canLock) && "N".equals(canPay)) {//隐藏底部操作按钮
				holder.tv_monthCard_lock.setVisibility(View.GONE);
				holder.tv_monthCard_recharge.setVisibility(View.GONE);
				holder.ll_monthCard_operationButton.setVisibility(View.GONE);
				holder.line_common_divider5.setVisibility(View.GONE);
			}else {
				// With canLock "Y", the container and the lock button always show. Recharge also
				// shows only when canPay is "Y" and the type code is "02". For example, canLock
				// "Y", canPay "Y" and code "01" show the lock button alone.
				if ("Y".equals(canLock)) {//可以控制车锁
					holder.ll_monthCard_operationButton.setVisibility(View.VISIBLE);
					holder.tv_monthCard_lock.setVisibility(View.VISIBLE);
					holder.tv_monthCard_lock.setOnClickListener((View.OnClickListener) context);
					holder.tv_monthCard_lock.setTag(Integer.valueOf(position));
					holder.line_common_divider5.setVisibility(View.VISIBLE);
					
					if ("Y".equals(canPay)) {//可以充值
						
						// An empty type code hides the recharge button.
						if (!TextUtils.isEmpty(monthCard.getCardTypeCode())){
							if ("02".equals(monthCard.getCardTypeCode())) {//卡类型为02时才有充值功能
								holder.tv_monthCard_recharge.setVisibility(View.VISIBLE);
								holder.tv_monthCard_recharge.setOnClickListener((View.OnClickListener) context);
								holder.tv_monthCard_recharge.setTag(Integer.valueOf(position));
							}else {
								holder.tv_monthCard_recharge.setVisibility(View.GONE);
							}
						}else {
							holder.tv_monthCard_recharge.setVisibility(View.GONE);
						}
					}else {
						holder.tv_monthCard_recharge.setVisibility(View.GONE);
					}
					
				}else {
					// When canLock is not "Y", the container and divider show only if a recharge
					// button does. For example, canLock "N", canPay "Y" and code "02" show
					// recharge alone, while code "01" hides the whole bar.
					holder.tv_monthCard_lock.setVisibility(View.GONE);
					if ("Y".equals(canPay)) {//可以充值
						
						if (!TextUtils.isEmpty(monthCard.getCardTypeCode())){
							if ("02".equals(monthCard.getCardTypeCode())) {//卡类型为02时才有充值功能
								holder.ll_monthCard_operationButton.setVisibility(View.VISIBLE);
								holder.tv_monthCard_recharge.setVisibility(View.VISIBLE);
								holder.tv_monthCard_recharge.setOnClickListener((View.OnClickListener) context);
								holder.tv_monthCard_recharge.setTag(Integer.valueOf(position));
								holder.line_common_divider5.setVisibility(View.VISIBLE);
							}else {
								holder.tv_monthCard_recharge.setVisibility(View.GONE);
								holder.ll_monthCard_operationButton.setVisibility(View.GONE);
								holder.line_common_divider5.setVisibility(View.GONE);
							}
						}else {
							holder.tv_monthCard_recharge.setVisibility(View.GONE);
							holder.ll_monthCard_operationButton.setVisibility(View.GONE);
							holder.line_common_divider5.setVisibility(View.GONE);
						}
					}else {
						// This branch hides only the recharge button. The lock button was hidden
						// just above, and the container and divider keep their earlier visibility.
						holder.tv_monthCard_recharge.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Its fields are package-private so the binder in the same package can assign them.
	 */
	class ViewHolder {
		/**底部操作按钮*/
		@Bind(R.id.ll_monthCard_operationButton)LinearLayout ll_monthCard_operationButton;
		/**车辆状态*/
		@Bind(R.id.tv_carInfo_carState)TextView tv_carInfo_carState;
		/**有效期*/
		@Bind(R.id.tv_monthCard_periodOfValidity)TextView tv_monthCard_periodOfValidity;
		/**车锁控制*/
		@Bind(R.id.tv_monthCard_lock)TextView tv_monthCard_lock;
		/**分割线1*/
		@Bind(R.id.line_common_divider1)View line_common_divider1;
		/**车锁状态*/
		@Bind(R.id.tv_carInfo_lockState)TextView tv_carInfo_lockState;
		/**分割线5*/
		@Bind(R.id.line_common_divider5)View line_common_divider5;
		/**车牌号*/
		@Bind(R.id.tv_carInfo_carNumber)TextView tv_carInfo_carNumber;
		/**绑定用户*/
		@Bind(R.id.rl_monthCard_relationUser)RelativeLayout rl_monthCard_relationUser;
		/**绑定用户分割线*/
		@Bind(R.id.view_monthCard_line)View view_monthCard_line;
		/**月卡类型*/
		@Bind(R.id.tv_monthCard_cardType)TextView tv_monthCard_cardType;
		/**充值*/
		@Bind(R.id.tv_monthCard_recharge)TextView tv_monthCard_recharge;
		/**车锁图标*/
		@Bind(R.id.iv_carInfo_lockState)ImageView iv_carInfo_lockState;
		public ViewHolder(View view) {
			// Fills every @Bind field from view. This fails at once if the inflated layout lacks
			// any of the ids.
			ButterKnife.bind(this, view);
		}
	}
}
