/*
 * Binds the four ViewHolder fields by id in bind and clears them in unbind. findRequiredView fails
 * when a view is missing, and castView converts the view to the field's type for the two
 * TextViews.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class CouponsListSelectAdapter$ViewHolder$$ViewBinder<T extends CouponsListSelectAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_coupons_date, "field 'tv_coupons_date'");
    target.tv_coupons_date = finder.castView(view, R.id.tv_coupons_date, "field 'tv_coupons_date'");
    view = finder.findRequiredView(source, R.id.line_common_interval1, "field 'line_common_interval1'");
    // The spacer fields are plain Views, so they are assigned without a cast.
    target.line_common_interval1 = view;
    view = finder.findRequiredView(source, R.id.line_common_interval2, "field 'line_common_interval2'");
    target.line_common_interval2 = view;
    view = finder.findRequiredView(source, R.id.tv_coupons_money, "field 'tv_coupons_money'");
    target.tv_coupons_money = finder.castView(view, R.id.tv_coupons_money, "field 'tv_coupons_money'");
  }

  @Override public void unbind(T target) {
    target.tv_coupons_date = null;
    target.line_common_interval1 = null;
    target.line_common_interval2 = null;
    target.tv_coupons_money = null;
  }
}
