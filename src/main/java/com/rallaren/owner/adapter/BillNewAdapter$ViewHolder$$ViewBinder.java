/*
 * Binds the eight view fields of BillNewAdapter.ViewHolder to the widgets of an inflated bill row,
 * and clears them again. The holder's constructor calls ButterKnife.bind(this, view), which
 * resolves to this binder. bind looks up each id in the source view with findRequiredView and then
 * checks its type with castView. unbind nulls the same eight fields. Any field added to the holder
 * with @Bind needs a matching lookup in bind and a matching reset in unbind.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

/**
 * The generic bound lets this binder fill any ViewHolder subtype while writing the package-private
 * fields directly.
 */
public class BillNewAdapter$ViewHolder$$ViewBinder<T extends BillNewAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is fetched and then cast in two steps. The quoted "field '...'" string names the
     * field in the error ButterKnife raises when the id is absent from the row or the view is not
     * the expected widget type. Binding therefore fails fast instead of leaving a field null.
     */
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_billItem_year, "field 'tv_billItem_year'");
        target.tv_billItem_year = (TextView) finder.castView(view, R.id.tv_billItem_year, "field 'tv_billItem_year'");
        view = (View) finder.findRequiredView(source,
                R.id.tv_billItem_thisPeriodNotPayMoneyContent,
                "field 'tv_billItem_thisPeriodNotPayMoneyContent'");
        target.tv_billItem_thisPeriodNotPayMoneyContent = (TextView) finder.castView(view,
                R.id.tv_billItem_thisPeriodNotPayMoneyContent,
                "field 'tv_billItem_thisPeriodNotPayMoneyContent'");
        view = (View) finder.findRequiredView(source, R.id.iv_billItem_line, "field 'iv_billItem_line'");
        target.iv_billItem_line = (ImageView) finder.castView(view, R.id.iv_billItem_line, "field 'iv_billItem_line'");
        view = (View) finder.findRequiredView(source,
                R.id.tv_billItem_thisPeriodfeesTotalName,
                "field 'tv_billItem_thisPeriodfeesTotalName'");
        target.tv_billItem_thisPeriodfeesTotalName = (TextView) finder.castView(view,
                R.id.tv_billItem_thisPeriodfeesTotalName,
                "field 'tv_billItem_thisPeriodfeesTotalName'");
        view = (View) finder.findRequiredView(source,
                R.id.tv_billItem_thisPeriodNotPayMoneyName,
                "field 'tv_billItem_thisPeriodNotPayMoneyName'");
        target.tv_billItem_thisPeriodNotPayMoneyName = (TextView) finder.castView(view,
                R.id.tv_billItem_thisPeriodNotPayMoneyName,
                "field 'tv_billItem_thisPeriodNotPayMoneyName'");
        view = (View) finder.findRequiredView(source,
                R.id.iv_billItem_status, "field 'iv_billItem_status'");
        target.iv_billItem_status = (ImageView) finder.castView(view,
                R.id.iv_billItem_status, "field 'iv_billItem_status'");
        view = (View) finder.findRequiredView(source,
                R.id.tv_billItem_month, "field 'tv_billItem_month'");
        target.tv_billItem_month = (TextView) finder.castView(view,
                R.id.tv_billItem_month, "field 'tv_billItem_month'");
        view = (View) finder.findRequiredView(source,
                R.id.tv_billItem_thisPeriodfeesTotalContent,
                "field 'tv_billItem_thisPeriodfeesTotalContent'");
        target.tv_billItem_thisPeriodfeesTotalContent = (TextView) finder.castView(view,
                R.id.tv_billItem_thisPeriodfeesTotalContent, "field 'tv_billItem_thisPeriodfeesTotalContent'");
    }

    /**
     * Drops the holder's references to the row's views so that it no longer keeps them reachable.
     * The fields are null after this call, so the holder must not be used again until bind runs.
     */
    public void unbind(T target) {
        target.tv_billItem_year = null;
        target.tv_billItem_thisPeriodNotPayMoneyContent = null;
        target.iv_billItem_line = null;
        target.tv_billItem_thisPeriodfeesTotalName = null;
        target.tv_billItem_thisPeriodNotPayMoneyName = null;
        target.iv_billItem_status = null;
        target.tv_billItem_month = null;
        target.tv_billItem_thisPeriodfeesTotalContent = null;
    }
}
