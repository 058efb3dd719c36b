/*
 * Lists the goods in an order's detail view, one row per SKU. setDatas gives the SKU list and the
 * order type, setStatus gives the order status, and getView reads all three. It builds each row
 * from the SKU: name, spec, refund state, price, quantity, image, a group-buy icon for group
 * orders, and a divider hidden on the last row. Only when the status is "1" does it also compare
 * each SKU's shelf state, stock status and stock against the quantity, showing a sold-out or
 * not-enough-stock note. clearDatas empties the list object that was handed in and refreshes.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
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
import com.rallaren.owner.view.shequgou.order.OrderListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 订单详情中的商品清单列表适配器
 *
 */
public class SQGOrderDetailSkusListAdapter extends BaseAdapter {

    Context mContext;
    private String                   status;

    ArrayList<ProductModel.Sku> list;

    /**
     * Image edge length in pixels, taken from 70 dp. It is appended to the picture URL as a size
     * suffix.
     */
    private int width;

    private String orderType;

    public SQGOrderDetailSkusListAdapter(Context c) {
        this.mContext = c;
        // Worked out once here, because every row requests its image at this same size.
        width = WarmhomeUtils.dip2px(mContext, 70);
    }

    public void setStatus(String status){
        this.status = status;
    }

    /**
     * orderType must be non-null before any row is drawn, since getView calls equals on it.
     */
    public void setDatas(ArrayList<ProductModel.Sku> list,String orderType) {
        this.list = list;
        this.orderType = orderType;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int location) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vw;
        if (convertView == null) {
            vw = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sqg_orderskus, null);
            vw.tv_salePrice = (TextView) convertView.findViewById(R.id.tv_salePrice);
            vw.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vw.tv_standard = (TextView) convertView.findViewById(R.id.tv_standard);
            vw.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            vw.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            vw.tv_goodsState = (TextView) convertView.findViewById(R.id.tv_goodsState);
            vw.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            vw.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            vw.iv_product_group = (ImageView)convertView.findViewById(R.id.iv_product_group);
            vw.iv_line = (ImageView)convertView.findViewById(R.id.iv_line);
            convertView.setTag(vw);
        } else {
            vw = (ViewHolder) convertView.getTag();
        }
        ProductModel.Sku s = list.get(position);

        String name = s.name;
        vw.tv_name.setText(name);
        if (!TextUtils.isEmpty(s.spec)) {
            vw.tv_standard.setText(s.spec);
        }else {
            vw.tv_standard.setText("");
        }

        // Maps refund codes to labels: unrefunded clears the text, refunding shows the pending
        // label, and refunded shows the refunded label. An empty code also clears it.
        if (!TextUtils.isEmpty(s.refundStatus)) {
            if (WarmhomeContants.SHOPPING_STATUS_PRODUCT_UNREFUND.equals(s.refundStatus)) {//0正常
                vw.tv_status.setText("");
            } else if (WarmhomeContants.SHOPPING_STATUS_PRODUCT_REFUNDING.equals(s.refundStatus)) {//1申请中
                vw.tv_status.setText("退款申请中");
            } else if (WarmhomeContants.SHOPPING_STATUS_PRODUCT_REFUNDED.equals(s.refundStatus)) {//2已退款
                vw.tv_status.setText("已退款");
            }
        } else {
            vw.tv_status.setText("");
        }
        vw.tv_salePrice.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign)
            +WarmhomeUtils.getDouble2Num(s.salePrice));
        vw.tv_salePrice.setTextColor(mContext.getResources().getColor(R.color.red));
        // count must be a numeric string, or Integer.valueOf throws. The parsed value is used
        // again below for the stock check.
        int count = Integer.valueOf(s.count);
        vw.tv_count.setText("x " + count);
        // The URL is pic + "!" + width + "x" + width. For example, a width of 140 gives the suffix
        // "!140x140".
        Picasso
            .with(mContext)
            .load(s.pic + "!" + width + "x" + width)
            .into(vw.iv_pic);

        // Group orders show the group icon and other types hide it. Both branches set visibility,
        // so reused rows stay correct.
        if (orderType.equals(OrderListActivity.groupOrder)){//参团订单显示团图标 普通订单不显示
            vw.iv_product_group.setVisibility(View.VISIBLE);
        }else {
            vw.iv_product_group.setVisibility(View.GONE);
        }
        // Only the last row hides its divider line.
        if (position == list.size()-1){
            vw.iv_line.setVisibility(View.GONE);
        }else {
            vw.iv_line.setVisibility(View.VISIBLE);
        }
        // Any status other than "1" hides the goods-state note, and shelf and stock are not
        // checked.
        if ("1".equals(status)){//订单状态为1时检查商品的上架和库存情况
            String shelved = s.shelved;//是否上架
            String stockStatus = s.stockStatus;
            // A SKU is checked against stock only when shelved is "1" and stockStatus is not the
            // lack code. Otherwise it gets the sold-out note.
            if ("1".equals(shelved)&&!WarmhomeContants.LLG_SHOPPING_STOCKSTATUS_LACK.equals(stockStatus)){//如果商品上架,判断库存
                // stock must be numeric. With count 3 and stock 2 the not-enough note shows, and
                // with count 2 and stock 2 it stays hidden.
                int stock = Integer.valueOf(s.stock);
                if (count>stock){//如果购买的数量大于商品库存,
                    vw.tv_goodsState.setText(WarmhomeUtils.getResourcesString(mContext,
                        R.string.string_shopping_stockNotEnough));
                    vw.tv_goodsState.setVisibility(View.VISIBLE);
                }else {//如果购买的数量不超过商品库存.
                    vw.tv_goodsState.setVisibility(View.GONE);
                }
            }else {
                vw.tv_goodsState.setText(WarmhomeUtils.getResourcesString(mContext,R.string.string_shopping_sellOver));
                vw.tv_goodsState.setVisibility(View.VISIBLE);
            }
        }else {
            vw.tv_goodsState.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Clears the same list object passed to setDatas, so the caller's list becomes empty too.
     * Nothing happens while no list is set.
     */
    public void clearDatas() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView tv_salePrice;
        TextView tv_name;
        ImageView iv_pic;
        TextView tv_standard;
        TextView tv_count;
        TextView tv_id;
        TextView tv_goodsState;
        TextView tv_status;
        ImageView iv_product_group;
        ImageView iv_line;
    }
}
