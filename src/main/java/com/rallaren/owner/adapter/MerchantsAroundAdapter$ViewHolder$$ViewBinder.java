/*
 * Looks up the eight views a MerchantsAroundAdapter.ViewHolder needs inside a row view, stores
 * them in the holder's fields, and clears those fields again on unbind. bind resolves each id
 * through the ButterKnife Finder. findRequiredView does the lookup, and castView then converts the
 * result to the field's type for the text and image views. The quoted field names are passed to
 * the Finder for its error messages. unbind clears the same set of fields, so the two methods must
 * stay in step.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

/**
 * T is bounded to the adapter's ViewHolder so that every assignment below can reach that holder's
 * package-private fields directly.
 */
public class MerchantsAroundAdapter$ViewHolder$$ViewBinder<T extends MerchantsAroundAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One scratch variable is reused for every lookup. Each field is assigned from it right
		// after the matching findRequiredView call.
		View view;
		view = finder.findRequiredView(source, R.id.tv_merchantsAround_notice, "field 'tv_merchantsAround_notice'");
		target.tv_merchantsAround_notice = finder.castView(view, R.id.tv_merchantsAround_notice, "field 'tv_merchantsAround_notice'");
		view = finder.findRequiredView(source, R.id.iv_unopen, "field 'iv_unopen'");
		target.iv_unopen = finder.castView(view, R.id.iv_unopen, "field 'iv_unopen'");
		// The divider fields are declared as plain View, so the found view is stored without a
		// castView step.
		view = finder.findRequiredView(source, R.id.line_transversal_divider2, "field 'line_transversal_divider2'");
		target.line_transversal_divider2 = view;
		view = finder.findRequiredView(source, R.id.tv_merchantsAround_merchantsName, "field 'tv_merchantsAround_merchantsName'");
		target.tv_merchantsAround_merchantsName = finder.castView(view, R.id.tv_merchantsAround_merchantsName, "field 'tv_merchantsAround_merchantsName'");
		view = finder.findRequiredView(source, R.id.iv_merchantsAround_merchantsIcon, "field 'iv_merchantsAround_merchantsIcon'");
		target.iv_merchantsAround_merchantsIcon = finder.castView(view, R.id.iv_merchantsAround_merchantsIcon, "field 'iv_merchantsAround_merchantsIcon'");
		view = finder.findRequiredView(source, R.id.tv_merchantsAround_deliveryTime, "field 'tv_merchantsAround_deliveryTime'");
		target.tv_merchantsAround_deliveryTime = finder.castView(view, R.id.tv_merchantsAround_deliveryTime, "field 'tv_merchantsAround_deliveryTime'");
		view = finder.findRequiredView(source, R.id.line_transversal_divider1, "field 'line_transversal_divider1'");
		target.line_transversal_divider1 = view;
		view = finder.findRequiredView(source, R.id.tv_merchantsAround_deliveryPrice, "field 'tv_merchantsAround_deliveryPrice'");
		target.tv_merchantsAround_deliveryPrice = finder.castView(view, R.id.tv_merchantsAround_deliveryPrice, "field 'tv_merchantsAround_deliveryPrice'");
	}

	@Override
	public void unbind(T target) {
		// Every field that bind assigns is set back to null here. A field added to bind also needs
		// a line here, or the holder keeps a reference to its old view.
		target.tv_merchantsAround_notice = null;
		target.iv_unopen = null;
		target.line_transversal_divider2 = null;
		target.tv_merchantsAround_merchantsName = null;
		target.iv_merchantsAround_merchantsIcon = null;
		target.tv_merchantsAround_deliveryTime = null;
		target.line_transversal_divider1 = null;
		target.tv_merchantsAround_deliveryPrice = null;
	}
}
