/*
 * Binds each account map of one house to a row that shows the account name, a check-type label and
 * a certificate-status label. Status "01" or "03" shows the passed label, and "04" shows the
 * unpassed label. In both cases the row is white, has no arrow and ignores taps. Any other status,
 * including a missing one, shows the waiting label and the arrow, and a tap opens
 * MyUserInHouserCheckActivity for result with that row's checkId.
 */
package com.rallaren.owner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.usercenter.MyUserInHouserCheckActivity;

import java.util.HashMap;
import java.util.List;

public class MyUsersInHouseAdapter2 extends BaseAdapter {

	/**
	 * Each map is read for the keys userAccount, checkType, certificateStatus and checkId. A
	 * missing key shows as empty text or fails the code comparisons.
	 */
	List<HashMap<String,String>> accountList;
	
	Context mContext;
	
	public MyUsersInHouseAdapter2(Context context){
		
		this.mContext = context;

	}

	public void setDatas(List<HashMap<String,String>> datalist){
		    
		    this.accountList = datalist;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, which is how an outer house with no "data" entry renders an
		// empty nested list.
		return accountList==null?0:accountList.size();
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
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_in_house_main2, null);
			holder.userAccount = (TextView) convertView.findViewById(R.id.userAccount);
			holder.tv_checkType = (TextView) convertView.findViewById(R.id.tv_checkType);
			holder.tv_certificateStatus = (TextView) convertView.findViewById(R.id.tv_certificateStatus);
			holder.ll_myaccountList = (LinearLayout) convertView.findViewById(R.id.ll_myaccountList);
			holder.iv_j = (ImageView) convertView.findViewById(R.id.iv_j);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userAccount.setText(accountList.get(position).get("userAccount"));
		String checkType =accountList.get(position).get("checkType");
		// Any checkType other than "01" or "02", including null, falls through to the third label.
		if("01".equals(checkType)){
			holder.tv_checkType.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_user4));

		}else if("02".equals(checkType)){
			holder.tv_checkType.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_user2));

		}else{
			holder.tv_checkType.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_user3));

		}
		String certificateStatus = accountList.get(position).get("certificateStatus");
		if("01".equals(certificateStatus)||"03".equals(certificateStatus)){
			// The click listener is cleared explicitly because a recycled row may still carry the
			// listener from an earlier waiting-status row.
			holder.ll_myaccountList.setOnClickListener(null);
			holder.iv_j.setVisibility(View.INVISIBLE);
			holder.ll_myaccountList.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tv_certificateStatus.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_passed));
			holder.tv_certificateStatus.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
		}else if("04".equals(certificateStatus)){
			holder.ll_myaccountList.setOnClickListener(null);
			holder.iv_j.setVisibility(View.INVISIBLE);
			holder.ll_myaccountList.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tv_certificateStatus.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_unpass));
			holder.tv_certificateStatus.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
		}else{
			holder.iv_j.setVisibility(View.VISIBLE);
			holder.tv_certificateStatus.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_houseAccount_waitExamine));
			holder.tv_certificateStatus.setTextColor(mContext.getResources().getColor(R.color.juhuangse));
			// The position captured here is the current row's. The checkId is read from
			// accountList at click time, so the value comes from whatever list is set then.
			holder.ll_myaccountList.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, MyUserInHouserCheckActivity.class);
					it.putExtra("checkId", accountList.get(position).get("checkId"));
					((Activity) mContext).startActivityForResult(it, WarmhomeContants.CHECKUSERINHOUSEREQUESTCODE);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		 TextView userAccount,tv_checkType,tv_certificateStatus;
		 ImageView iv_j;
		 LinearLayout ll_myaccountList;
	}
	
	
	}
