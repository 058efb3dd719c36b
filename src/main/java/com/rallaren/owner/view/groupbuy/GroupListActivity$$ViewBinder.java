/*
 * Finds the group list screen's three views in the source and stores them on the target activity,
 * and forwards taps on list rows to the activity's onItemClick. bind must run before the activity
 * uses these fields, and unbind sets them back to null.
 */
package com.rallaren.owner.view.groupbuy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.myview.PullToRefreshView;

public class GroupListActivity$$ViewBinder<T extends GroupListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pl_refreshView, "field 'pl_refreshView'");
    target.pl_refreshView = finder.<PullToRefreshView>castView(view, R.id.pl_refreshView, "field 'pl_refreshView'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = finder.<RelativeLayout>castView(view, R.id.rl_notData, "field 'rl_notData'");
    // The view found here is used both to fill lv_mylist and as the AdapterView that gets the row
    // click listener.
    view = finder.findRequiredView(source, R.id.lv_mylist, "field 'lv_mylist' and method 'onItemClick'");
    target.lv_mylist = finder.<ListView>castView(view, R.id.lv_mylist, "field 'lv_mylist'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        // Only the tapped row's position is passed on; the clicked view and the row id are
        // dropped.
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onItemClick(p2);
        }
      });
  }

  @Override public void unbind(T target) {
    target.pl_refreshView = null;
    target.rl_notData = null;
    target.lv_mylist = null;
  }
}
