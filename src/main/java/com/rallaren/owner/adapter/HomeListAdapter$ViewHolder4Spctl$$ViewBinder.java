/*
 * Finds gv_shopcatalogs by id in a row view, casts it and stores it in a ViewHolder4Spctl, failing
 * with the field's name if it is absent, and unbind clears it.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4Spctl$$ViewBinder<T extends HomeListAdapter.ViewHolder4Spctl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_shopcatalogs, "field 'gv_shopcatalogs'");
    target.gv_shopcatalogs = finder.castView(view, R.id.gv_shopcatalogs, "field 'gv_shopcatalogs'");
  }

  @Override public void unbind(T target) {
    target.gv_shopcatalogs = null;
  }
}
