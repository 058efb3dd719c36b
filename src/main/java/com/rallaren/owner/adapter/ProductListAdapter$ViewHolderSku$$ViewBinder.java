/*
 * Attaches the product row holder's eleven image and text fields to the views with the matching
 * ids in an inflated row, and clears them again. bind looks up each id through the finder, which
 * throws when a required view is absent, then castView narrows it to ImageView or TextView. unbind
 * sets every field back to null, so a released holder keeps no reference to the row.
 */
package com.rallaren.owner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class ProductListAdapter$ViewHolderSku$$ViewBinder<T extends ProductListAdapter.ViewHolderSku> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup, and each pair of lines finds a view and then casts
		// it into its field.
		View view;
		view = (View)finder.findRequiredView(source, R.id.iv_line, "field 'iv_line'");
		target.iv_line = (ImageView)finder.castView(view, R.id.iv_line, "field 'iv_line'");
		view = (View)finder.findRequiredView(source, R.id.tv_salePrice, "field 'tv_salePrice'");
		target.tv_salePrice = (TextView)finder.castView(view, R.id.tv_salePrice, "field 'tv_salePrice'");
		view = (View)finder.findRequiredView(source, R.id.iv_none, "field 'iv_none'");
		target.iv_none = (ImageView)finder.castView(view, R.id.iv_none, "field 'iv_none'");
		view = (View)finder.findRequiredView(source, R.id.tv_id, "field 'tv_id'");
		target.tv_id = (TextView)finder.castView(view, R.id.tv_id, "field 'tv_id'");
		view = (View)finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
		target.tv_count = (TextView)finder.castView(view, R.id.tv_count, "field 'tv_count'");
		view = (View)finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
		target.tv_name = (TextView)finder.castView(view, R.id.tv_name, "field 'tv_name'");
		view = (View)finder.findRequiredView(source, R.id.tv_standard, "field 'tv_standard'");
		target.tv_standard = (TextView)finder.castView(view, R.id.tv_standard, "field 'tv_standard'");
		// The minus and add images bound here are the quantity buttons that the adapter hides or
		// shows and hands to the context as click targets.
		view = (View)finder.findRequiredView(source, R.id.iv_minus, "field 'iv_minus'");
		target.iv_minus = (ImageView)finder.castView(view, R.id.iv_minus, "field 'iv_minus'");
		view = (View)finder.findRequiredView(source, R.id.iv_add, "field 'iv_add'");
		target.iv_add = (ImageView)finder.castView(view, R.id.iv_add, "field 'iv_add'");
		view = (View)finder.findRequiredView(source, R.id.tv_origPrice, "field 'tv_origPrice'");
		target.tv_origPrice = (TextView)finder.castView(view, R.id.tv_origPrice, "field 'tv_origPrice'");
		view = (View)finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
		target.iv_pic = (ImageView)finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
	}

	/**
	 * Clears the same fields that bind sets, in the same order, so a field added to bind also
	 * needs clearing here.
	 */
	@Override
	public void unbind(T target) {
		target.iv_line = null;
		target.tv_salePrice = null;
		target.iv_none = null;
		target.tv_id = null;
		target.tv_count = null;
		target.tv_name = null;
		target.tv_standard = null;
		target.iv_minus = null;
		target.iv_add = null;
		target.tv_origPrice = null;
		target.iv_pic = null;
	}
}
