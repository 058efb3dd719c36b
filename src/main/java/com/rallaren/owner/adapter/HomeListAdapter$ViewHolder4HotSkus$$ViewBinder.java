/*
 * Finds gv_skus by id in a row view, casts it to the holder's field type and stores it, and unbind
 * sets that field back to null.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4HotSkus$$ViewBinder<T extends HomeListAdapter.ViewHolder4HotSkus> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_skus, "field 'gv_skus'");
    target.gv_skus = finder.castView(view, R.id.gv_skus, "field 'gv_skus'");
  }

  @Override public void unbind(T target) {
    target.gv_skus = null;
  }
}
