/*
 * Shows recharge records in a list. setDatas hands in the record list, getCount sizes the list
 * from it, and getView inflates or reuses a row, then fills its four text views through the
 * ButterKnife-bound ViewHolder. The row shows the remark, payment method, paid date and a
 * sign-prefixed amount. Any empty value leaves its text view blank.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RechargeRecordModel;

import java.util.ArrayList;

/**
 * 充值记录类 用于显示充值记录列表
 */
public class RechargeRecordAdapter extends BaseAdapter {

    private Context                          mContext;
    /**
     * Starts as an empty list so getCount is zero before any data arrives. setDatas may replace it
     * with null, and getCount also handles that case.
     */
    private ArrayList<RechargeRecordModel.RechargeRecordList> lists = new ArrayList<>();

    public RechargeRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 为对象放入数据
     *
     * @param lists 数据集
     */
    public void setDatas(ArrayList<RechargeRecordModel.RechargeRecordList> lists){
        // Keeps the caller's list object itself and does not refresh the list view.
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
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
        // A new row is inflated only when there is no recycled view. Its holder is stored as the
        // tag so later reuse skips the view lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_payrecord, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        //判断充值记录是否为空
        RechargeRecordModel.RechargeRecordList payRecordList = lists.get(position);
        if (payRecordList!=null){
            //账单名称
            if (!WarmhomeUtils.isEmpty(payRecordList.remark)) {
                holder.tv_payRecord_billName.setText(payRecordList.remark);
            } else {
                holder.tv_payRecord_billName.setText("");
            }

            //账单金额
            if (!WarmhomeUtils.isEmpty(payRecordList.paidAmount)){
                // The amount text is the subtract-sign string resource followed by paidAmount as
                // formatted by getDouble2Num.
                holder.tv_payRecord_billMoney.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_subtractSign)+
                    WarmhomeUtils.getDouble2Num(payRecordList.paidAmount));
            }else {
                holder.tv_payRecord_billMoney.setText("");
            }
            //支付方式
            if (!WarmhomeUtils.isEmpty(payRecordList.payMethodName)){
                holder.tv_payRecord_billType.setText(payRecordList.payMethodName);
            }else {
                holder.tv_payRecord_billType.setText("");
            }
            //充值时间
            if (!WarmhomeUtils.isEmpty(payRecordList.paidDate)){
                holder.tv_payRecord_billTime.setText(payRecordList.paidDate);
            }else {
                holder.tv_payRecord_billTime.setText("");
            }

        }

        return convertView;
    }


    class ViewHolder{
        @Bind(R.id.tv_payRecord_billName) TextView tv_payRecord_billName;
        @Bind(R.id.tv_payRecord_billType) TextView tv_payRecord_billType;
        @Bind(R.id.tv_payRecord_billMoney) TextView tv_payRecord_billMoney;
        @Bind(R.id.tv_payRecord_billTime) TextView tv_payRecord_billTime;
        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
