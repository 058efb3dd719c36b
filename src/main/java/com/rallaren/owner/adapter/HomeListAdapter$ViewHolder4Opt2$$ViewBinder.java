/*
 * Finds gv_operate2 by id in a row view and stores it in a ViewHolder4Opt2, failing with the
 * field's name if it is absent, and unbind clears it.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4Opt2$$ViewBinder<T extends HomeListAdapter.ViewHolder4Opt2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_operate2, "field 'gv_operate2'");
    target.gv_operate2 = finder.castView(view, R.id.gv_operate2, "field 'gv_operate2'");
  }

  @Override public void unbind(T target) {
    target.gv_operate2 = null;
  }
}
