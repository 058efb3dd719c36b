/*
 * Looks up six views by resource id, casts each to its field's declared type and stores it in the
 * matching field of a RechargeActivity. unbind sets those same fields back to null.
 */
package com.rallaren.owner.view.wuye.park;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class RechargeActivity$$ViewBinder<T extends com.rallaren.owner.view.wuye.park.RechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs when ButterKnife.bind(this) is called in the activity's onCreate. Every lookup is
   * required, so the layout must contain all six ids; if one is missing, binding stops with an
   * error that names the field given in the quoted description.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
    target.btn_titleBar_right = finder.castView(view, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
    view = finder.findRequiredView(source, R.id.rl_recharge_layoutSure, "field 'rl_recharge_layoutSure'");
    target.rl_recharge_layoutSure = finder.castView(view, R.id.rl_recharge_layoutSure, "field 'rl_recharge_layoutSure'");
    view = finder.findRequiredView(source, R.id.gv_recharge_month, "field 'gv_recharge_month'");
    target.gv_recharge_month = finder.castView(view, R.id.gv_recharge_month, "field 'gv_recharge_month'");
    view = finder.findRequiredView(source, R.id.bt_recharge_sure, "field 'bt_recharge_sure'");
    target.bt_recharge_sure = finder.castView(view, R.id.bt_recharge_sure, "field 'bt_recharge_sure'");
    view = finder.findRequiredView(source, R.id.tv_recharge_carNum, "field 'tv_recharge_carNum'");
    target.tv_recharge_carNum = finder.castView(view, R.id.tv_recharge_carNum, "field 'tv_recharge_carNum'");
    view = finder.findRequiredView(source, R.id.tv_recharge_toDate, "field 'tv_recharge_toDate'");
    target.tv_recharge_toDate = finder.castView(view, R.id.tv_recharge_toDate, "field 'tv_recharge_toDate'");
  }

  /**
   * Clears exactly the six fields set in bind, so the activity stops holding the views. A new
   * bound field needs a line both here and in bind.
   */
  @Override
  public void unbind(T target) {
    target.btn_titleBar_right = null;
    target.rl_recharge_layoutSure = null;
    target.gv_recharge_month = null;
    target.bt_recharge_sure = null;
    target.tv_recharge_carNum = null;
    target.tv_recharge_toDate = null;
  }
}
