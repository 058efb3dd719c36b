/*
 * Shows the unpaid bill periods of a BillModel as ListView rows. Each row is built from
 * layout_bill and reused through a ButterKnife-bound ViewHolder. getView picks the icons and text
 * colours from the item's status ("Y" greys the whole row, "N" uses the normal colour with the
 * unpaid amount in red). It splits chargeMonth into year and month, and prefixes both amounts with
 * the currency-sign string. Data comes in through setDatas, which does not refresh the list, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BillModel;

import java.util.ArrayList;

public class BillNewAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount is 0 before any data is set. setDatas replaces the
     * reference, and a null list is also treated as 0 rows.
     */
    private ArrayList<BillModel.NoPaymentList> lists = new ArrayList<>();
    private Context mContext;

    public BillNewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the caller's list itself rather than a copy. Later changes the caller makes to that
     * list show up in the rows after the next notifyDataSetChanged.
     */
    public void setDatas(ArrayList<BillModel.NoPaymentList> lists) {
        this.lists = lists;
    }

    /**
     * Because the stored list is the caller's own object, clearing it also empties the list the
     * caller passed to setDatas. The refresh is only triggered when a list is present.
     */
    public void clearData() {
        if (lists != null) {
            lists.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Returns no item and a fixed id of 0, so callers cannot use getItem or getItemId to find
     * which bill a row shows.
     */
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
        // A recycled row already carries its holder in the tag. A new row is inflated and bound
        // once, and its holder is stored for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BillModel.NoPaymentList dataList = lists.get(position);
        if (dataList != null) {
            // Status values other than "Y" or "N", and an empty status, set no image or colour.
            // The row then keeps whatever icons and colours its recycled view last had.
            if (!WarmhomeUtils.isEmpty(dataList.status)) {
                if ("Y".equals(dataList.status)) {
                    holder.iv_billItem_status.setImageResource(R.drawable.icon_zd02_02);
                    holder.iv_billItem_line.setImageResource(R.drawable.icon_zd03_02);
                    holder.tv_billItem_month.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                    holder.tv_billItem_year.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                    holder.tv_billItem_thisPeriodfeesTotalName.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                    holder.tv_billItem_thisPeriodfeesTotalContent.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                    holder.tv_billItem_thisPeriodNotPayMoneyName.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                    holder.tv_billItem_thisPeriodNotPayMoneyContent.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                } else if ("N".equals(dataList.status)) {
                    holder.iv_billItem_status.setImageResource(R.drawable.icon_zd02);
                    holder.iv_billItem_line.setImageResource(R.drawable.icon_zd03);
                    holder.tv_billItem_month.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                    holder.tv_billItem_year.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                    holder.tv_billItem_thisPeriodfeesTotalName.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                    holder.tv_billItem_thisPeriodfeesTotalContent.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                    holder.tv_billItem_thisPeriodNotPayMoneyName.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                    holder.tv_billItem_thisPeriodNotPayMoneyContent.setTextColor(mContext.getResources().getColor(R.color.red));
                }
            }
            // chargeMonth is split on "-". Only exactly two parts fill the row: "A-B" puts A in
            // the year view and B in the month view. "A-B-C", or a value without "-", blanks both
            // views so a recycled row shows no stale period.
            if (!WarmhomeUtils.isEmpty(dataList.chargeMonth) && dataList.chargeMonth.contains("-")) {
                String[] date = dataList.chargeMonth.split("-");
                if (date != null && date.length == 2) {
                    holder.tv_billItem_month.setText(date[1]);
                    holder.tv_billItem_year.setText(date[0]);
                } else {
                    holder.tv_billItem_month.setText("");
                    holder.tv_billItem_year.setText("");
                }
            } else {
                holder.tv_billItem_month.setText("");
                holder.tv_billItem_year.setText("");
            }
            // Both amounts are shown as the currency-sign string followed by
            // WarmhomeUtils.getDouble2Num of the raw value. An empty amount clears the text rather
            // than leaving the previous row's value.
            if (!WarmhomeUtils.isEmpty(dataList.totalAmount)) {
                holder.tv_billItem_thisPeriodfeesTotalContent.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(dataList.totalAmount));
            } else {
                holder.tv_billItem_thisPeriodfeesTotalContent.setText("");
            }
            if (!WarmhomeUtils.isEmpty(dataList.payAmount)) {
                holder.tv_billItem_thisPeriodNotPayMoneyContent.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(dataList.payAmount));
            } else {
                holder.tv_billItem_thisPeriodNotPayMoneyContent.setText("");
            }


        }

        return convertView;
    }


    /**
     * The fields are package-private because the ViewBinder in the same package assigns them
     * directly. They are all filled when the constructor runs ButterKnife.bind.
     */
    class ViewHolder {
        @Bind(R.id.iv_billItem_status)
        ImageView iv_billItem_status;
        @Bind(R.id.iv_billItem_line)
        ImageView iv_billItem_line;
        @Bind(R.id.tv_billItem_month)
        TextView tv_billItem_month;
        @Bind(R.id.tv_billItem_year)
        TextView tv_billItem_year;
        @Bind(R.id.tv_billItem_thisPeriodfeesTotalName)
        TextView tv_billItem_thisPeriodfeesTotalName;
        @Bind(R.id.tv_billItem_thisPeriodfeesTotalContent)
        TextView tv_billItem_thisPeriodfeesTotalContent;
        @Bind(R.id.tv_billItem_thisPeriodNotPayMoneyName)
        TextView tv_billItem_thisPeriodNotPayMoneyName;
        @Bind(R.id.tv_billItem_thisPeriodNotPayMoneyContent)
        TextView tv_billItem_thisPeriodNotPayMoneyContent;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
