/*
 * Wires CreateThroughPasswordActivity's view fields and click handlers for ButterKnife. bind looks
 * up each view by id in source, casts it to the field's type and stores it on target. unbind
 * clears the same seven fields.
 */
package com.rallaren.owner.view.wuye.throughpassword;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.myview.WarmhomeListView;

public class CreateThroughPasswordActivity$$ViewBinder<T extends com.rallaren.owner.view.wuye.throughpassword.CreateThroughPasswordActivity> implements ButterKnife.ViewBinder<T> {
	@Override 
	public void bind(final ButterKnife.Finder finder, final T target, Object source) { 
		View view;
		// findRequiredView fails, quoting this description, when the id is missing from the
		// layout, so every view listed here must exist in it.
		view = finder.findRequiredView(source, R.id.btn_titleBar_right, "field 'btn_titleBar_right' and method 'onClick'");
		target.btn_titleBar_right = (Button) finder.castView(view, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
		((View)view).setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					// DebouncingOnClickListener ignores clicks that come too soon after another
					// one and forwards the rest to the activity's single onClick, which switches
					// on the view id.
					target.onClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.lv_throughPassword_listView, "field 'lv_throughPassword_listView'");
		target.lv_throughPassword_listView = (WarmhomeListView) finder.castView(view, R.id.lv_throughPassword_listView, "field 'lv_throughPassword_listView'");
		view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
		target.rl_notData = (RelativeLayout) finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
		view = finder.findRequiredView(source, R.id.title, "field 'title'");
		target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
		view = finder.findRequiredView(source, R.id.line_common_divider, "field 'line_common_divider'");
		// The divider is declared as a plain View, so it is stored without going through castView.
		target.line_common_divider = view;
		view = finder.findRequiredView(source, R.id.ll_throughPassword, "field 'll_throughPassword'");
		target.ll_throughPassword = (LinearLayout) finder.castView(view, R.id.ll_throughPassword, "field 'll_throughPassword'");
		// The create button is routed to the same onClick as the title-bar button.
		view = finder.findRequiredView(source, R.id.btn_throughPassword_create, "field 'btn_throughPassword_create' and method 'onClick'");
		target.btn_throughPassword_create = (Button) finder.castView(view, R.id.btn_throughPassword_create, "field 'btn_throughPassword_create'");
		((View)view).setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onClick(p0);
				}
			});
	}
	@Override 
	public void unbind(T target) { 
		// Drops the activity's view references; the click listeners stay attached to the views
		// themselves.
		target.btn_titleBar_right = null;
		target.lv_throughPassword_listView = null;
		target.rl_notData = null;
		target.title = null;
		target.line_common_divider = null;
		target.ll_throughPassword = null;
		target.btn_throughPassword_create = null;
	}
}
