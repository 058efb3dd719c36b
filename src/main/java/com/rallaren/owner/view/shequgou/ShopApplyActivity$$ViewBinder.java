/*
 * Connects ShopApplyActivity to its layout for ButterKnife. bind looks up each required view by id
 * in the source, casts it to the matching field of the target and gives the submit button a click
 * listener. unbind clears the same five fields. bind must run after the layout is set, since
 * findRequiredView expects every id to be present.
 */
package com.rallaren.owner.view.shequgou;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rallaren.owner.R;

public class ShopApplyActivity$$ViewBinder<T extends ShopApplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The submit button is bound both as a field and as a click source. A
    // DebouncingOnClickListener forwards the click to target.onClick, so taps that arrive in quick
    // succession are collapsed into one.
    view = finder.findRequiredView(source, R.id.bt_shopApply_submit, "field 'bt_shopApply_submit' and method 'onClick'");
    target.bt_shopApply_submit = finder.castView(view, R.id.bt_shopApply_submit, "field 'bt_shopApply_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_shopApply_shopImage, "field 'iv_shopApply_shopImage'");
    target.iv_shopApply_shopImage = finder.castView(view, R.id.iv_shopApply_shopImage, "field 'iv_shopApply_shopImage'");
    view = finder.findRequiredView(source, R.id.et_shopApply_personContent, "field 'et_shopApply_personContent'");
    target.et_shopApply_personContent = finder.castView(view, R.id.et_shopApply_personContent, "field 'et_shopApply_personContent'");
    view = finder.findRequiredView(source, R.id.et_shopApply_shopNameContent, "field 'et_shopApply_shopNameContent'");
    target.et_shopApply_shopNameContent = finder.castView(view, R.id.et_shopApply_shopNameContent, "field 'et_shopApply_shopNameContent'");
    view = finder.findRequiredView(source, R.id.et_shopApply_shopPhoneContent, "field 'et_shopApply_shopPhoneContent'");
    target.et_shopApply_shopPhoneContent = finder.castView(view, R.id.et_shopApply_shopPhoneContent, "field 'et_shopApply_shopPhoneContent'");
  }

  /**
   * Nulls each field that bind set, so the activity keeps no references to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.bt_shopApply_submit = null;
    target.iv_shopApply_shopImage = null;
    target.et_shopApply_personContent = null;
    target.et_shopApply_shopNameContent = null;
    target.et_shopApply_shopPhoneContent = null;
  }
}
