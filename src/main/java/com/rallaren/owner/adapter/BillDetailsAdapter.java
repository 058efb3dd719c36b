/*
 * Shows one row per charge item of a bill. Each row has the item name with a paid or unpaid
 * marker, this period's charge, the overdue fine, the total, and meter details that appear only
 * when the row is expanded. setDatas takes the items and the openFee flag and resets the shared
 * expanded-state map. getView then reads the flag, each item's feeType and status, and that map to
 * style the row.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.myview.ImageSpanCentered;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BillDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suppresses the lint hint that suggests a SparseArray in place of the HashMap<Integer, Boolean>
 * used for clickMap.
 */
@SuppressLint("UseSparseArrays")
public class BillDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BillDetailsModel.ThisPeriodChargeList> lists = new ArrayList<BillDetailsModel.ThisPeriodChargeList>();
    /**
     * Compared with "Y" and "N" in getView, where it decides whether any fee row can be clicked at
     * all.
     */
    private String openFee;
    //记录项目是否被展开,是否被展开显示隐藏footer,默认都是不展开
    public static HashMap<Integer, Boolean> clickMap = new HashMap<Integer, Boolean>();

    public BillDetailsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * clickMap is static, so every adapter instance shares it, and each call here clears it. For
     * example, after a call with three items it holds {0=false, 1=false, 2=false}. A null list
     * leaves the old entries in place.
     */
    public void setDatas(ArrayList<BillDetailsModel.ThisPeriodChargeList> lists, String openFee) {
        this.lists = lists;
        this.openFee = openFee;
        if (lists != null) {
            clickMap.clear();
            for (int i = 0; i < lists.size(); i++) {
                clickMap.put(i, false);
            }
        }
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_billdetails, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BillDetailsModel.ThisPeriodChargeList dataList = lists.get(position);
        if (dataList != null) {
            if (!WarmhomeUtils.isEmpty(openFee)) {
                // With "Y", feeType decides. A "02" row gets a pressable background, a visible
                // arrow and a click listener. A "01" row, a row with an empty feeType, and every
                // row under "N" stay white and unclickable, with the arrow hidden.
                if ("Y".equals(openFee)) {
                    if (!WarmhomeUtils.isEmpty(dataList.feeType)) {
                        if ("01".equals(dataList.feeType)) {
                            holder.ll_billDetails_topLayout.setBackgroundResource(R.color.white);
                            holder.ll_billDetails_topLayout.setClickable(false);//除费项不可点击
                            holder.iv_billDetails_show.setVisibility(View.INVISIBLE);
                        } else if ("02".equals(dataList.feeType)) {
                            holder.ll_billDetails_topLayout.setBackgroundResource(R.drawable.drawable_bg_rectangle_whitebutton);
                            holder.ll_billDetails_topLayout.setClickable(true);//水电费可点击
                            holder.iv_billDetails_show.setVisibility(View.VISIBLE);
                            // This cast throws ClassCastException unless the adapter was built
                            // with a Context that implements View.OnClickListener. The position
                            // tag tells that listener which row was pressed.
                            holder.ll_billDetails_topLayout.setOnClickListener((View.OnClickListener) mContext);
                            holder.ll_billDetails_topLayout.setTag(position);
                        }
                    } else {
                        holder.ll_billDetails_topLayout.setBackgroundResource(R.color.white);
                        holder.ll_billDetails_topLayout.setClickable(false);//如果feeType为空。默认不可点击
                        holder.iv_billDetails_show.setVisibility(View.INVISIBLE);
                    }
                } else if ("N".equals(openFee)) {
                    holder.ll_billDetails_topLayout.setBackgroundResource(R.color.white);
                    holder.ll_billDetails_topLayout.setClickable(false);//默认不可点击
                    holder.iv_billDetails_show.setVisibility(View.INVISIBLE);
                }
            }
            if (!WarmhomeUtils.isEmpty(dataList.chargeItemName)) {
                if (!WarmhomeUtils.isEmpty(dataList.status)) {
                    //后面加一个点占位。
                    String nameStr = dataList.chargeItemName + "●";
                    // The trailing dot gives the status marker a character to sit on. For "Water"
                    // the text becomes "Water●", which has length 6, and every span covers only
                    // index 5 to 6. The size span at 1f keeps the dot's size unchanged, and the
                    // background span paints it in the empty color.
                    SpannableStringBuilder builder = new SpannableStringBuilder(nameStr);
                    BackgroundColorSpan bSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.empty));
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1f);
                    builder.setSpan(relativeSizeSpan, nameStr.length() - 1, nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(bSpan, nameStr.length() - 1, nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Status "01" or "02" adds the unpaid or paid icon span over the dot; any
                    // other non-empty status leaves the dot itself showing.
                    if ("01".equals(dataList.status)) {
                        //未支付图片
                        setImageSpanUnPay(builder, (nameStr.length() - 1), nameStr.length());
                    } else if ("02".equals(dataList.status)) {
                        //已支付图片
                        setImageSpanPaid(builder, (nameStr.length() - 1), nameStr.length());
                    }
                    holder.tv_billDetails_chargeProject.setText(builder);
                } else {
                    // Without a status, the plain name is shown with no marker character.
                    holder.tv_billDetails_chargeProject.setText(dataList.chargeItemName);
                }
            } else {
                holder.tv_billDetails_chargeProject.setText("");
            }
            if (!WarmhomeUtils.isEmpty(dataList.receivableAmount)) {
                // Each amount string goes through getDouble2Num before it is shown; an empty
                // amount clears the field so a recycled row shows no old value.
                holder.tv_billDetails_thisPeriodCharge.setText(WarmhomeUtils.getDouble2Num(dataList.receivableAmount));
            } else {
                holder.tv_billDetails_thisPeriodCharge.setText("");
            }
            if (!WarmhomeUtils.isEmpty(dataList.receivablePenalty)) {
                holder.tv_billDetails_overdueFine.setText(WarmhomeUtils.getDouble2Num(dataList.receivablePenalty));
            } else {
                holder.tv_billDetails_overdueFine.setText("");
            }
            if (!WarmhomeUtils.isEmpty(dataList.totalAmount)) {
                holder.tv_billDetails_thisPeriodTotal.setText(WarmhomeUtils.getDouble2Num(dataList.totalAmount));
            } else {
                holder.tv_billDetails_thisPeriodTotal.setText("");
            }

            // Unboxing this lookup needs an entry for the position, and setDatas provides one.
            // Code outside the adapter can flip an entry in this public static map, and the next
            // getView then shows the up arrow and the meter text.
            if (clickMap.get(position)) {//如果被展开了
                holder.iv_billDetails_show.setImageResource(R.drawable.icon_up);
                holder.tv_billDetails_meterParams.setVisibility(View.VISIBLE);//显示水电参数
            } else {
                holder.iv_billDetails_show.setImageResource(R.drawable.icon_down);
                holder.tv_billDetails_meterParams.setVisibility(View.GONE);//隐藏水电参数
            }
            if (!WarmhomeUtils.isEmpty(dataList.recordMsg)) {
                holder.tv_billDetails_meterParams.setText(dataList.recordMsg);
            } else {
                holder.tv_billDetails_meterParams.setText("");
            }
            //无论何时这条线不要隐藏
            holder.line_billDetails_divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 没有支付图片
     *
     * @param builder
     * @param pos1
     * @param pos2
     */
    private void setImageSpanUnPay(SpannableStringBuilder builder, int pos1, int pos2) {
        // getView always passes the last character of the name text as pos1 to pos2, so the icon
        // takes the place of the placeholder dot.
        ImageSpanCentered span = new ImageSpanCentered(mContext, R.drawable.icon_bill_unpay);
        builder.setSpan(span, pos1, pos2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 已支付图片
     *
     * @param builder
     * @param pos1
     * @param pos2
     */
    private void setImageSpanPaid(SpannableStringBuilder builder, int pos1, int pos2) {
        // Differs from setImageSpanUnPay only in using the paid drawable.
        ImageSpanCentered span = new ImageSpanCentered(mContext, R.drawable.icon_bill_payed);
        builder.setSpan(span, pos1, pos2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    class ViewHolder {
        @Bind(R.id.tv_billDetails_chargeProject)
        TextView tv_billDetails_chargeProject;//费项
        @Bind(R.id.tv_billDetails_thisPeriodCharge)
        TextView tv_billDetails_thisPeriodCharge;//本期费用
        @Bind(R.id.tv_billDetails_overdueFine)
        TextView tv_billDetails_overdueFine;//逾期罚金
        @Bind(R.id.tv_billDetails_thisPeriodTotal)
        TextView tv_billDetails_thisPeriodTotal;//本期合计
        @Bind(R.id.line_billDetails_divider)
        View line_billDetails_divider;
        @Bind(R.id.tv_billDetails_meterParams)
        TextView tv_billDetails_meterParams;
        @Bind(R.id.ll_billDetails_topLayout)
        LinearLayout ll_billDetails_topLayout;
        @Bind(R.id.iv_billDetails_show)
        ImageView iv_billDetails_show;


        /**
         * Must run after inflation, because binding looks up each id in the given row view.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
