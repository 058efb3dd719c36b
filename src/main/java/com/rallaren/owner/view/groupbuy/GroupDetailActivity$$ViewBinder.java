/*
 * Copies ten views out of a source view tree into the matching fields of a GroupDetailActivity,
 * and clears them again. bind looks up each id in turn with the finder and casts the result to the
 * field's type; unbind sets the same ten fields to null. The activity calls bind with its inflated
 * list header as the source, so every id here must exist in that header layout.
 */
package com.rallaren.owner.view.groupbuy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView throws if the id is absent from source, and
   * castView converts the view to ImageView or TextView. The quoted text names the field in any
   * failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_over, "field 'iv_over'");
    target.iv_over = (ImageView) finder.castView(view, R.id.iv_over, "field 'iv_over'");
    view = (View) finder.findRequiredView(source, R.id.spec, "field 'spec'");
    target.spec = (TextView) finder.castView(view, R.id.spec, "field 'spec'");
    view = (View) finder.findRequiredView(source, R.id.buyPersonDes, "field 'buyPersonDes'");
    target.buyPersonDes = (TextView) finder.castView(view, R.id.buyPersonDes, "field 'buyPersonDes'");
    view = (View) finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'");
    target.tv_intro = (TextView) finder.castView(view, R.id.tv_intro, "field 'tv_intro'");
    view = (View) finder.findRequiredView(source, R.id.iv_pic_header, "field 'iv_pic_header'");
    target.iv_pic_header = (ImageView) finder.castView(view, R.id.iv_pic_header, "field 'iv_pic_header'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.origPrice, "field 'origPrice'");
    target.origPrice = (TextView) finder.castView(view, R.id.origPrice, "field 'origPrice'");
    view = (View) finder.findRequiredView(source, R.id.tv_imageDetail_des, "field 'tv_imageDetail_des'");
    target.tv_imageDetail_des = (TextView) finder.castView(view, R.id.tv_imageDetail_des, "field 'tv_imageDetail_des'");
    view = (View) finder.findRequiredView(source, R.id.salePrice, "field 'salePrice'");
    target.salePrice = (TextView) finder.castView(view, R.id.salePrice, "field 'salePrice'");
    view = (View) finder.findRequiredView(source, R.id.timeDes, "field 'timeDes'");
    target.timeDes = (TextView) finder.castView(view, R.id.timeDes, "field 'timeDes'");
  }

  /**
   * Drops the references that bind set, so any of these fields read after unbind is null.
   */
  @Override public void unbind(T target) {
    target.iv_over = null;
    target.spec = null;
    target.buyPersonDes = null;
    target.tv_intro = null;
    target.iv_pic_header = null;
    target.name = null;
    target.origPrice = null;
    target.tv_imageDetail_des = null;
    target.salePrice = null;
    target.timeDes = null;
  }
}
