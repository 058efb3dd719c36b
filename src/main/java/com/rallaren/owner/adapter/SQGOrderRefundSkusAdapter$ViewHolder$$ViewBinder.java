/*
 * Binds the views of one refund-item row to the matching fields of
 * SQGOrderRefundSkusAdapter.ViewHolder through the ButterKnife.ViewBinder interface. bind looks up
 * eight view ids inside the inflated row and stores each in its field, and unbind clears the same
 * eight fields. The holder's constructor calls ButterKnife.bind on the row, which reaches this
 * binder. Each field in the holder's @Bind list needs a matching lookup here, or it stays null.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class SQGOrderRefundSkusAdapter$ViewHolder$$ViewBinder<T extends SQGOrderRefundSkusAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a row layout without any of these ids fails at
   * bind time rather than leaving a null field. The message string names the field for that
   * failure. castView then casts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.iv_select, "field 'iv_select'");
    target.iv_select = finder.castView(view, R.id.iv_select, "field 'iv_select'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_salePrice, "field 'tv_salePrice'");
    target.tv_salePrice = finder.castView(view, R.id.tv_salePrice, "field 'tv_salePrice'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'tv_id'");
    target.tv_id = finder.castView(view, R.id.tv_id, "field 'tv_id'");
    view = finder.findRequiredView(source, R.id.tv_standard, "field 'tv_standard'");
    target.tv_standard = finder.castView(view, R.id.tv_standard, "field 'tv_standard'");
    // The divider with id line is bound into an ImageView field, so the layout must declare it as
    // an ImageView or a subclass, or the cast fails.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
  }

  /**
   * This clears the same eight fields that bind sets, so the holder no longer holds the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.tv_count = null;
    target.iv_select = null;
    target.tv_name = null;
    target.tv_salePrice = null;
    target.tv_id = null;
    target.tv_standard = null;
    target.line = null;
    target.iv_pic = null;
  }
}
