/*
 * Connects BillDetailsAdapter's row holder to the views of an inflated row. bind looks up each of
 * eight ids in the source view through the finder, casts each view to its holder field's type and
 * stores it. unbind sets those same eight fields back to null. ButterKnife.bind(this, view) in the
 * holder's constructor runs bind, with the row view as the source.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class BillDetailsAdapter$ViewHolder$$ViewBinder<T extends BillDetailsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the row view, and the quoted field
        // name labels that error, so every id listed here must exist in the inflated layout.
        view = (View) finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodCharge, "field 'tv_billDetails_thisPeriodCharge'");
        target.tv_billDetails_thisPeriodCharge = (TextView) finder.castView(view, R.id.tv_billDetails_thisPeriodCharge, "field 'tv_billDetails_thisPeriodCharge'");
        view = (View) finder.findRequiredView(source, R.id.tv_billDetails_meterParams, "field 'tv_billDetails_meterParams'");
        target.tv_billDetails_meterParams = (TextView) finder.castView(view, R.id.tv_billDetails_meterParams, "field 'tv_billDetails_meterParams'");
        // The divider field is a plain View, so it needs no cast.
        view = (View) finder.findRequiredView(source, R.id.line_billDetails_divider, "field 'line_billDetails_divider'");
        target.line_billDetails_divider = view;
        view = (View) finder.findRequiredView(source, R.id.tv_billDetails_chargeProject, "field 'tv_billDetails_chargeProject'");
        target.tv_billDetails_chargeProject = (TextView) finder.castView(view, R.id.tv_billDetails_chargeProject, "field 'tv_billDetails_chargeProject'");
        view = (View) finder.findRequiredView(source, R.id.iv_billDetails_show, "field 'iv_billDetails_show'");
        target.iv_billDetails_show = (ImageView) finder.castView(view, R.id.iv_billDetails_show, "field 'iv_billDetails_show'");
        view = (View) finder.findRequiredView(source, R.id.ll_billDetails_topLayout, "field 'll_billDetails_topLayout'");
        target.ll_billDetails_topLayout = (LinearLayout) finder.castView(view, R.id.ll_billDetails_topLayout, "field 'll_billDetails_topLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_billDetails_overdueFine, "field 'tv_billDetails_overdueFine'");
        target.tv_billDetails_overdueFine = (TextView) finder.castView(view, R.id.tv_billDetails_overdueFine, "field 'tv_billDetails_overdueFine'");
        view = (View) finder.findRequiredView(source, R.id.tv_billDetails_thisPeriodTotal, "field 'tv_billDetails_thisPeriodTotal'");
        target.tv_billDetails_thisPeriodTotal = (TextView) finder.castView(view, R.id.tv_billDetails_thisPeriodTotal, "field 'tv_billDetails_thisPeriodTotal'");
    }

    @Override
    public void unbind(T target) {
        // Clearing each reference stops the holder from pointing at a row's views once it is
        // unbound; any field added to the holder needs a matching line both here and in bind.
        target.tv_billDetails_thisPeriodCharge = null;
        target.tv_billDetails_meterParams = null;
        target.line_billDetails_divider = null;
        target.tv_billDetails_chargeProject = null;
        target.iv_billDetails_show = null;
        target.ll_billDetails_topLayout = null;
        target.tv_billDetails_overdueFine = null;
        target.tv_billDetails_thisPeriodTotal = null;
    }
}
