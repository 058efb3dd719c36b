/*
 * Connects BillDetailsActivity's five view fields to their layout views. bind looks up each id in
 * the source through the finder, which rejects a missing view, and casts the result to the field's
 * type. unbind sets the same five fields back to null, so the activity stops holding its views.
 */
package com.rallaren.owner.view.wuye.bill;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class BillDetailsActivity$$ViewBinder<T extends BillDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each lookup names the target field, so an error about a missing view or a
   * wrong type points at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_billDetails_thisPeriodListProject, "field 'll_billDetails_thisPeriodListProject'");
    target.ll_billDetails_thisPeriodListProject = (LinearLayout) finder.castView(view, R.id.ll_billDetails_thisPeriodListProject, "field 'll_billDetails_thisPeriodListProject'");
    view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
    target.rl_notData = (RelativeLayout) finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
    view = finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodChargeTotalContent, "field 'tv_billDetails_thisPeriodChargeTotalContent'");
    target.tv_billDetails_thisPeriodChargeTotalContent = (TextView) finder.castView(view, R.id.tv_billDetails_thisPeriodChargeTotalContent, "field 'tv_billDetails_thisPeriodChargeTotalContent'");
    view = finder.findRequiredView(source, R.id.lv_billDetails_thisPeriodChargeList, "field 'lv_billDetails_thisPeriodChargeList'");
    target.lv_billDetails_thisPeriodChargeList = (ListView) finder.castView(view, R.id.lv_billDetails_thisPeriodChargeList, "field 'lv_billDetails_thisPeriodChargeList'");
    view = finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodNoPaymentTotalContent, "field 'tv_billDetails_thisPeriodNoPaymentTotalContent'");
    target.tv_billDetails_thisPeriodNoPaymentTotalContent = (TextView) finder.castView(view, R.id.tv_billDetails_thisPeriodNoPaymentTotalContent, "field 'tv_billDetails_thisPeriodNoPaymentTotalContent'");
  }

  /**
   * This must clear every field that bind sets. A field added to bind but not cleared here would
   * keep its view after unbinding.
   */
  @Override public void unbind(T target) {
    target.ll_billDetails_thisPeriodListProject = null;
    target.rl_notData = null;
    target.tv_billDetails_thisPeriodChargeTotalContent = null;
    target.lv_billDetails_thisPeriodChargeList = null;
    target.tv_billDetails_thisPeriodNoPaymentTotalContent = null;
  }
}
