/*
 * Binds MyhouseListActivity's lv_myhouse and rl_notData for ButterKnife. bind looks up each view
 * as required in the source and casts it into the target's field, and unbind sets both fields back
 * to null.
 */
package com.rallaren.owner.view.usercenter;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class MyhouseListActivity$$ViewBinder<T extends MyhouseListActivity> implements ButterKnife.ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_myhouse, "field 'lv_myhouse'");
        target.lv_myhouse = finder.castView(view, R.id.lv_myhouse, "field 'lv_myhouse'");
        view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
        target.rl_notData = finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
    }

    @Override 
    public void unbind(T target) {
        target.lv_myhouse = null;
        target.rl_notData = null;
    }
}
