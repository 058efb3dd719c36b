/*
 * Binds the views and strings of HomeListHotShopAdapter.ViewHolder. bind finds eight views by
 * resource id in the source and casts each to its field's type. It then reads two delivery label
 * strings from the source's resources. unbind clears the eight view fields and leaves the strings
 * set.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

/**
 * Reached through ButterKnife.bind on a ViewHolder, so the fields it writes must be non-private.
 */
public class HomeListHotShopAdapter$ViewHolder$$ViewBinder<T extends HomeListHotShopAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row layout lacks the id; the quoted text names the field in
    // the message.
    view = finder.findRequiredView(source, R.id.forwardParam, "field 'forwardParam'");
    target.forwardParam = finder.castView(view, R.id.forwardParam, "field 'forwardParam'");
    view = finder.findRequiredView(source, R.id.deliveryAmount, "field 'deliveryAmount'");
    target.deliveryAmount = finder.castView(view, R.id.deliveryAmount, "field 'deliveryAmount'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.deliveryMinute, "field 'deliveryMinute'");
    target.deliveryMinute = finder.castView(view, R.id.deliveryMinute, "field 'deliveryMinute'");
    view = finder.findRequiredView(source, R.id.forwardUrl, "field 'forwardUrl'");
    target.forwardUrl = finder.castView(view, R.id.forwardUrl, "field 'forwardUrl'");
    view = finder.findRequiredView(source, R.id.shopDesc, "field 'shopDesc'");
    target.shopDesc = finder.castView(view, R.id.shopDesc, "field 'shopDesc'");
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.forwardType, "field 'forwardType'");
    target.forwardType = finder.castView(view, R.id.forwardType, "field 'forwardType'");
    // dFee takes the delivery costs string and dAmount the delivery fee string, matching the
    // holder's annotations.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.dFee = res.getString(R.string.string_merchants_deliveryCosts);
    target.dAmount = res.getString(R.string.string_merchants_deliveryFee);
  }

  /**
   * Releases the view references only.
   */
  @Override public void unbind(T target) {
    target.forwardParam = null;
    target.deliveryAmount = null;
    target.name = null;
    target.deliveryMinute = null;
    target.forwardUrl = null;
    target.shopDesc = null;
    target.logo = null;
    target.forwardType = null;
  }
}
