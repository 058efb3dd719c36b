/*
 * Renders one row per house, showing its community and house fields above a nested swipe-menu list
 * of that house's accounts, which is filled by MyUsersInHouseAdapter2. Swiping an account reveals
 * a delete item. Tapping it stores the house and account positions in firstIndex and secondIndex,
 * and showDeleteDialog then opens a confirmation dialog whose buttons call back into this
 * adapter's onClick. Confirming runs deleteUserByCheckId, which posts the account's checkId and
 * sends the reply to the handler from setDeleteHandler, so that handler must be set before any
 * delete is confirmed. A touch listener on each nested list classifies a drag as vertical or
 * horizontal and routes the touch events on that basis.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.usercenter.MyUsersInHouseAddActivity;

import java.util.HashMap;
import java.util.List;

public class MyUsersInHouseAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Each map must hold communityId, communityName, houseId and houseName, since getView calls
	 * toString on them and a missing key throws. The "data" key must hold a
	 * List<HashMap<String,String>> of accounts.
	 */
	List<HashMap<String,Object>> houseList;
	Context mContext;
	public MyUsersInHouseAdapter(Context context){
		
		this.mContext = context;

	}
	
	/**
	 * Only the reference is stored, and no refresh is triggered here, so the caller must notify
	 * the list view afterwards.
	 */
	public void setDatas(List<HashMap<String,Object>> datalist){
		this.houseList = datalist;
	}
	@Override
	public int getCount() {
		return houseList==null?0:houseList.size();
	}
	

	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_in_house_main, null);
			holder.communityId = (TextView) convertView.findViewById(R.id.communityId);
			holder.communityName = (TextView) convertView.findViewById(R.id.communityName);
			holder.houseId = (TextView) convertView.findViewById(R.id.houseId);
			holder.houseName = (TextView) convertView.findViewById(R.id.houseName);
			holder.mylistview = (SwipeMenuListView) convertView.findViewById(R.id.mylistview);
			holder.rl_add = (LinearLayout) convertView.findViewById(R.id.rl_add);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A new inner adapter is built on every bind, so a recycled row view always shows the
		// accounts of the position now being bound.
		MyUsersInHouseAdapter2 myUserAdapter = new MyUsersInHouseAdapter2(mContext);
		
		// The menu creator and all the listeners below are attached again on every bind because
		// the row view may be reused for another position, and each closure must capture the
		// current position.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem( mContext);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(110);
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		holder.mylistview.setMenuCreator(creator);
		holder.mylistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true stops the nested list from handling the event itself. Once a
				// vertical drag is detected, every remaining event of that gesture is consumed
				// here.
				boolean flg = false;
				int eY = (int) event.getRawY();
				int eX = (int) event.getRawX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sy = eY;
					sx = eX;
					break;
				case MotionEvent.ACTION_MOVE:
					// The direction is fixed once per gesture, at the first move more than 10 px
					// from the down point. Example: a down at (100,200) and a move to (115,205)
					// gives dx=15, so type is 2. A move to (103,220) gives dy=20, so type is 1. If
					// both offsets exceed 10 in the same event, the horizontal check runs second
					// and wins.
					if(!directionDecided){
						if(eY -sy>10 || eY -sy<-10){
							directionDecided = true;
							type = 1;
						}
						if(eX -sx>10 || eX -sx<-10){
							directionDecided = true;
							type = 2;
						}
					}
					break;
				// Gesture state is cleared on ACTION_UP and ACTION_CANCEL. These fields are shared by every
				// row's inner list.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					sy = 0;
					sx = 0;
					type = 0;
					directionDecided = false;
					break;
				default:
					break;
				}
				// A horizontal drag asks the parent list not to intercept, so the outer list does
				// not take the gesture away from the swipe menu. On ACTION_UP and ACTION_CANCEL,
				// type has already been reset to 0, so neither branch runs.
				if(type== 2){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}else if(type ==1){
					flg = true;
				}
				return flg;
			}
		});
		holder.mylistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position2, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Both indices are kept in fields because the dialog's button handler reads
					// them later. A second swipe-and-tap before confirming overwrites them.
					secondIndex = position2;
					firstIndex = position;
					showDeleteDialog();
					break;
				default:
					break;
				}
			}
		});
		holder.communityId.setText(houseList.get(position).get("communityId").toString());
		holder.communityName.setText(houseList.get(position).get("communityName").toString());
		holder.houseId.setText(houseList.get(position).get("houseId").toString());
		holder.houseName.setText(houseList.get(position).get("houseName").toString());
		// This is an unchecked cast. A null "data" value yields an empty nested list, because the
		// inner adapter's getCount returns 0 for null.
		myUserAdapter.setDatas((List<HashMap<String, String>>) houseList.get(position).get("data"));
		if(houseList.size()>1){
			holder.rl_add.setVisibility(View.VISIBLE);
			holder.rl_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyUsersInHouseAddActivity.class);
					// The result arrives in the hosting activity under ADDUSERINHOUSEREQUESTCODE.
					// mContext must be an Activity, or the cast throws ClassCastException.
					intent.putExtra("houseId", houseList.get(position).get("houseId").toString());
					((Activity) mContext).startActivityForResult(intent, WarmhomeContants.ADDUSERINHOUSEREQUESTCODE);
				}
			});
		}else{
			holder.rl_add.setVisibility(View.GONE);
		}
		holder.mylistview.setAdapter(myUserAdapter);
		// This runs after setAdapter so the helper sizes the nested list from the rows that were
		// just attached.
		WarmhomeUtils.setListViewHeightBasedOnChildren(holder.mylistview);
		return convertView;
	}
	/**
	 * These are the outer house position and inner account position of the account chosen for
	 * deletion, set by the menu click listener.
	 */
	int firstIndex,secondIndex;
	class ViewHolder {
		TextView communityId,communityName,houseId,houseName;
		SwipeMenuListView mylistview;
		LinearLayout rl_add;
	}
	private boolean directionDecided = false;// 滑动还是点击
	private int sy;// 滑动起始坐标
	private int sx;
	private int type;//上下右左
	/**
	 * A new dialog replaces this on every showDeleteDialog call, and onClick always dismisses the
	 * most recent one.
	 */
	private Dialog deleteDialog;
	 /**
	  * This stays null until setDeleteHandler is called, and it is passed as the target for the
	  * delete request's response.
	  */
	 private Handler deleteHandler;
	void showDeleteDialog(){
		// The account is looked up once and cached, so the self-deletion check in
		// deleteUserByCheckId tests the same account the dialog names.
		userAccount = ((List<HashMap<String,String>>)houseList.get(firstIndex).get("data")).get(secondIndex).get("userAccount");
		deleteDialog = new Dialog(mContext,R.style.MyDialog);
		deleteDialog.setContentView(R.layout.layout_dialog_choosetime);
		LinearLayout ll_exit = (LinearLayout) deleteDialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time = (LinearLayout) deleteDialog.findViewById(R.id.ll_time);
		TextView tv_content = (TextView) deleteDialog.findViewById(R.id.tv_content);
		// The message is assembled as HTML. The account is wrapped in a font tag whose colour is
		// the resource colour int from getColor, written out as a decimal number.
		tv_content.setText(Html.fromHtml(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_sureDelete)+"<font color="+ mContext.getResources().getColor(R.color.juhuangse2) + ">"+userAccount+"</font> "+WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_thisUser)));
		// The shared dialog layout has two sections, and only the exit section with the sure and
		// cancel buttons is shown here.
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);
		Button bt_sure = (Button) deleteDialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button) deleteDialog.findViewById(R.id.bt_cancel);
		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		deleteDialog.show();
	}
	String userAccount = null;
	void deleteUserByCheckId(){
		// Deletion is refused with a toast when the cached account is empty or equals the
		// logged-in user's login name. WarmhomeContants.userInfo must be non-null here.
		if(!WarmhomeUtils.isEmpty(userAccount)&&(!userAccount.equals(WarmhomeContants.userInfo.getLoginName()))){
			HashMap<String, String> pMap = new HashMap<String,String>();
			// The checkId is read from the same two positions that supplied userAccount in
			// showDeleteDialog.
			pMap.put("checkId", ((List<HashMap<String,String>>)houseList.get(firstIndex).get("data")).get(secondIndex).get("checkId"));
			// The response is parsed by CommonParser and delivered to deleteHandler. This adapter
			// does not remove the row itself.
			HttpRequestUtils.postRequest(WarmhomeContants.deleteUserAccount, pMap, new CommonParser(), deleteHandler, mContext);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_deletting), mContext);
			WarmhomeUtils.setCancelable(false);
		}else{
			WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_deleteRemind));
		}
	}

	public void setDeleteHandler(Handler deleteHandler) {
		this.deleteHandler = deleteHandler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming dismisses the dialog and then issues the delete. Cancelling only dismisses
		// it, leaving the stored indices and userAccount in place.
		case R.id.bt_sure:
			deleteDialog.dismiss();
			deleteUserByCheckId();
			break;
		case R.id.bt_cancel:
			deleteDialog.dismiss();
			break;
		default:
			break;
		}
		
	}
	
}
