/*
 * Connects each field of CarManageAdapter1.ViewHolder to a child view of an inflated row, and
 * clears those fields again. bind looks up each view by resource id with findRequiredView. It then
 * casts the view to the field's type with castView. The three divider and line fields are plain
 * View and are assigned without a cast. unbind sets the same thirteen fields back to null.
 * ButterKnife.bind(this, view) in the ViewHolder constructor is the call that runs bind.
 */
package com.rallaren.owner.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

/**
 * T is bounded by the holder type, so bind can write the holder's package-private fields directly
 * from the same package.
 */
public class CarManageAdapter1$ViewHolder$$ViewBinder<T extends CarManageAdapter1.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        
        // One local is reused for every lookup before the view is cast and assigned.
        View view;
        // The last argument is the text that ButterKnife puts in the error it raises when source
        // has no view with this id. A layout lacking any of these ids therefore fails at bind
        // time, not later.
        view = finder.findRequiredView(source, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
        target.ll_monthCard_operationButton = finder.castView(view, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
        
        view = finder.findRequiredView(source, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
        target.tv_carInfo_carState = finder.castView(view, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
        
        view = finder.findRequiredView(source, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
        target.tv_monthCard_periodOfValidity = finder.castView(view, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
        
        view = finder.findRequiredView(source, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
        target.tv_monthCard_lock = finder.castView(view, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
        
        view = finder.findRequiredView(source, R.id.line_common_divider1, "field 'line_common_divider1'");
        // The divider field is declared as View, so no cast is needed.
        target.line_common_divider1 = view;
        
        view = finder.findRequiredView(source, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
        target.tv_carInfo_lockState = finder.castView(view, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
        
        view = finder.findRequiredView(source, R.id.line_common_divider5, "field 'line_common_divider5'");
        target.line_common_divider5 = view;
        
        view = finder.findRequiredView(source, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
        target.tv_carInfo_carNumber = finder.castView(view, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
        
        view = finder.findRequiredView(source, R.id.view_monthCard_line, "field 'view_monthCard_line'");
        target.view_monthCard_line = view;
        
        view = finder.findRequiredView(source, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
        target.tv_monthCard_cardType = finder.castView(view, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
        
        view = finder.findRequiredView(source, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
        target.tv_monthCard_recharge = finder.castView(view, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
        
        view = finder.findRequiredView(source, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
        target.rl_monthCard_relationUser = finder.castView(view, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
        
        view = finder.findRequiredView(source, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
        target.iv_carInfo_lockState = finder.castView(view, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
    }

    @Override
    public void unbind(T target) {
        // After unbind every field is null, so the holder no longer keeps the row's views; code
        // using the fields afterwards would hit a NullPointerException.
        target.ll_monthCard_operationButton = null;
        target.tv_carInfo_carState = null;
        target.tv_monthCard_periodOfValidity = null;
        target.tv_monthCard_lock = null;
        target.line_common_divider1 = null;
        target.tv_carInfo_lockState = null;
        target.line_common_divider5 = null;
        target.tv_carInfo_carNumber = null;
        target.view_monthCard_line = null;
        target.tv_monthCard_cardType = null;
        target.tv_monthCard_recharge = null;
        target.rl_monthCard_relationUser = null;
        target.iv_carInfo_lockState = null;
    }
}
