/*
 * Copies the four text views of one payment-record row into a BillPayRecordAdapter.ViewHolder when
 * ButterKnife.bind runs in its constructor, and clears them again in unbind.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class BillPayRecordAdapter$ViewHolder$$ViewBinder<T extends BillPayRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the layout lacks an id. castView then casts each found view to
   * TextView, the type of every field here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_payRecord_billType, "field 'tv_payRecord_billType'");
    target.tv_payRecord_billType = finder.castView(view, R.id.tv_payRecord_billType, "field 'tv_payRecord_billType'");
    view = finder.findRequiredView(source, R.id.tv_payRecord_billMoney, "field 'tv_payRecord_billMoney'");
    target.tv_payRecord_billMoney = finder.castView(view, R.id.tv_payRecord_billMoney, "field 'tv_payRecord_billMoney'");
    view = finder.findRequiredView(source, R.id.tv_payRecord_billTime, "field 'tv_payRecord_billTime'");
    target.tv_payRecord_billTime = finder.castView(view, R.id.tv_payRecord_billTime, "field 'tv_payRecord_billTime'");
    view = finder.findRequiredView(source, R.id.tv_payRecord_billName, "field 'tv_payRecord_billName'");
    target.tv_payRecord_billName = finder.castView(view, R.id.tv_payRecord_billName, "field 'tv_payRecord_billName'");
  }

  /**
   * Nulls the same four fields that bind sets, so both lists must stay in step.
   */
  @Override public void unbind(T target) {
    target.tv_payRecord_billType = null;
    target.tv_payRecord_billMoney = null;
    target.tv_payRecord_billTime = null;
    target.tv_payRecord_billName = null;
  }
}
