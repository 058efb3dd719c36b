/*
 * Fills the shopping-cart rows, one ProductModel.Sku per row, with name, price, quantity and
 * minus, plus and delete controls. A shelved item with stock gets the quantity controls and an
 * optional remaining-stock warning. Sold-out, unshelved and any other shelved values show a gray
 * sold-out badge and only the delete button. One View.OnClickListener from the caller serves all
 * three controls, and it finds the row through the position stored in each control's tag. The list
 * is held by reference, and rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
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

import java.util.ArrayList;

/**
 * 购物车列表的数据填充器
 *
 */
public class ShoppingCartAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ProductModel.Sku> list;
    /**
     * Shared by the minus, plus and delete controls of every row, so the listener must tell them
     * apart by view id and read the row from the tag.
     */
    private View.OnClickListener clickListener;
    private int paddingSize1;
    private int paddingSize2;

    public ShoppingCartAdapter(Context context, View.OnClickListener clickListener) {
        this.mContext = context;
        this.clickListener = clickListener;
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must refresh after
     * changing it.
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
        // Unlike getCount, this does not check for null, so it must only be called after setDatas.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_shoppingcart_item, null);
            holder.tv_salePrice = (TextView) convertView.findViewById(R.id.tv_salePrice);// 单价
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
            holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            holder.tv_shelved = (TextView) convertView.findViewById(R.id.tv_shelved);// 卖光/下架标识
            holder.tv_count4cart = (TextView) convertView.findViewById(R.id.tv_count4cart);// 当前购买数量显示
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);// 删除按钮
            holder.iv_minus4cart = (ImageView) convertView.findViewById(R.id.iv_minus4cart);// 当前购买数量减
            holder.iv_add4cart = (ImageView) convertView.findViewById(R.id.iv_add4cart);// 当前购买数量加
            holder.tv_overstock = (TextView) convertView.findViewById(R.id.tv_overstock);// 库存提示

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The 1dp and 3dp paddings in pixels for the badge, recomputed on each getView call.
        paddingSize1 = WarmhomeUtils.dip2px(mContext, 1);
        paddingSize2 = WarmhomeUtils.dip2px(mContext, 3);

        ProductModel.Sku item = list.get(position);

        holder.tv_name.setText(item.name);
        holder.tv_salePrice.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign)
                + WarmhomeUtils.getDouble2Num(item.salePrice));

        String count = item.count;
        String stock = item.stock;
        holder.tv_count4cart.setText(count);

        // Tags and listeners are set again on every bind, because a recycled row's tag would
        // otherwise point at its old position.
        holder.iv_minus4cart.setTag(position);
        holder.iv_minus4cart.setOnClickListener(clickListener);

        holder.iv_add4cart.setTag(position);
        holder.iv_add4cart.setOnClickListener(clickListener);

        holder.tv_delete.setTag(position);
        holder.tv_delete.setOnClickListener(clickListener);

        String shelved = item.shelved;
        // Only shelved "1" can show the quantity controls. A null or unknown value falls through
        // to the last branch.
        if ("1".equals(shelved)) {
            String stockStatus = item.stockStatus;
            if (WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)) {
                // 卖光
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.iv_minus4cart.setVisibility(View.GONE);
                holder.iv_add4cart.setVisibility(View.GONE);
                holder.tv_count4cart.setVisibility(View.INVISIBLE);
                holder.tv_overstock.setVisibility(View.GONE);

                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                holder.tv_salePrice.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                holder.tv_shelved.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
                holder.tv_shelved.setBackgroundResource(R.drawable.activity_common_radius_gray);

                holder.tv_shelved.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_sellOver));
                holder.tv_shelved.setVisibility(View.VISIBLE);
                holder.tv_shelved.setPadding(paddingSize2, paddingSize1, paddingSize2, paddingSize1);
            } else {
                // 上下架没问题，也有货
                if (WarmhomeUtils.isEmpty(count) || WarmhomeUtils.getResourcesString(mContext, R.string.string_text_zero).equals(count)) {
                    holder.iv_minus4cart.setVisibility(View.GONE);
                } else {
                    holder.iv_minus4cart.setVisibility(View.VISIBLE);
                }

                // stock must parse as an integer here. An empty count counts as zero.
                int orderNum = WarmhomeUtils.isEmpty(count) ? 0 : Integer.valueOf(count);
                // For example, count "4" with stock "2" shows the surplus text, then "2", then the
                // piece text, while count "2" with stock "2" hides the warning.
                int goodsNum = Integer.valueOf(stock);
                if (orderNum > goodsNum) {
                    // 订单数量大于库存数量，提示库存不足
                    holder.tv_overstock.setVisibility(View.VISIBLE);
                    holder.tv_overstock.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_surplus)
                            + stock + WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_piece));
                } else {
                    holder.tv_overstock.setVisibility(View.GONE);
                }

                // The normal state switches back every control that the sold-out branches change,
                // since the row may have been recycled from a sold-out item.
                holder.tv_delete.setVisibility(View.GONE);
                holder.iv_add4cart.setVisibility(View.VISIBLE);
                holder.tv_count4cart.setVisibility(View.VISIBLE);

                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.tv_salePrice.setTextColor(mContext.getResources().getColor(R.color.red));
                // The gray badge text and background are not reset here. They are set again
                // whenever the badge becomes visible.
                holder.tv_shelved.setVisibility(View.GONE);
            }
        } else if ("0".equals(shelved)) {
            // 下架

            holder.tv_delete.setVisibility(View.VISIBLE);
            // Unshelved items get the same look as sold-out ones, including the sellOver text,
            // with delete as the only action.
            holder.iv_minus4cart.setVisibility(View.GONE);
            holder.iv_add4cart.setVisibility(View.GONE);
            holder.tv_count4cart.setVisibility(View.INVISIBLE);
            holder.tv_overstock.setVisibility(View.GONE);

            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_salePrice.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_shelved.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_shelved.setBackgroundResource(R.drawable.activity_common_radius_gray);

            holder.tv_shelved.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_sellOver));
            holder.tv_shelved.setVisibility(View.VISIBLE);
            holder.tv_shelved.setPadding(paddingSize2, paddingSize1, paddingSize2, paddingSize1);
        } else {
            // 其他情况
            holder.tv_delete.setVisibility(View.VISIBLE);
            // Any shelved value other than "1" or "0", including null, is treated like an
            // unshelved item.
            holder.iv_minus4cart.setVisibility(View.GONE);
            holder.iv_add4cart.setVisibility(View.GONE);
            holder.tv_count4cart.setVisibility(View.INVISIBLE);
            holder.tv_overstock.setVisibility(View.GONE);

            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_salePrice.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_shelved.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
            holder.tv_shelved.setBackgroundResource(R.drawable.activity_common_radius_gray);

            holder.tv_shelved.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_sellOver));
            holder.tv_shelved.setVisibility(View.VISIBLE);
            holder.tv_shelved.setPadding(paddingSize2, paddingSize1, paddingSize2, paddingSize1);
        }

        return convertView;
    }

    // 存放控件
    static class ViewHolder {
        TextView tv_salePrice; // 单价
        TextView tv_name; // 名称
        TextView tv_id;
        TextView tv_shelved; // 卖光/下架标识
        TextView tv_count4cart;
        TextView tv_delete;
        ImageView iv_minus4cart;
        ImageView iv_add4cart;
        TextView tv_overstock; // 库存提示
    }

    /**
     * Empties the caller's list in place, because setDatas kept the reference, and refreshes. With
     * no list set, it does nothing.
     */
    public void clearDatas() {
        if (null != list) {
            list.clear();
            notifyDataSetChanged();
        }
    }

}
