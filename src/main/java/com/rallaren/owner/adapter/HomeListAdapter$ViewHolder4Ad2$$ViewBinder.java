/*
 * Fills a ViewHolder4Ad2 with the row's three images, iv_bottom, iv_left and iv_top, looking each
 * up by id and casting it to its field type. A missing id makes findRequiredView fail, and the
 * quoted string names the field in that failure.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4Ad2$$ViewBinder<T extends HomeListAdapter.ViewHolder4Ad2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_bottom, "field 'iv_bottom'");
    target.iv_bottom = finder.castView(view, R.id.iv_bottom, "field 'iv_bottom'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
    target.iv_left = finder.castView(view, R.id.iv_left, "field 'iv_left'");
    view = finder.findRequiredView(source, R.id.iv_top, "field 'iv_top'");
    target.iv_top = finder.castView(view, R.id.iv_top, "field 'iv_top'");
  }

  /**
   * Drops all three view references, so the holder no longer points into the row.
   */
  @Override public void unbind(T target) {
    target.iv_bottom = null;
    target.iv_left = null;
    target.iv_top = null;
  }
}
