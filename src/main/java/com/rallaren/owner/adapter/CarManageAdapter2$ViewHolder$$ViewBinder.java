/*
 * Fills the fields of a CarManageAdapter2.ViewHolder from an inflated row view, and clears them
 * again. ButterKnife.bind(this, view) in the holder's constructor reaches bind here with the row
 * as source, so every field is set before getView uses it. bind and unbind cover the same fifteen
 * fields, so a field added to the holder needs both a matching lookup and a matching null.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class CarManageAdapter2$ViewHolder$$ViewBinder<T extends CarManageAdapter2.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, which fails with the quoted field description
     * when the id is absent from the row. A layout missing any of these ids therefore stops the
     * bind instead of leaving a null field. The one local view is reused so that each lookup is
     * followed directly by its assignment.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
      // castView converts the found view to the declared field type, here TextView. A view of
      // another type under this id makes the cast fail with the same field description.
      target.tv_monthCard_lock = finder.castView(view, R.id.tv_monthCard_lock, "field 'tv_monthCard_lock'");
      view = finder.findRequiredView(source, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
      target.tv_monthCard_periodOfValidity = finder.castView(view, R.id.tv_monthCard_periodOfValidity, "field 'tv_monthCard_periodOfValidity'");
      view = finder.findRequiredView(source, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
      target.iv_carInfo_lockState = finder.castView(view, R.id.iv_carInfo_lockState, "field 'iv_carInfo_lockState'");
      view = finder.findRequiredView(source, R.id.view_monthCard_line, "field 'view_monthCard_line'");
      // Fields declared as plain View need no cast, so the found view is stored as it is. The same
      // holds for the three divider fields below.
      target.view_monthCard_line = view;
      view = finder.findRequiredView(source, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
      target.tv_carInfo_carNumber = finder.castView(view, R.id.tv_carInfo_carNumber, "field 'tv_carInfo_carNumber'");
      view = finder.findRequiredView(source, R.id.tv_carInfo_info2, "field 'tv_carInfo_info2'");
      target.tv_carInfo_info2 = finder.castView(view, R.id.tv_carInfo_info2, "field 'tv_carInfo_info2'");
      view = finder.findRequiredView(source, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
      target.rl_monthCard_relationUser = finder.castView(view, R.id.rl_monthCard_relationUser, "field 'rl_monthCard_relationUser'");
      view = finder.findRequiredView(source, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
      target.ll_monthCard_operationButton = finder.castView(view, R.id.ll_monthCard_operationButton, "field 'll_monthCard_operationButton'");
      view = finder.findRequiredView(source, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
      target.tv_carInfo_carState = finder.castView(view, R.id.tv_carInfo_carState, "field 'tv_carInfo_carState'");
      view = finder.findRequiredView(source, R.id.line_common_divider5, "field 'line_common_divider5'");
      target.line_common_divider5 = view;
      view = finder.findRequiredView(source, R.id.line_common_divider2, "field 'line_common_divider2'");
      target.line_common_divider2 = view;
      view = finder.findRequiredView(source, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
      target.tv_carInfo_lockState = finder.castView(view, R.id.tv_carInfo_lockState, "field 'tv_carInfo_lockState'");
      view = finder.findRequiredView(source, R.id.line_common_divider1, "field 'line_common_divider1'");
      target.line_common_divider1 = view;
      view = finder.findRequiredView(source, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
      target.tv_monthCard_recharge = finder.castView(view, R.id.tv_monthCard_recharge, "field 'tv_monthCard_recharge'");
      view = finder.findRequiredView(source, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
      target.tv_monthCard_cardType = finder.castView(view, R.id.tv_monthCard_cardType, "field 'tv_monthCard_cardType'");
    }

    /**
     * Drops every reference that bind set, over the same set of fields, so the holder no longer
     * keeps the row views reachable. The views themselves are left untouched.
     */
    @Override public void unbind(T target) {
      target.tv_monthCard_lock = null;
      target.tv_monthCard_periodOfValidity = null;
      target.iv_carInfo_lockState = null;
      target.view_monthCard_line = null;
      target.tv_carInfo_carNumber = null;
      target.tv_carInfo_info2 = null;
      target.rl_monthCard_relationUser = null;
      target.ll_monthCard_operationButton = null;
      target.tv_carInfo_carState = null;
      target.line_common_divider5 = null;
      target.line_common_divider2 = null;
      target.tv_carInfo_lockState = null;
      target.line_common_divider1 = null;
      target.tv_monthCard_recharge = null;
      target.tv_monthCard_cardType = null;
    }
  }
