/*
 * Lists the user's group-buy orders, one row per GroupOrderModel, each with product name, spec,
 * sale and struck-through original price, a half-screen-high picture and a status text. The status
 * string and colour come from the pair of status and refund status. Clicks on the call and exit
 * buttons all go to one listener supplied by the caller, which learns the row from the position
 * stored in each button's tag. Data arrives through setDatas, which redraws the list.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.GroupOrderModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupMylistAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Picture size in px: full screen width, and half of it as height, with integer division, e.g.
     * 1081 wide gives 540 high.
     */
    private int width, height;
    /**
     * Shared by every row's call and exit buttons; rows are told apart by the tag set in getView.
     */
    private View.OnClickListener onClickListener;
    private List<GroupOrderModel> list;

    public GroupMylistAdapter(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.width = WarmhomeUtils.getScreenWidth(mContext);
        this.height = width / 2;
        this.onClickListener = onClickListener;
    }

    /**
     * Keeps the caller's list itself, so later changes to it and clearDatas act on the same
     * object.
     */
    public void setDatas(List<GroupOrderModel> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place; with no list set there is nothing to clear or redraw.
     */
    public void clearDatas(){
        if(list != null) {
            list.clear();
            this.notifyDataSetChanged();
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
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_group_mylist, null);
            holder = new ViewHolder(convertView);
            // Stored on the view so recycled rows skip the ButterKnife lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupOrderModel hm = list.get(position);

        // The position tags let the shared click listener find which order's button was pressed.
        holder.tv_callBusiness.setTag(position);
        holder.tv_exit.setTag(position);
        // Defaults reset on each bind: exit hidden and red text, since a recycled row may still
        // show another order's state.
        holder.tv_exit.setVisibility(View.GONE);
        holder.status.setTextColor(holder.red);
        String status = hm.status;
        String refundStatus = hm.refundStatus;
        // Only an order still being grouped offers the exit button; refunded outcomes and unknown
        // statuses switch the text to gray.
        if(status.equals(GroupOrderModel.STATUS_GROUPING)) {
            holder.status.setText(holder.grouping);
            holder.tv_exit.setVisibility(View.VISIBLE);
        } else if(status.equals(GroupOrderModel.STATUS_GROUPED)) {
            // A grouped order with a refund status that is neither "no refund" nor "refunded"
            // falls through to the grouped-unrefund text.
            if(refundStatus.equals(GroupOrderModel.REFUNDSTATUS_NOREFUND)) {
                holder.status.setText(holder.grouped);
            } else if(refundStatus.equals(GroupOrderModel.REFUNDSTATUS_REFUNDED)) {
                holder.status.setText(holder.grouped_refunded);
                holder.status.setTextColor(holder.gray);
            } else {
                holder.status.setText(holder.grouped_unrefund);
            }
        } else if(status.equals(GroupOrderModel.STATUS_UNGROUPED)) {
            if(refundStatus.equals(GroupOrderModel.REFUNDSTATUS_REFUNDED)) {
                holder.status.setText(holder.ungroup_refunded);
                holder.status.setTextColor(holder.gray);
            } else {
                holder.status.setText(holder.ungroup_unrefund);
            }
        } else if(status.equals(GroupOrderModel.STATUS_EXITED)) {
            if(refundStatus.equals(GroupOrderModel.REFUNDSTATUS_REFUNDED)) {
                holder.status.setText(holder.exit_refunded);
                holder.status.setTextColor(holder.gray);
            } else {
                holder.status.setText(holder.exit_unrefund);
            }
        } else {
            holder.status.setText(holder.unknow);
            holder.status.setTextColor(holder.gray);
        }
        // The spacer below each row is hidden on the last row only.
        if(position == list.size() - 1) {
            holder.ll_height10.setVisibility(View.GONE);
        } else {
            holder.ll_height10.setVisibility(View.VISIBLE);
        }
        holder.name.setText(hm.activity.name);
        holder.salePrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.activity.sku.salePrice));
        holder.spec.setText("/" + hm.activity.sku.spec);
        holder.origPrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.activity.sku.origPrice));

        // Requests the picture at the row's pixel size by appending "!" and width x height to its
        // URL, e.g. "...!1080x540"; a failed load shows the placeholder icon.
        Picasso.with(mContext).load(hm.activity.pic + "!" + width + "x" + height).error(R.drawable.icon_picture_no).into(holder.pic);

        return convertView;
    }

    /**
     * Non-static so its constructor can read the adapter's width, height and click listener.
     */
    class ViewHolder {
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.tv_exit)
        TextView tv_exit;
        @Bind(R.id.spec)
        TextView spec;
        @Bind(R.id.ll_height10)
        LinearLayout ll_height10;
        @Bind(R.id.origPrice)
        TextView origPrice;
        @Bind(R.id.pic)
        ImageView pic;
        @Bind(R.id.status)
        TextView status;
        @Bind(R.id.tv_callBusiness)
        TextView tv_callBusiness;
        @Bind(R.id.salePrice)
        TextView salePrice;
        @BindColor(R.color.textColorGray)
        int gray;
        @BindColor(R.color.red)
        int red;
        @BindString(R.string.string_group_status_ungrouped_unrefund)
        String ungroup_unrefund;
        @BindString(R.string.string_group_status_grouped)
        String grouped;
        @BindString(R.string.string_group_status_ungrouped_refunded)
        String ungroup_refunded;
        @BindString(R.string.string_group_status_grouped_unrefund)
        String grouped_unrefund;
        @BindString(R.string.string_group_status_grouped_refunded)
        String grouped_refunded;
        @BindString(R.string.string_group_status_exit_unrefund)
        String exit_unrefund;
        @BindString(R.string.string_group_status_grouping)
        String grouping;
        @BindString(R.string.string_text_unknown)
        String unknow;
        @BindString(R.string.string_group_status_exit_refunded)
        String exit_refunded;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            // Writes the adapter's picture size into the image's existing layout params.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)pic.getLayoutParams();
            lp.width = width;
            lp.height = height;

            // Replaces the paint flags with strike-through so the original price appears crossed
            // out, and keeps the text anti-aliased.
            origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中横线
            origPrice.getPaint().setAntiAlias(true);//抗锯齿

            // Both buttons share the caller's listener; the per-row tag set in getView is what
            // distinguishes them.
            tv_callBusiness.setOnClickListener(onClickListener);
            tv_exit.setOnClickListener(onClickListener);
        }
    }
}
