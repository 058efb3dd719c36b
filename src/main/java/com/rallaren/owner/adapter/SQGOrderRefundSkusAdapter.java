/*
 * Fills the rows of a list of SKUs picked for a refund request, one ProductModel.Sku per row. Each
 * row shows the name, spec, price, quantity and a 70dp thumbnail, plus a selection icon that
 * reflects the item's select flag. The adapter keeps the caller's list by reference. The selection
 * icon's click listener is the hosting Context itself, and that listener finds the row through the
 * position stored in the icon's tag. Rows are recycled through a ButterKnife-bound ViewHolder kept
 * in the row's tag.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ProductModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 申请退款商品列表数据填充器
 *
 */
public class SQGOrderRefundSkusAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ProductModel.Sku> list;
    /**
     * The thumbnail edge in pixels, fixed at 70dp in the constructor and sent to the image server
     * as a size suffix.
     */
    private int width;

    public SQGOrderRefundSkusAdapter(Context context) {
        this.mContext = context;
        width = WarmhomeUtils.dip2px(mContext, 70);
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged, so the
     * caller must refresh the list view.
     */
    public void setDatas(ArrayList<ProductModel.Sku> data) {
        list = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never reached before setDatas.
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
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_sqg_orderskus_refund, null);
            holder = new ViewHolder(convertView);
            // The Context passed to the constructor must implement View.OnClickListener, or this
            // cast throws ClassCastException on the first inflated row.
            holder.iv_select.setOnClickListener((View.OnClickListener) mContext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductModel.Sku item = list.get(position);

        holder.tv_name.setText(item.name);

        if (!TextUtils.isEmpty(item.spec)) {
            holder.tv_standard.setText(item.spec);
        } else {
            // 基础商品无规格
            holder.tv_standard.setText("");
        }
        holder.tv_salePrice.setText(WarmhomeUtils.getResourcesString(mContext,
                R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(item.salePrice));
        holder.tv_count.setText("x " + item.count);
        // The image URL gets "!WxW" appended. For example, at a density of 2 the 70dp width is
        // 140px and the URL becomes pic + "!140x140".
        Picasso.with(mContext).load(item.pic + "!" + width + "x" + width).into(holder.iv_pic);

        String selsctNum = item.select;
        // A null, empty or "0" select value shows the fu_zhong02 icon. Any other value, such as
        // "1", shows fu_zhong.
        if (WarmhomeUtils.isEmpty(selsctNum) || "0".equals(selsctNum)) {

            holder.iv_select.setImageResource(R.drawable.fu_zhong02);
        } else {

            holder.iv_select.setImageResource(R.drawable.fu_zhong);
        }
        // The row position goes into the icon's tag, so the shared click listener can tell which
        // SKU was tapped.
        holder.iv_select.setTag(position);

        // Only the last row hides its divider. INVISIBLE keeps the divider's space, and a recycled
        // row gets VISIBLE set back.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_pic)
        ImageView iv_pic;
        @Bind(R.id.iv_select)
        ImageView iv_select;
        @Bind(R.id.tv_count)
        TextView tv_count;
        @Bind(R.id.tv_name)
        TextView tv_name;
        @Bind(R.id.tv_salePrice)
        TextView tv_salePrice;
        @Bind(R.id.tv_id)
        TextView tv_id;
        @Bind(R.id.tv_standard)
        TextView tv_standard;
        @Bind(R.id.line)
        ImageView line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Empties the caller's own list, because setDatas kept a reference to it, and then refreshes.
     * With no list set, it does nothing.
     */
    public void clearDatas() {
        if (null != list) {
            list.clear();
            notifyDataSetChanged();
        }
    }

}
