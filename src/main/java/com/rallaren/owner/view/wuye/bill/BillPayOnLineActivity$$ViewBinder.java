/*
 * Connects the bill online-payment screen's fields to their views in the layout, and releases them
 * again. bind looks up each of the eight ids in the source through the ButterKnife Finder.
 * findRequiredView throws an exception naming the field if a view is missing, and castView
 * converts the view to the field's declared type. unbind sets the same eight fields to null so the
 * target no longer holds the views. The two methods must stay in step, so a field added to one
 * needs adding to the other.
 */
package com.rallaren.owner.view.wuye.bill;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class BillPayOnLineActivity$$ViewBinder<T extends com.rallaren.owner.view.wuye.bill.BillPayOnLineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string only labels the field in the error raised when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.rl_payOnLine_content, "field 'rl_payOnLine_content'");
    target.rl_payOnLine_content = finder.castView(view, R.id.rl_payOnLine_content, "field 'rl_payOnLine_content'");
    view = finder.findRequiredView(source, R.id.rl_payOnLine_charge, "field 'rl_payOnLine_charge'");
    target.rl_payOnLine_charge = finder.castView(view, R.id.rl_payOnLine_charge, "field 'rl_payOnLine_charge'");
    view = finder.findRequiredView(source, R.id.tv_payOnLine_chargeNowMoney, "field 'tv_payOnLine_chargeNowMoney'");
    target.tv_payOnLine_chargeNowMoney = finder.castView(view, R.id.tv_payOnLine_chargeNowMoney, "field 'tv_payOnLine_chargeNowMoney'");
    view = finder.findRequiredView(source, R.id.iv_payOnLine_allSelect, "field 'iv_payOnLine_allSelect'");
    target.iv_payOnLine_allSelect = finder.castView(view, R.id.iv_payOnLine_allSelect, "field 'iv_payOnLine_allSelect'");
    view = finder.findRequiredView(source, R.id.lv_payOnLine, "field 'lv_payOnLine'");
    target.lv_payOnLine = finder.castView(view, R.id.lv_payOnLine, "field 'lv_payOnLine'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
    view = finder.findRequiredView(source, R.id.rl_payOnLine_allSelect, "field 'rl_payOnLine_allSelect'");
    target.rl_payOnLine_allSelect = finder.castView(view, R.id.rl_payOnLine_allSelect, "field 'rl_payOnLine_allSelect'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.rl_payOnLine_content = null;
    target.rl_payOnLine_charge = null;
    target.tv_payOnLine_chargeNowMoney = null;
    target.iv_payOnLine_allSelect = null;
    target.lv_payOnLine = null;
    target.title = null;
    target.rl_notData = null;
    target.rl_payOnLine_allSelect = null;
  }
}
