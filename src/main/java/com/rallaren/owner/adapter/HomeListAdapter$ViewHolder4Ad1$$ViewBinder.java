/*
 * Fills a ViewHolder4Ad1 from a row view by finding tabpager_advert and ll_diandian by id and
 * casting each to its field type. findRequiredView fails with the quoted field name if either view
 * is absent.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListAdapter$ViewHolder4Ad1$$ViewBinder<T extends HomeListAdapter.ViewHolder4Ad1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabpager_advert, "field 'tabpager_advert'");
    target.tabpager_advert = finder.castView(view, R.id.tabpager_advert, "field 'tabpager_advert'");
    view = finder.findRequiredView(source, R.id.ll_diandian, "field 'll_diandian'");
    target.ll_diandian = finder.castView(view, R.id.ll_diandian, "field 'll_diandian'");
  }

  /**
   * Releases both view references held by the holder.
   */
  @Override public void unbind(T target) {
    target.tabpager_advert = null;
    target.ll_diandian = null;
  }
}
