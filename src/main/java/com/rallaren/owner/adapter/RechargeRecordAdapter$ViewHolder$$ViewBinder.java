/*
 * Binds the four text views of one recharge-record row into a RechargeRecordAdapter.ViewHolder:
 * bind looks each view up by its id in the row and casts it into the matching holder field, and
 * unbind sets those same fields back to null. The holder's constructor calls ButterKnife.bind, so
 * the fields are set before getView writes text into them.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

/*
 *  充值记录列表 ViewHolder 的视图绑定
 */
public class RechargeRecordAdapter$ViewHolder$$ViewBinder<T extends RechargeRecordAdapter.ViewHolder> implements
    ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is required, so a row layout without this id fails here, and the quoted field
        // name says which holder field could not be filled.
        view = finder.findRequiredView(source, R.id.tv_payRecord_billName, "field 'tv_payRecord_billName'");
        target.tv_payRecord_billName = finder.castView(view, R.id.tv_payRecord_billName, "field 'tv_payRecord_billName'");
        view = finder.findRequiredView(source, R.id.tv_payRecord_billType, "field 'tv_payRecord_billType'");
        target.tv_payRecord_billType = finder.castView(view, R.id.tv_payRecord_billType, "field 'tv_payRecord_billType'");
        view = finder.findRequiredView(source, R.id.tv_payRecord_billMoney, "field 'tv_payRecord_billMoney'");
        target.tv_payRecord_billMoney = finder.castView(view, R.id.tv_payRecord_billMoney, "field 'tv_payRecord_billMoney'");
        view = finder.findRequiredView(source, R.id.tv_payRecord_billTime, "field 'tv_payRecord_billTime'");
        target.tv_payRecord_billTime = finder.castView(view, R.id.tv_payRecord_billTime, "field 'tv_payRecord_billTime'");

    }

    @Override
    public void unbind(T target) {
        // Clears exactly the four fields set in bind, so the holder keeps no references to the
        // row's views.
        target.tv_payRecord_billName = null;
        target.tv_payRecord_billType = null;
        target.tv_payRecord_billMoney = null;
        target.tv_payRecord_billTime = null;
    }
}
