/*
 * Finds gv_operate1 by id in a row view and stores it in a ViewHolder4Opt1, failing with the
 * field's name if it is absent, and unbind clears it.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4Opt1$$ViewBinder<T extends HomeListAdapter.ViewHolder4Opt1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_operate1, "field 'gv_operate1'");
    target.gv_operate1 = finder.castView(view, R.id.gv_operate1, "field 'gv_operate1'");
  }

  @Override public void unbind(T target) {
    target.gv_operate1 = null;
  }
}
