/*
 * Binds the six row views of a HomeListHotSkusAdapter.ViewHolder for ButterKnife. bind looks up
 * each required view by id in the source and casts it into the matching holder field, and unbind
 * sets those same fields back to null. The holder starts this binding by calling ButterKnife.bind
 * in its own constructor.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class HomeListHotSkusAdapter$ViewHolder$$ViewBinder<T extends HomeListHotSkusAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the inflated
    // layout, and the field string names the holder field in that error.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.forwardParam, "field 'forwardParam'");
    target.forwardParam = finder.castView(view, R.id.forwardParam, "field 'forwardParam'");
    view = finder.findRequiredView(source, R.id.salePrice, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.salePrice, "field 'salePrice'");
    view = finder.findRequiredView(source, R.id.forwardType, "field 'forwardType'");
    target.forwardType = finder.castView(view, R.id.forwardType, "field 'forwardType'");
    view = finder.findRequiredView(source, R.id.forwardUrl, "field 'forwardUrl'");
    target.forwardUrl = finder.castView(view, R.id.forwardUrl, "field 'forwardUrl'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.pic = null;
    target.forwardParam = null;
    target.salePrice = null;
    target.forwardType = null;
    target.forwardUrl = null;
  }
}
