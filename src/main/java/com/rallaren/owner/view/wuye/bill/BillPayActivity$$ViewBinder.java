/*
 * Binds the four views the pay screen uses to the activity's fields by resource id, and clears
 * them again on unbind. findRequiredView fails when the layout lacks a view, and castView casts
 * the found View to the type of its field.
 */
package com.rallaren.owner.view.wuye.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class BillPayActivity$$ViewBinder<T extends BillPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_pay_alipay, "field 'rl_pay_alipay'");
    target.rl_pay_alipay = finder.castView(view, R.id.rl_pay_alipay, "field 'rl_pay_alipay'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv_pay_amountContent, "field 'tv_pay_amountContent'");
    target.tv_pay_amountContent = finder.castView(view, R.id.tv_pay_amountContent, "field 'tv_pay_amountContent'");
    view = finder.findRequiredView(source, R.id.rl_pay_wechat, "field 'rl_pay_wechat'");
    target.rl_pay_wechat = finder.castView(view, R.id.rl_pay_wechat, "field 'rl_pay_wechat'");
  }

  /**
   * Nulls the same four fields that bind fills, so the activity stops holding the views; a binding
   * added to one method needs its match in the other.
   */
  @Override public void unbind(T target) {
    target.rl_pay_alipay = null;
    target.back = null;
    target.tv_pay_amountContent = null;
    target.rl_pay_wechat = null;
  }
}
