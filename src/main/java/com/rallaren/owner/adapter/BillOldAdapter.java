/*
 * Shows bill periods stored as HashMaps, each as a row from layout_bill_detail with a nested
 * fee-item list. getView reads the map keys "month", "feeTotal", "notPayTotal", "status", "data"
 * and "type". It colours the row normally when status is "0" and grey otherwise. For each row it
 * builds a new BillDetailListAdapter2 on the embedded WarmhomeListView, passing the same status so
 * the fee items follow the row's colouring. The nested list and its header are hidden when "data"
 * is null or empty, or when "type" is "0".
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.myview.WarmhomeListView;

import java.util.ArrayList;
import java.util.HashMap;

public class BillOldAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Stays null until setDatas is called. getCount then reports 0, so getView never reads it
     * before data exists.
     */
    ArrayList<HashMap<String, Object>> billList;

    public BillOldAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference and does not refresh, so the caller must call
     * notifyDataSetChanged. clearData later empties that same caller-owned list.
     */
    public void setDatas(ArrayList<HashMap<String, Object>> billList) {
        this.billList = billList;
    }

    public void clearData() {
        if (billList != null) {
            billList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return null == billList ? 0 : billList.size();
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
        // Views are looked up once per inflated row and cached in the tag. Recycled rows skip the
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_detail, null);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.iv_line_date = (ImageView) convertView.findViewById(R.id.iv_line_date);
            holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.tv_feeTotal = (TextView) convertView.findViewById(R.id.tv_feeTotal);
            holder.tv_feeTotal2 = (TextView) convertView.findViewById(R.id.tv_feeTotal2);
            holder.tv_notPayTotal = (TextView) convertView.findViewById(R.id.tv_notPayTotal);
            holder.tv_notPayTotal2 = (TextView) convertView.findViewById(R.id.tv_notPayTotal2);
            holder.lv_feeItemList = (WarmhomeListView) convertView.findViewById(R.id.lv_feeItemList);
            holder.rl_feeItemList_top = (RelativeLayout) convertView.findViewById(R.id.rl_feeItemList_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold non-null "month", "feeTotal", "notPayTotal" and "status" values,
        // because toString is called on each. "month" must contain a "-": "A-B" yields year A and
        // month B, while a value without "-" gives one part and date[1] fails.
        HashMap<String, Object> tempMap = billList.get(position);
        String[] date = tempMap.get("month").toString().split("-");
        holder.tv_month.setText(date[1]);
        holder.tv_year.setText(date[0]);
        holder.tv_feeTotal.setText(tempMap.get("feeTotal").toString());
        holder.tv_notPayTotal.setText(tempMap.get("notPayTotal").toString());
        // Only the exact string "0" selects the normal colours with the unpaid total in red. Any
        // other status value, including "1" or an empty string, greys the whole row.
        String status = tempMap.get("status").toString();
        if ("0".equals(status)) {
            holder.iv_status.setImageResource(R.drawable.icon_zd02);
            holder.iv_line_date.setImageResource(R.drawable.icon_zd03);
            holder.tv_month.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.tv_year.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.tv_feeTotal2.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.tv_notPayTotal2.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.tv_feeTotal.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.tv_notPayTotal.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.iv_status.setImageResource(R.drawable.icon_zd02_02);
            holder.iv_line_date.setImageResource(R.drawable.icon_zd03_02);
            holder.tv_month.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_year.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_feeTotal2.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_notPayTotal2.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_feeTotal.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_notPayTotal.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
        }
        // "data" is cast unchecked to a list of string maps. A value of another list type passes
        // here and only fails when the inner adapter reads an entry; a null value gives the inner
        // adapter 0 rows.
        ArrayList<HashMap<String, String>> feeItemList = (ArrayList<HashMap<String, String>>) tempMap.get("data");
        // "type" is compared with Object.equals, so only a String "0" hides the list; an Integer 0
        // stored under "type" does not. Both the header and the list toggle together so they never
        // show apart.
        if (feeItemList == null || feeItemList.size() <= 0 || "0".equals(tempMap.get("type"))) {
            holder.rl_feeItemList_top.setVisibility(View.GONE);
            holder.lv_feeItemList.setVisibility(View.GONE);
        } else {
            holder.rl_feeItemList_top.setVisibility(View.VISIBLE);
            holder.lv_feeItemList.setVisibility(View.VISIBLE);
        }
        // A fresh inner adapter is attached on every bind, so recycled rows never share fee-item
        // data. Status and data are set after setAdapter, and the explicit notify makes the nested
        // list re-read them.
        BillDetailListAdapter2 billDetailListAdapter2 = new BillDetailListAdapter2();
        holder.lv_feeItemList.setAdapter(billDetailListAdapter2);
        billDetailListAdapter2.setBillStatus(status);
        billDetailListAdapter2.setDatas(feeItemList);
        billDetailListAdapter2.notifyDataSetChanged();

        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_feeItemList_top;
        ImageView iv_status;
        ImageView iv_line_date;
        TextView tv_month;
        TextView tv_year;
        TextView tv_feeTotal;
        TextView tv_feeTotal2;
        TextView tv_notPayTotal;
        TextView tv_notPayTotal2;
        WarmhomeListView lv_feeItemList;
    }

    /**
     * A non-static inner class, so it inflates its rows with the outer adapter's mContext. It
     * needs setBillStatus before rows are drawn, or every status other than "0" (including null)
     * greys the item text.
     */
    class BillDetailListAdapter2 extends BaseAdapter {
        private String billStatus;
        private ArrayList<HashMap<String, String>> billList;

        public BillDetailListAdapter2() {
        }

        public void setDatas(ArrayList<HashMap<String, String>> billList) {
            this.billList = billList;
        }

        public void setBillStatus(String billStatus) {
            this.billStatus = billStatus;
        }

        @Override
        public int getCount() {
            return billList == null ? 0 : billList.size();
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
            // Inside this class, ViewHolder refers to the inner three-field holder below, not the
            // outer row holder.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_detail2, null);
                holder.tv_feeItem = (TextView) convertView.findViewById(R.id.tv_feeItem);
                holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
                holder.tv_feeItemStatus = (TextView) convertView.findViewById(R.id.tv_feeItemStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_feeItem.setText(billList.get(position).get("feeItem"));
            holder.tv_value.setText(billList.get(position).get("value"));
            String feeItemStatus = billList.get(position).get("feeItemStatus");
            // "01" shows the paid text in the normal colour and "02" the unpaid text in red. Any
            // other value, including a missing key, shows the unknown text in textColorGray2.
            if ("01".equals(feeItemStatus)) {
                holder.tv_feeItemStatus.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.tv_feeItemStatus.setText(R.string.string_bill_payed);
            } else if ("02".equals(feeItemStatus)) {
                holder.tv_feeItemStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_feeItemStatus.setText(R.string.string_bill_notPay);
            } else {
                holder.tv_feeItemStatus.setTextColor(mContext.getResources().getColor(R.color.textColorGray2));
                holder.tv_feeItemStatus.setText(R.string.string_bill_unknown);
            }
            //设置颜色值
            if ("0".equals(billStatus)) {
                holder.tv_feeItem.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.tv_value.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            } else {
                // For any bill status other than "0", this also overwrites the status colour
                // chosen above with grey. The block must therefore stay after the feeItemStatus
                // branch.
                holder.tv_feeItem.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                holder.tv_value.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                holder.tv_feeItemStatus.setTextColor(mContext.getResources().getColor(R.color.textColorGray));

            }


            return convertView;
        }

        /**
         * Caches the three text views of one fee-item row so recycled rows avoid repeated lookups.
         */
        class ViewHolder {
            TextView tv_feeItem;
            TextView tv_value;
            TextView tv_feeItemStatus;

        }
    }


}
