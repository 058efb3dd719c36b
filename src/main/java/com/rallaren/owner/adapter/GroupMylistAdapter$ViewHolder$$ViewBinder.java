/*
 * Fills the fields of GroupMylistAdapter.ViewHolder when that holder calls ButterKnife.bind with
 * its row view. Views are found by id within the source, and two colours and nine status strings
 * are read from the context's resources. unbind releases only the view references, leaving the
 * colour and string values in place.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

/**
 * ButterKnife finds this binder by the holder's class name; the type bound lets it assign the
 * holder's package-visible fields directly.
 */
public class GroupMylistAdapter$ViewHolder$$ViewBinder<T extends com.rallaren.owner.adapter.GroupMylistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required: if the id is absent from the row layout the finder fails, and the
    // quoted field name identifies which one.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_exit, "field 'tv_exit'");
    target.tv_exit = finder.castView(view, R.id.tv_exit, "field 'tv_exit'");
    view = finder.findRequiredView(source, R.id.spec, "field 'spec'");
    target.spec = finder.castView(view, R.id.spec, "field 'spec'");
    view = finder.findRequiredView(source, R.id.ll_height10, "field 'll_height10'");
    target.ll_height10 = finder.castView(view, R.id.ll_height10, "field 'll_height10'");
    view = finder.findRequiredView(source, R.id.origPrice, "field 'origPrice'");
    target.origPrice = finder.castView(view, R.id.origPrice, "field 'origPrice'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.tv_callBusiness, "field 'tv_callBusiness'");
    target.tv_callBusiness = finder.castView(view, R.id.tv_callBusiness, "field 'tv_callBusiness'");
    view = finder.findRequiredView(source, R.id.salePrice, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.salePrice, "field 'salePrice'");
    // Colours and strings come from the same context that owns the row view, so they follow its
    // current configuration.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.gray = res.getColor(R.color.textColorGray);
    target.red = res.getColor(R.color.red);
    target.ungroup_unrefund = res.getString(R.string.string_group_status_ungrouped_unrefund);
    target.grouped = res.getString(R.string.string_group_status_grouped);
    target.ungroup_refunded = res.getString(R.string.string_group_status_ungrouped_refunded);
    target.grouped_unrefund = res.getString(R.string.string_group_status_grouped_unrefund);
    target.grouped_refunded = res.getString(R.string.string_group_status_grouped_refunded);
    target.exit_unrefund = res.getString(R.string.string_group_status_exit_unrefund);
    target.grouping = res.getString(R.string.string_group_status_grouping);
    target.unknow = res.getString(R.string.string_text_unknown);
    target.exit_refunded = res.getString(R.string.string_group_status_exit_refunded);
  }

  /**
   * Clears the nine view fields so the holder no longer references the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.tv_exit = null;
    target.spec = null;
    target.ll_height10 = null;
    target.origPrice = null;
    target.pic = null;
    target.status = null;
    target.tv_callBusiness = null;
    target.salePrice = null;
  }
}
