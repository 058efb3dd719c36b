/*
 * Attaches the coupon row holder's six fields to the views with the matching ids in an inflated
 * row, and detaches them again. bind asks the finder for each id, which throws when a required
 * view is absent, and casts only the three text fields to TextView. unbind nulls all six fields so
 * the holder stops referring to the row's views.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class ProductListAdapter$ViewHolderCoupon$$ViewBinder<T extends ProductListAdapter.ViewHolderCoupon> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The interval and divider lines are stored as plain View, so they need no castView check.
		view = (View)finder.findRequiredView(source, R.id.line_common_interval1, "field 'line_common_interval1'");
		target.line_common_interval1 = view;
		view = (View)finder.findRequiredView(source, R.id.tv_coupons_money, "field 'tv_coupons_money'");
		// castView checks that the found view can be a TextView, and names the field in its error
		// otherwise.
		target.tv_coupons_money = (TextView)finder.castView(view, R.id.tv_coupons_money, "field 'tv_coupons_money'");
		view = (View)finder.findRequiredView(source, R.id.line_common_divider1, "field 'line_common_divider1'");
		target.line_common_divider1 = view;
		view = (View)finder.findRequiredView(source, R.id.line_common_interval2, "field 'line_common_interval2'");
		target.line_common_interval2 = view;
		view = (View)finder.findRequiredView(source, R.id.tv_coupons_details, "field 'tv_coupons_details'");
		target.tv_coupons_details = (TextView)finder.castView(view, R.id.tv_coupons_details, "field 'tv_coupons_details'");
		view = (View)finder.findRequiredView(source, R.id.tv_coupons_goGetIt, "field 'tv_coupons_goGetIt'");
		target.tv_coupons_goGetIt = (TextView)finder.castView(view, R.id.tv_coupons_goGetIt, "field 'tv_coupons_goGetIt'");
	}

	@Override
	public void unbind(T target) {
		target.line_common_interval1 = null;
		target.tv_coupons_money = null;
		target.line_common_divider1 = null;
		target.line_common_interval2 = null;
		target.tv_coupons_details = null;
		target.tv_coupons_goGetIt = null;
	}
}
