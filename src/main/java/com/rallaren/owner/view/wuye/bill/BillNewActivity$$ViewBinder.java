/*
 * Connects BillNewActivity's view fields to its layout and detaches them again. bind looks up each
 * view in source by its id, casts it to the field's type and stores it on the target. The address
 * text, the online-pay button and the title-bar right button also get a click listener that
 * forwards to the target's onClick. unbind sets the same ten fields back to null, so it belongs
 * after bind, and the activity must not touch those views afterwards.
 */
package com.rallaren.owner.view.wuye.bill;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rallaren.owner.R;

/**
 * T is bounded to BillNewActivity so the binder can assign that activity's package-private fields
 * directly.
 */
public class BillNewActivity$$ViewBinder<T extends BillNewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is not found in source, so
        // every one of these views must exist in the layout. castView then checks the found view
        // against the field's declared type.
        view = finder.findRequiredView(source, R.id.iv_bill_addressEnter, "field 'iv_bill_addressEnter'");
        target.iv_bill_addressEnter = finder.castView(view, R.id.iv_bill_addressEnter, "field 'iv_bill_addressEnter'");
        view = finder.findRequiredView(source, R.id.tv_bill_noPaymentTotalContent, "field 'tv_bill_noPaymentTotalContent'");
        target.tv_bill_noPaymentTotalContent = finder.castView(view, R.id.tv_bill_noPaymentTotalContent, "field 'tv_bill_noPaymentTotalContent'");
        view = finder.findRequiredView(source, R.id.tv_bill_termBeforeNoPaymentTotal_name, "field 'tv_bill_termBeforeNoPaymentTotal_name'");
        target.tv_bill_termBeforeNoPaymentTotal_name = finder.castView(view, R.id.tv_bill_termBeforeNoPaymentTotal_name, "field 'tv_bill_termBeforeNoPaymentTotal_name'");
        view = finder.findRequiredView(source, R.id.tv_bill_prePayInBalanceContent, "field 'tv_bill_prePayInBalanceContent'");
        target.tv_bill_prePayInBalanceContent = finder.castView(view, R.id.tv_bill_prePayInBalanceContent, "field 'tv_bill_prePayInBalanceContent'");
        view = finder.findRequiredView(source, R.id.lv_bill_termBeforeNoPaymentList, "field 'lv_bill_termBeforeNoPaymentList'");
        target.lv_bill_termBeforeNoPaymentList = finder.castView(view, R.id.lv_bill_termBeforeNoPaymentList, "field 'lv_bill_termBeforeNoPaymentList'");
        view = finder.findRequiredView(source, R.id.rl_notData, "field 'rl_notData'");
        target.rl_notData = finder.castView(view, R.id.rl_notData, "field 'rl_notData'");
        // The description names both the field and onClick because this view also gets a click
        // binding. The same view reference is used for the listener just below, before the
        // variable is reassigned.
        view = finder.findRequiredView(source, R.id.tv_bill_addressContent, "field 'tv_bill_addressContent' and method 'onClick'");
        target.tv_bill_addressContent = finder.castView(view, R.id.tv_bill_addressContent, "field 'tv_bill_addressContent'");
        // DebouncingOnClickListener filters rapid repeat clicks, then passes the view to the
        // activity's single onClick, which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_bill_termBeforeNoPaymentTotal_content, "field 'tv_bill_termBeforeNoPaymentTotal_content'");
        target.tv_bill_termBeforeNoPaymentTotal_content = finder.castView(view, R.id.tv_bill_termBeforeNoPaymentTotal_content, "field 'tv_bill_termBeforeNoPaymentTotal_content'");
        view = finder.findRequiredView(source, R.id.bt_bill_onlinePayFees, "field 'bt_bill_onlinePayFees' and method 'onClick'");
        target.bt_bill_onlinePayFees = finder.castView(view, R.id.bt_bill_onlinePayFees, "field 'bt_bill_onlinePayFees'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_titleBar_right, "field 'btn_titleBar_right' and method 'onClick'");
        target.btn_titleBar_right = finder.castView(view, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields assigned in bind. The click listeners are not removed and stay
        // on the views themselves.
        target.iv_bill_addressEnter = null;
        target.tv_bill_noPaymentTotalContent = null;
        target.tv_bill_termBeforeNoPaymentTotal_name = null;
        target.tv_bill_prePayInBalanceContent = null;
        target.lv_bill_termBeforeNoPaymentList = null;
        target.rl_notData = null;
        target.tv_bill_addressContent = null;
        target.tv_bill_termBeforeNoPaymentTotal_content = null;
        target.bt_bill_onlinePayFees = null;
        target.btn_titleBar_right = null;
    }
}
