/*
 * Shows merchant coupons as selectable rows, with a gray spacer above the first row and another
 * below the last. A coupon whose faceAmount equals the localized "not use" string is drawn as one
 * left-aligned 14sp label with no money text. Every other coupon shows the RMB sign with the
 * formatted amount, plus centered 12sp validity text. Because rows are recycled, both branches
 * reset gravity, padding and text size, and each holder records the layout's original date padding
 * so that the second branch can restore it.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.DisplayUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MerchantCouponsModel;

import java.util.ArrayList;

public class CouponsListSelectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * setDatas may replace this with null, and getCount reports zero in that case.
     */
    private ArrayList<MerchantCouponsModel.Coupon> lists = new ArrayList<>();

    public CouponsListSelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(ArrayList<MerchantCouponsModel.Coupon> datas) {
        this.lists = datas;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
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
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_coupons_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //第一项：显示上面的灰色区域，最后一项：显示下面的灰色区域
        if (position == 0) {
            holder.line_common_interval1.setVisibility(View.VISIBLE);
        } else {
            holder.line_common_interval1.setVisibility(View.GONE);
        }
        // With a single coupon, position 0 is also size minus 1, so both spacers are shown.
        if (position == lists.size() - 1) {
            holder.line_common_interval2.setVisibility(View.VISIBLE);
        } else {
            holder.line_common_interval2.setVisibility(View.GONE);
        }

        MerchantCouponsModel.Coupon coupon = lists.get(position);
        // A null entry only updates the spacers, and its texts are not rebound.
        if (coupon != null) {
            if (WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_notUse).equals(coupon.faceAmount)) {
                holder.tv_coupons_money.setText("");
                holder.tv_coupons_date.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                // 10dp of side padding replaces the layout's own padding for the left-aligned
                // label.
                holder.tv_coupons_date.setPadding(DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10), 0);
                holder.tv_coupons_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                holder.tv_coupons_date.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_notUse));
            } else {
                holder.tv_coupons_date.setGravity(Gravity.CENTER);
                // Restores the padding captured from the freshly inflated layout, undoing the 10dp
                // set by the "not use" branch on a recycled row.
                holder.tv_coupons_date.setPadding(holder.datePadLeft, holder.datePadTop, holder.datePadRight, holder.datePadBottom);
                holder.tv_coupons_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                if (!WarmhomeUtils.isEmpty(coupon.faceAmount)) {
                    // The RMB sign is prefixed to the amount as formatted by getDouble2Num. An
                    // empty amount clears the money text.
                    holder.tv_coupons_money.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(coupon.faceAmount));
                } else {
                    holder.tv_coupons_money.setText("");
                }
                if (!WarmhomeUtils.isEmpty(coupon.expireTime)) {
                    holder.tv_coupons_date.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_validityDateTo) + coupon.expireTime);
                } else {
                    holder.tv_coupons_date.setText("");
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.tv_coupons_date)
        TextView tv_coupons_date;
        @Bind(R.id.line_common_interval1)
        View line_common_interval1;
        @Bind(R.id.line_common_interval2)
        View line_common_interval2;
        @Bind(R.id.tv_coupons_money)
        TextView tv_coupons_money;
        /**
         * Captured once per holder, right after inflation, before either branch has changed the
         * padding.
         */
        int datePadLeft, datePadTop, datePadRight, datePadBottom;

        public ViewHolder(View view) {
            // Must run first, because the padding reads below use tv_coupons_date, which this call
            // fills in.
            ButterKnife.bind(this, view);
            datePadLeft = tv_coupons_date.getPaddingLeft();
            datePadTop = tv_coupons_date.getPaddingTop();
            datePadRight = tv_coupons_date.getPaddingRight();
            datePadBottom = tv_coupons_date.getPaddingBottom();
        }
    }
}
