/*
 * Copies the activity's layout views into its fields and clears them again. bind looks up each of
 * seven ids in the source and assigns the view, casting it to the field's widget type; ButterKnife
 * throws if an id is missing or has the wrong type, naming the field from the description string.
 * unbind sets the same seven fields to null, so any bound field read after it is null.
 */
package com.rallaren.owner.view.wuye.park;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class RechargeRecordActivity$$ViewBinder<T extends RechargeRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_common_listView, "field 'lv_common_listView'");
    target.lv_common_listView = (ListView) finder.castView(view, R.id.lv_common_listView, "field 'lv_common_listView'");
    view = finder.findRequiredView(source, R.id.line_transversal_interval, "field 'line_transversal_interval'");
    // Both line fields are declared as plain View, so they are assigned without a cast.
    target.line_transversal_interval = view;
    view = finder.findRequiredView(source, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    target.rl_common_titleBar = (RelativeLayout) finder.castView(view, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    view = finder.findRequiredView(source, R.id.line_transversal_divider, "field 'line_transversal_divider'");
    target.line_transversal_divider = view;
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = (RelativeLayout) finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.ll_common_layout, "field 'll_common_layout'");
    target.ll_common_layout = (LinearLayout) finder.castView(view, R.id.ll_common_layout, "field 'll_common_layout'");
  }

  /**
   * Clears exactly the fields set in bind, letting the activity drop its view references.
   */
  @Override public void unbind(T target) {
    target.lv_common_listView = null;
    target.line_transversal_interval = null;
    target.rl_common_titleBar = null;
    target.line_transversal_divider = null;
    target.rl_notData = null;
    target.title = null;
    target.ll_common_layout = null;
  }
}
