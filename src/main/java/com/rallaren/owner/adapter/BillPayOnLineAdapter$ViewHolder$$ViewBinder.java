/*
 * Fills and clears the view fields of one BillPayOnLineAdapter.ViewHolder for a pay-online row.
 * ButterKnife.bind, called from the holder's constructor, hands this class the holder as target
 * and the row view as source. bind then copies ten views, found by id, into the holder's fields
 * before getView touches them. unbind sets the same ten fields back to null, so a field added to
 * the holder needs a matching step in both methods.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class BillPayOnLineAdapter$ViewHolder$$ViewBinder<T extends BillPayOnLineAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView looks the id up in source and throws an exception
   * naming the field if the layout lacks it. castView then casts the found view to the field's
   * declared type: TextView, LinearLayout, RelativeLayout or ImageView. The quoted field string
   * only feeds those error messages, so it should match the field name to keep them readable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_payOnlIneItem_year, "field 'tv_payOnlIneItem_year'");
    target.tv_payOnlIneItem_year = finder.castView(view, R.id.tv_payOnlIneItem_year, "field 'tv_payOnlIneItem_year'");
    view = finder.findRequiredView(source, R.id.tv_payOnlIneItem_thisPeriodfeesTotalContent, "field 'tv_payOnlIneItem_thisPeriodfeesTotalContent'");
    target.tv_payOnlIneItem_thisPeriodfeesTotalContent = finder.castView(view, R.id.tv_payOnlIneItem_thisPeriodfeesTotalContent, "field 'tv_payOnlIneItem_thisPeriodfeesTotalContent'");
    view = finder.findRequiredView(source, R.id.tv_payOnlIneItem_month, "field 'tv_payOnlIneItem_month'");
    target.tv_payOnlIneItem_month = finder.castView(view, R.id.tv_payOnlIneItem_month, "field 'tv_payOnlIneItem_month'");
    view = finder.findRequiredView(source, R.id.tv_payOnlIneItem_thisPeriodNotPayMoneyName, "field 'tv_payOnlIneItem_thisPeriodNotPayMoneyName'");
    target.tv_payOnlIneItem_thisPeriodNotPayMoneyName = finder.castView(view, R.id.tv_payOnlIneItem_thisPeriodNotPayMoneyName, "field 'tv_payOnlIneItem_thisPeriodNotPayMoneyName'");
    view = finder.findRequiredView(source, R.id.tv_payOnlIneItem_thisPeriodfeesTotalName, "field 'tv_payOnlIneItem_thisPeriodfeesTotalName'");
    target.tv_payOnlIneItem_thisPeriodfeesTotalName = finder.castView(view, R.id.tv_payOnlIneItem_thisPeriodfeesTotalName, "field 'tv_payOnlIneItem_thisPeriodfeesTotalName'");
    view = finder.findRequiredView(source, R.id.ll_payOnlIneItem_rightLayout, "field 'll_payOnlIneItem_rightLayout'");
    target.ll_payOnlIneItem_rightLayout = finder.castView(view, R.id.ll_payOnlIneItem_rightLayout, "field 'll_payOnlIneItem_rightLayout'");
    view = finder.findRequiredView(source, R.id.rl_payOnlIneItem_leftLayout, "field 'rl_payOnlIneItem_leftLayout'");
    target.rl_payOnlIneItem_leftLayout = finder.castView(view, R.id.rl_payOnlIneItem_leftLayout, "field 'rl_payOnlIneItem_leftLayout'");
    view = finder.findRequiredView(source, R.id.iv_payOnlIneItem_line, "field 'iv_payOnlIneItem_line'");
    target.iv_payOnlIneItem_line = finder.castView(view, R.id.iv_payOnlIneItem_line, "field 'iv_payOnlIneItem_line'");
    view = finder.findRequiredView(source, R.id.iv_payOnlIneItem_selectStatus, "field 'iv_payOnlIneItem_selectStatus'");
    target.iv_payOnlIneItem_selectStatus = finder.castView(view, R.id.iv_payOnlIneItem_selectStatus, "field 'iv_payOnlIneItem_selectStatus'");
    view = finder.findRequiredView(source, R.id.tv_payOnlIneItem_thisPeriodNotPayMoneyContent, "field 'tv_payOnlIneItem_thisPeriodNotPayMoneyContent'");
    target.tv_payOnlIneItem_thisPeriodNotPayMoneyContent = finder.castView(view, R.id.tv_payOnlIneItem_thisPeriodNotPayMoneyContent, "field 'tv_payOnlIneItem_thisPeriodNotPayMoneyContent'");
  }

  /**
   * Drops every view reference the holder got from bind, so the holder cannot set row text again
   * until bind runs on it once more.
   */
  @Override public void unbind(T target) {
    target.tv_payOnlIneItem_year = null;
    target.tv_payOnlIneItem_thisPeriodfeesTotalContent = null;
    target.tv_payOnlIneItem_month = null;
    target.tv_payOnlIneItem_thisPeriodNotPayMoneyName = null;
    target.tv_payOnlIneItem_thisPeriodfeesTotalName = null;
    target.ll_payOnlIneItem_rightLayout = null;
    target.rl_payOnlIneItem_leftLayout = null;
    target.iv_payOnlIneItem_line = null;
    target.iv_payOnlIneItem_selectStatus = null;
    target.tv_payOnlIneItem_thisPeriodNotPayMoneyContent = null;
  }
}
