/*
 * Shows a user's coupons as rows built from string maps, with one status that styles the whole
 * list. setStatus picks the background drawables and color resource ids for every row. It needs to
 * run before rows are drawn, because until then those ids are 0. getView applies the styles and
 * shows the go-shop button only for unused coupons. That button uses the hosting Context as its
 * click listener and carries the row position as its tag. The row then shows the face amount with
 * a large integer part, the shop name, the spending rule and the validity period. setDatas stores
 * the list without notifying.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.usercenter.mycoupons.MyCouponsListActivity;

import java.util.HashMap;
import java.util.List;

public class MyCouponsListAdapter extends BaseAdapter {
	private Context							mContext;
	private List<HashMap<String, String>>	myList;
	/**
	 * Starts at 0 and is compared against the MyCouponsListActivity status constants in both
	 * setStatus and getView.
	 */
	private int								status				= 0;											// 当前状态
	/**
	 * These six fields hold resource ids, not resolved colors; getView resolves them through
	 * Resources.getColor on each bind.
	 */
	private int								color_faceamount_text;
	private int								resource_faceamount_backend;
	private int								resource_detail_backend;
	private int								color_name_text;
	private int								color_ruledesc_text;
	private int								color_usedate_text;

	public MyCouponsListAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(List<HashMap<String, String>> list) {
		myList = list;
	}

	/**
	 * The unused and used constants each get their own styling. Any other value falls to the last
	 * branch, which grays out every text.
	 */
	public void setStatus(int statusTemp) {
		status = statusTemp;
		if (statusTemp == MyCouponsListActivity.STATUS_UNUSED) {
			resource_faceamount_backend = R.drawable.hongbao_bg1;
			color_faceamount_text = R.color.red;
			resource_detail_backend = R.drawable.hongbao_bg3;
			color_name_text = R.color.textColorNormal;
			color_ruledesc_text = R.color.textColorNormal;
			color_usedate_text = R.color.juhuangse;
		} else if (statusTemp == MyCouponsListActivity.STATUS_USED) {
			resource_faceamount_backend = R.drawable.hongbao_bg2;
			color_faceamount_text = R.color.textColorNormal;
			resource_detail_backend = R.drawable.hongbao_bg4;
			color_name_text = R.color.textColorNormal;
			color_ruledesc_text = R.color.textColorNormal;
			color_usedate_text = R.color.textColorNormal;
		} else {
			resource_faceamount_backend = R.drawable.hongbao_bg2;
			color_faceamount_text = R.color.textColorGray;
			resource_detail_backend = R.drawable.hongbao_bg5;
			color_name_text = R.color.textColorGray;
			color_ruledesc_text = R.color.textColorGray;
			color_usedate_text = R.color.textColorGray;
		}
	}

	@Override
	public int getCount() {
		return myList == null ? 0 : myList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mycouponslist, null);
			vh.tv_faceAmount = (TextView) convertView.findViewById(R.id.tv_faceAmount);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_ruleDesc = (TextView) convertView.findViewById(R.id.tv_ruleDesc);
			vh.tv_useDate = (TextView) convertView.findViewById(R.id.tv_useDate);
			vh.tv_goShop = (TextView) convertView.findViewById(R.id.tv_goShop);
			vh.rl_detail = (LinearLayout) convertView.findViewById(R.id.rl_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Styling is reapplied on every bind, so a recycled row always matches the current status
		// even after setStatus changes.
		vh.tv_faceAmount.setBackgroundResource(resource_faceamount_backend);
		vh.tv_faceAmount.setTextColor(mContext.getResources().getColor(color_faceamount_text));
		vh.rl_detail.setBackgroundResource(resource_detail_backend);
		vh.tv_name.setTextColor(mContext.getResources().getColor(color_name_text));
		vh.tv_ruleDesc.setTextColor(mContext.getResources().getColor(color_ruledesc_text));
		vh.tv_useDate.setTextColor(mContext.getResources().getColor(color_usedate_text));

		if (status == MyCouponsListActivity.STATUS_UNUSED) {
			vh.tv_goShop.setVisibility(View.VISIBLE);
			// The cast requires the adapter's Context to implement View.OnClickListener. That
			// listener reads the Integer tag to learn which coupon was tapped.
			vh.tv_goShop.setOnClickListener((View.OnClickListener) mContext);
			vh.tv_goShop.setTag(position);
		} else {
			vh.tv_goShop.setVisibility(View.GONE);
		}

		// Each map is read by the keys faceAmount, shopName, consumeAmount, grantTime and
		// expireTime.
		HashMap<String, String> hm = myList.get(position);
		String faceAmount = WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(hm.get("faceAmount"));
		// The split relies on the text containing a '.'; indexOf returns -1 otherwise. For
		// example, with a one-character sign and getDouble2Num returning "12.50", point is 3: the
		// first three characters are drawn at 25dp and ".50" at 15dp.
		int point = faceAmount.indexOf(".");
		Spannable WordtoSpan = new SpannableString(faceAmount);
		// AbsoluteSizeSpan's single-argument constructor takes pixels, which is why the dp sizes
		// go through dip2px first.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(WarmhomeUtils.dip2px(mContext, 25)), 0, point, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan
				.setSpan(new AbsoluteSizeSpan(WarmhomeUtils.dip2px(mContext, 15)), point, faceAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		vh.tv_faceAmount.setText(WordtoSpan);
		vh.tv_name.setText(hm.get("shopName") + WarmhomeUtils.getResourcesString(mContext, R.string.string_myCoupons_name));// 名称
		vh.tv_name.getPaint().setFakeBoldText(true);
		vh.tv_faceAmount.getPaint().setFakeBoldText(true);
		// The rule string is a format pattern, and the formatted consume amount fills its
		// placeholder.
		vh.tv_ruleDesc.setText(String.format(WarmhomeUtils.getResourcesString(mContext, R.string.string_maCoupons_ruleCoupons), WarmhomeUtils.getDouble2Num(hm.get("consumeAmount"))));// 规则
		// The validity text is built as label + grantTime + separator + expireTime, using the raw
		// map values.
		vh.tv_useDate.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_validityDate) + hm.get("grantTime") + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_to2) + hm.get("expireTime"));// 使用时间

		return convertView;
	}

	/**
	 * A plain holder filled by findViewById in getView. rl_detail is cast to LinearLayout, so the
	 * layout must use that type for the id.
	 */
	class ViewHolder {
		TextView		tv_faceAmount;
		TextView		tv_name;
		TextView		tv_ruleDesc;
		TextView		tv_useDate;
		TextView		tv_goShop;
		LinearLayout	rl_detail;
	}

}
