/*
 * Fills a list of hot shops, one row per HomeListHotShopModel, with name, delivery summary,
 * description and logo. setDatas replaces the list and getView recycles rows through a ViewHolder.
 * The delivery line shows either the address or the delivery amount and fee. The time line shows
 * the delivery period in minutes, hours or days, chosen by the period unit. Shop id, forward type
 * and module code are written into the row's forward text views.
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
import butterknife.BindString;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HomeListHotShopModel;
import com.rallaren.owner.model.ModuleSettingsModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeListHotShopAdapter extends BaseAdapter {
    List<HomeListHotShopModel> list;
    Context mContext;
    private int width, height;

    /**
     * Logos are requested as a 70 dp square, converted to pixels for this device.
     */
    public HomeListHotShopAdapter(Context context) {
        this.mContext = context;
        width = WarmhomeUtils.dip2px(mContext, 70);
        height = WarmhomeUtils.dip2px(mContext, 70);
    }

    /**
     * Keeps the given list by reference and redraws.
     */
    public void setDatas(List<HomeListHotShopModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list object itself, which the caller still shares.
     */
    public void clearDatas() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder = null;
        // Inflates a row only when there is no recycled view; otherwise it reuses the holder
        // stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_homelist_hotshop_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeListHotShopModel hm = list.get(position);
        holder.name.setText(hm.getName());
        holder.name.getPaint().setFakeBoldText(true); // 粗体显示
        // When the amount, fee and period are all zero, the row shows the address and blanks the
        // time line.
        if (hm.getDeliveryAmount() == 0 && hm.getDeliveryFee() == 0 && hm.getDeliveryPeriod() == 0) {
            holder.deliveryAmount.setText(hm.getAddress());
            holder.deliveryMinute.setText("");
        } else {
            // Amount and fee are cast to int and so truncated: amount 20.5 and fee 5 give dAmount
            // + "20  |  " + dFee + "5".
            holder.deliveryAmount.setText(holder.dAmount + (int) hm.getDeliveryAmount() + "  |  " + holder.dFee + (int) hm.getDeliveryFee());
            // A blank unit clears the time text. Minute and hour units append the matching suffix,
            // e.g. period 30 with the minute unit shows "30" plus the minutes string.
            if (!WarmhomeUtils.isEmpty(hm.getDeliveryPeriodUnit())) {
                if (WarmhomeContants.DATETIME_UNIT_MINUTE.equals(hm.getDeliveryPeriodUnit())) {//单位为分钟
                    holder.deliveryMinute.setText(hm.getDeliveryPeriod() + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_minutes));
                } else if (WarmhomeContants.DATETIME_UNIT_HOUR.equals(hm.getDeliveryPeriodUnit())) {//单位为小时
                    holder.deliveryMinute.setText(hm.getDeliveryPeriod() + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_hour));
                } else if (WarmhomeContants.DATETIME_UNIT_DAY.equals(hm.getDeliveryPeriodUnit())) {//单位为天数
                    if (!WarmhomeUtils.isEmpty(hm.getDeliveryPeriod())) {
                        // A one-day period shows the next-day text instead of a number; other day
                        // counts are followed by the days string.
                        if (hm.getDeliveryPeriod() == 1) {
                            holder.deliveryMinute.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_nextDayTo));
                        } else {
                            holder.deliveryMinute.setText(hm.getDeliveryPeriod() + WarmhomeUtils.getResourcesString(mContext, R.string.string_text_days));
                        }
                    } else {
                        holder.deliveryMinute.setText("");
                    }
                }
            } else {
                holder.deliveryMinute.setText("");
            }
        }
        holder.shopDesc.setText(hm.getShopDesc());

        holder.forwardParam.setText(hm.getId());
        holder.forwardType.setText(ModuleSettingsModel.FORWARDTYPE_APP);
        holder.forwardUrl.setText(ModuleSettingsModel.MODULE_CODE_SHOP_HOT);

        // The logo URL gets a "!WxH" size suffix built from the 70 dp size in pixels.
        Picasso.with(mContext)
                .load(hm.getLogo() + "!" + width + "x" + height)
                .into(holder.logo);
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.forwardParam)
        TextView forwardParam;
        @Bind(R.id.deliveryAmount)
        TextView deliveryAmount;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.deliveryMinute)
        TextView deliveryMinute;
        @Bind(R.id.forwardUrl)
        TextView forwardUrl;
        @Bind(R.id.shopDesc)
        TextView shopDesc;
        @Bind(R.id.logo)
        ImageView logo;
        @Bind(R.id.forwardType)
        TextView forwardType;
        @BindString(R.string.string_merchants_deliveryFee)
        String dAmount;
        @BindString(R.string.string_merchants_deliveryCosts)
        String dFee;

        /**
         * Fills the views and the two label strings through the matching binder.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
