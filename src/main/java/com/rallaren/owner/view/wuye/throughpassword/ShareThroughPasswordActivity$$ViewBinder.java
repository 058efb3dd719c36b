/*
 * Fills the seven view fields of a ShareThroughPasswordActivity from its inflated layout, and
 * clears them again. bind looks up each view by resource id through the Finder and casts it to the
 * field's declared type. The quoted field description is used in the error if a view is missing or
 * has the wrong type. unbind sets the same seven fields back to null. bind needs the layout to be
 * in place first, because every lookup runs against the views under source.
 */
package com.rallaren.owner.view.wuye.throughpassword;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class ShareThroughPasswordActivity$$ViewBinder<T extends com.rallaren.owner.view.wuye.throughpassword.ShareThroughPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so every field here
    // is non-null after bind.
    view = finder.findRequiredView(source, R.id.tv_throughPassword_share_name, "field 'tv_throughPassword_share_name'");
    // castView converts the found View to the field's own type, such as TextView or Button, and
    // fails if the inflated view is of another class.
    target.tv_throughPassword_share_name = finder.castView(view, R.id.tv_throughPassword_share_name, "field 'tv_throughPassword_share_name'");
    view = finder.findRequiredView(source, R.id.btn_throughPassword_share, "field 'btn_throughPassword_share'");
    target.btn_throughPassword_share = finder.castView(view, R.id.btn_throughPassword_share, "field 'btn_throughPassword_share'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
    view = finder.findRequiredView(source, R.id.lv_throughPassword_share_listView, "field 'lv_throughPassword_share_listView'");
    target.lv_throughPassword_share_listView = finder.castView(view, R.id.lv_throughPassword_share_listView, "field 'lv_throughPassword_share_listView'");
    view = finder.findRequiredView(source, R.id.ll_throughPassword_share_shareImage, "field 'll_throughPassword_share_shareImage'");
    target.ll_throughPassword_share_shareImage = finder.castView(view, R.id.ll_throughPassword_share_shareImage, "field 'll_throughPassword_share_shareImage'");
    view = finder.findRequiredView(source, R.id.tv_throughPassword_share_notice, "field 'tv_throughPassword_share_notice'");
    target.tv_throughPassword_share_notice = finder.castView(view, R.id.tv_throughPassword_share_notice, "field 'tv_throughPassword_share_notice'");
    view = finder.findRequiredView(source, R.id.ll_throughPassword_share, "field 'll_throughPassword_share'");
    target.ll_throughPassword_share = finder.castView(view, R.id.ll_throughPassword_share, "field 'll_throughPassword_share'");
  }

  /**
   * Nulls exactly the fields that bind set, so the activity stops holding its views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.tv_throughPassword_share_name = null;
    target.btn_throughPassword_share = null;
    target.rl_notData = null;
    target.lv_throughPassword_share_listView = null;
    target.ll_throughPassword_share_shareImage = null;
    target.tv_throughPassword_share_notice = null;
    target.ll_throughPassword_share = null;
  }
}
