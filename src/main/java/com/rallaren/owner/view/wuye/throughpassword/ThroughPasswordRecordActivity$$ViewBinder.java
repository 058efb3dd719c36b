/*
 * Fills the five view fields of a ThroughPasswordRecordActivity from its inflated layout, and
 * clears them again. bind finds each view by resource id through the Finder, which fails with the
 * quoted field description if the view is missing. unbind sets the same five fields back to null.
 */
package com.rallaren.owner.view.wuye.throughpassword;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class ThroughPasswordRecordActivity$$ViewBinder<T extends com.rallaren.owner.view.wuye.throughpassword.ThroughPasswordRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prv_common_refreshView, "field 'prv_common_refreshView'");
    // The cast fails if the view inflated under this id is not a PullToRefreshView.
    target.prv_common_refreshView = finder.castView(view, R.id.prv_common_refreshView, "field 'prv_common_refreshView'");
    view = finder.findRequiredView(source, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    target.rl_common_titleBar = finder.castView(view, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
    view = finder.findRequiredView(source, R.id.line_transversal_interval, "field 'line_transversal_interval'");
    // No cast is needed here, because the field is a plain View.
    target.line_transversal_interval = view;
    view = finder.findRequiredView(source, R.id.lv_common_listView, "field 'lv_common_listView'");
    target.lv_common_listView = finder.castView(view, R.id.lv_common_listView, "field 'lv_common_listView'");
  }

  /**
   * Nulls the same five fields that bind set.
   */
  @Override public void unbind(T target) {
    target.prv_common_refreshView = null;
    target.rl_common_titleBar = null;
    target.rl_notData = null;
    target.line_transversal_interval = null;
    target.lv_common_listView = null;
  }
}
