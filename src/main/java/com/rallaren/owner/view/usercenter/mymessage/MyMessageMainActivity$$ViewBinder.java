/*
 * Binds three views of the message list screen into MyMessageMainActivity's package-visible fields
 * and clears them again, looking each up by id from the given source and casting it to the field's
 * type.
 */
package com.rallaren.owner.view.usercenter.mymessage;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.myview.PullToRefreshView;

public class MyMessageMainActivity$$ViewBinder<T extends MyMessageMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent, so
    // the layout must contain all three ids.
    view = (View) finder.findRequiredView(source, R.id.message_main_listView, "field 'message_main_listView'");
    target.message_main_listView = (ListView) finder.castView(view, R.id.message_main_listView, "field 'message_main_listView'");
    view = (View) finder.findRequiredView(source, R.id.rl_notData, "field 'rl_nodata'");
    target.rl_nodata = (RelativeLayout) finder.castView(view, R.id.rl_notData, "field 'rl_nodata'");
    view = (View) finder.findRequiredView(source, R.id.message_PullToRefreshView, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PullToRefreshView) finder.castView(view, R.id.message_PullToRefreshView, "field 'mPullToRefreshView'");
  }

  /**
   * After unbind the target's view fields are null, so the activity must not touch them until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.message_main_listView = null;
    target.rl_nodata = null;
    target.mPullToRefreshView = null;
  }
}
