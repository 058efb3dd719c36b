/*
 * Fills an order's product list with one ProductModel.Sku per row, showing name, spec, price,
 * quantity and a 70dp thumbnail. Each row also shows a state badge. Items that are not shelved or
 * are out of stock are grayed out with a sold-out badge and an overlay icon. Shelved items asking
 * for more than the stock show a stock-not-enough badge. Otherwise the badge is hidden. The
 * adapter keeps the caller's list by reference, and rows are recycled through a ViewHolder kept in
 * the row's tag. Every state sets colors and visibility again, so a recycled row never keeps the
 * previous item's look.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ProductModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 商品清单数据填充器
 *
 */
public class SQGOrderSkusListAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ProductModel.Sku> list;
    /**
     * The thumbnail edge in pixels (70dp), appended to the image URL as "!WxW".
     */
    private int width;
    /**
     * paddingSize1 and paddingSize2 hold 1dp and 3dp in pixels, the vertical and horizontal badge
     * padding. They are recomputed on every getView call.
     */
    private int paddingSize1;
    private int paddingSize2;

    public SQGOrderSkusListAdapter(Context context) {
        this.mContext = context;
        width = WarmhomeUtils.dip2px(mContext, 70);
    }

    /**
     * Stores the caller's list without copying it and without notifying, so the caller must
     * refresh the view.
     */
    public void setDatas(ArrayList<ProductModel.Sku> data) {
        list = data;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_sqg_orderskus, null);
            holder.iv_product_invalidation = (ImageView) convertView.findViewById(R.id.iv_product_invalidation);
            holder.tv_salePrice = (TextView) convertView.findViewById(R.id.tv_salePrice);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_standard = (TextView) convertView.findViewById(R.id.tv_standard);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
            holder.tv_goodsState = (TextView) convertView.findViewById(R.id.tv_goodsState);
            // The badge's color list and background are captured from the layout once per inflated
            // row. The stock-not-enough state restores them after a sold-out state on the same
            // recycled row has replaced them with gray.
            holder.goodsStateTextColors = holder.tv_goodsState.getTextColors();
            holder.goodsStateBackground = holder.tv_goodsState.getBackground();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        paddingSize1 = WarmhomeUtils.dip2px(mContext, 1);
        paddingSize2 = WarmhomeUtils.dip2px(mContext, 3);

        ProductModel.Sku item = list.get(position);

        holder.tv_name.setText(item.name);

        if (!TextUtils.isEmpty(item.spec)) {
            holder.tv_standard.setText(item.spec);
        } else {
            // 基础商品无规格
            holder.tv_standard.setText("");
        }
        Picasso.with(mContext).load(item.pic + "!" + width + "x" + width).into(holder.iv_pic);

        String shelved = item.shelved;
        String stockStatus = item.stockStatus;

        holder.tv_salePrice.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign)
                + WarmhomeUtils.getDouble2Num(item.salePrice));
        holder.tv_count.setText("x " + item.count);

        // The last row's divider is GONE, which removes its space. Other rows get it back as
        // VISIBLE in case they were recycled.
        if (position == list.size() - 1) {
            holder.iv_line.setVisibility(View.GONE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        // The gray sold-out look applies when shelved is anything but "1", including null, or when
        // stockStatus equals LLG_SHOPPING_STOCKSTATUS_LACK. For example, shelved "1" with a
        // lacking stock status still takes this branch.
        if (!"1".equals(shelved) || WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)) {
            // 卖光、下架
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_salePrice.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_goodsState.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_goodsState.setBackgroundResource(R.drawable.activity_common_radius_gray);
            holder.iv_product_invalidation.setVisibility(View.VISIBLE);

            holder.tv_goodsState
                    .setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_sellOver));

            holder.tv_goodsState.setVisibility(View.VISIBLE);
            holder.tv_goodsState.setPadding(paddingSize2, paddingSize1, paddingSize2, paddingSize1);
        } else {
            // Only this branch parses count and stock. Both must be integer strings, because
            // Integer.valueOf throws NumberFormatException on null, empty or non-numeric text.
            int count = Integer.valueOf(item.count);
            int stock = Integer.valueOf(item.stock);
            // Name, count and price colors are set back from gray, because the row may have been
            // recycled from a sold-out item.
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.tv_salePrice.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.iv_product_invalidation.setVisibility(View.GONE);

            // The badge appears only when the order asks for more than the stock. For example,
            // count "5" with stock "3" shows stock-not-enough, while count "3" with stock "3"
            // hides the badge.
            if (count > stock) {
                holder.tv_goodsState.setText(WarmhomeUtils.getResourcesString(mContext,
                        R.string.string_shopping_stockNotEnough));
                // The captured layout colors and background replace any gray left on a recycled
                // badge.
                holder.tv_goodsState.setTextColor(holder.goodsStateTextColors);
                holder.tv_goodsState.setBackgroundDrawable(holder.goodsStateBackground);

                holder.tv_goodsState.setVisibility(View.VISIBLE);
                holder.tv_goodsState.setPadding(paddingSize2, paddingSize1, paddingSize2, paddingSize1);
            } else {
                // With enough stock, the badge is hidden. Its text color and background stay as
                // they were, because they are only seen once they are set again.
                holder.tv_goodsState.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_product_invalidation; // 失效商品覆盖标识
        TextView tv_salePrice;
        TextView tv_name;
        TextView tv_standard;
        TextView tv_count;
        TextView tv_id;
        ImageView iv_pic;
        ImageView iv_line;
        TextView tv_goodsState;
        ColorStateList goodsStateTextColors;
        Drawable goodsStateBackground;
    }

    /**
     * Clears the caller's list in place and refreshes. With no list set, it does nothing.
     */
    public void clearDatas() {
        if (null != list) {
            list.clear();
            notifyDataSetChanged();
        }
    }

}
