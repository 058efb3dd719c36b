/*
 * Binds the row's rl_moreshop container and lv_mylist list into a ViewHolder4HotShop by id.
 * findRequiredView fails and names the field if either view is missing.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4HotShop$$ViewBinder<T extends HomeListAdapter.ViewHolder4HotShop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_moreshop, "field 'rl_moreshop'");
    target.rl_moreshop = finder.castView(view, R.id.rl_moreshop, "field 'rl_moreshop'");
    view = finder.findRequiredView(source, R.id.lv_mylist, "field 'lv_mylist'");
    target.lv_mylist = finder.castView(view, R.id.lv_mylist, "field 'lv_mylist'");
  }

  /**
   * Unbinding clears both references to the row's views.
   */
  @Override public void unbind(T target) {
    target.rl_moreshop = null;
    target.lv_mylist = null;
  }
}
