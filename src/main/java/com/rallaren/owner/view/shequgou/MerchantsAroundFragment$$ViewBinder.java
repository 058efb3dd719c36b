/*
 * Finds each view the fragment's bound fields need inside the inflated layout and stores it in
 * them, then clears the same twelve fields in unbind. bind receives the root view as its source
 * when the fragment calls ButterKnife.bind, so it must run before any of those fields is read.
 */
package com.rallaren.owner.view.shequgou;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class MerchantsAroundFragment$$ViewBinder<T extends MerchantsAroundFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout lacking one of these ids stops binding
   * there with the quoted field name in the error instead of leaving a null field. castView then
   * converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_common_status, "field 'gv_common_status'");
    target.gv_common_status = finder.castView(view, R.id.gv_common_status, "field 'gv_common_status'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.line_transversal_interval, "field 'line_transversal_interval'");
    // No castView step here or for line_transversal_divider3, since both fields are declared as
    // plain View and take the found view as it is.
    target.line_transversal_interval = view;
    view = finder.findRequiredView(source, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
    target.btn_titleBar_right = finder.castView(view, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
    view = finder.findRequiredView(source, R.id.lv_common_listView, "field 'lv_common_listView'");
    target.lv_common_listView = finder.castView(view, R.id.lv_common_listView, "field 'lv_common_listView'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.line_transversal_divider3, "field 'line_transversal_divider3'");
    target.line_transversal_divider3 = view;
    view = finder.findRequiredView(source, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    target.rl_common_titleBar = finder.castView(view, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    view = finder.findRequiredView(source, R.id.prv_common_refreshView, "field 'prv_common_refreshView'");
    target.prv_common_refreshView = finder.castView(view, R.id.prv_common_refreshView, "field 'prv_common_refreshView'");
    view = finder.findRequiredView(source, R.id.iv_title_shade, "field 'iv_title_shade'");
    target.iv_title_shade = finder.castView(view, R.id.iv_title_shade, "field 'iv_title_shade'");
    view = finder.findRequiredView(source, R.id.iv_unopen, "field 'iv_unopen'");
    target.iv_unopen = finder.castView(view, R.id.iv_unopen, "field 'iv_unopen'");
  }

  /**
   * After this runs the fields read null until bind is called again, so any code touching them in
   * between must expect null.
   */
  @Override public void unbind(T target) {
    target.gv_common_status = null;
    target.back = null;
    target.line_transversal_interval = null;
    target.btn_titleBar_right = null;
    target.lv_common_listView = null;
    target.rl_notData = null;
    target.title = null;
    target.line_transversal_divider3 = null;
    target.rl_common_titleBar = null;
    target.prv_common_refreshView = null;
    target.iv_title_shade = null;
    target.iv_unopen = null;
  }
}
