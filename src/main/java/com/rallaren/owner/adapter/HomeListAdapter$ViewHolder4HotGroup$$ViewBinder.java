/*
 * Binds the row's lv_mylist list and rl_moregroup container into a ViewHolder4HotGroup by id,
 * failing on a missing view, and unbind nulls both fields.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4HotGroup$$ViewBinder<T extends HomeListAdapter.ViewHolder4HotGroup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The hot shop binder uses the same list id, and each lookup searches only the source view it
    // is given.
    view = finder.findRequiredView(source, R.id.lv_mylist, "field 'lv_mylist'");
    target.lv_mylist = finder.castView(view, R.id.lv_mylist, "field 'lv_mylist'");
    view = finder.findRequiredView(source, R.id.rl_moregroup, "field 'rl_moregroup'");
    target.rl_moregroup = finder.castView(view, R.id.rl_moregroup, "field 'rl_moregroup'");
  }

  @Override public void unbind(T target) {
    target.lv_mylist = null;
    target.rl_moregroup = null;
  }
}
