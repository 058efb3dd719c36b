/*
 * Finds the list view, the no-data layout and the title bar of the feedback record screen by id,
 * then stores them in the activity's fields. It casts the list to ListView and the two layouts to
 * RelativeLayout. unbind sets the same three fields back to null.
 */
package com.rallaren.owner.view.usercenter;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class FeedBackRecordActivity$$ViewBinder<T extends FeedBackRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name lets a failed lookup or cast say which field was missing.
    view = finder.findRequiredView(source, R.id.lv_common_listView, "field 'lv_common_listView'");
    target.lv_common_listView = finder.<ListView>castView(view, R.id.lv_common_listView, "field 'lv_common_listView'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = finder.<RelativeLayout>castView(view, R.id.rl_notData, "field 'rl_notData'");
    view = finder.findRequiredView(source, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
    target.rl_common_titleBar = finder.<RelativeLayout>castView(view, R.id.rl_common_titleBar, "field 'rl_common_titleBar'");
  }

  @Override public void unbind(T target) {
    // Clears every field that bind filled in.
    target.lv_common_listView = null;
    target.rl_notData = null;
    target.rl_common_titleBar = null;
  }
}
