/*
 * Binds OrderRefundActivity's confirm button and list view by id into the target's fields through
 * the ButterKnife finder, and loads the remark-count string from the source's resources; unbind
 * clears only the two view fields, leaving remarkCount set.
 */
package com.rallaren.owner.view.shequgou.order;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class OrderRefundActivity$$ViewBinder<T extends OrderRefundActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so both views must exist in the activity's layout.
    view = (View) finder.findRequiredView(source, R.id.bt_sure, "field 'bt_sure'");
    target.bt_sure = (Button) finder.castView(view, R.id.bt_sure, "field 'bt_sure'");
    view = (View) finder.findRequiredView(source, R.id.lv_mylist, "field 'lv_mylist'");
    target.lv_mylist = (ListView) finder.castView(view, R.id.lv_mylist, "field 'lv_mylist'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.remarkCount = res.getString(R.string.string_order_refund_remark_count);
  }

  @Override public void unbind(T target) {
    target.bt_sure = null;
    target.lv_mylist = null;
  }
}
