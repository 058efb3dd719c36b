/*
 * Binds the merchant details screen's six text views and its close image to the matching fields of
 * a MerchantsInfosActivity, and sends taps on the close image to the activity's onClick. bind
 * looks up each view by its id inside source, casts it to the field's type and stores it in the
 * target. unbind clears the same seven fields, so it only makes sense after bind has run.
 */
package com.rallaren.owner.view.shequgou;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rallaren.owner.R;

public class MerchantsInfosActivity$$ViewBinder<T extends com.rallaren.owner.view.shequgou.MerchantsInfosActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is not in the layout, and the
    // quoted description names the field in that error, so binding stops at the first missing
    // view.
    view = finder.findRequiredView(source, R.id.tv_merchantInfos_address, "field 'tv_merchantInfos_address'");
    target.tv_merchantInfos_address = finder.castView(view, R.id.tv_merchantInfos_address, "field 'tv_merchantInfos_address'");
    view = finder.findRequiredView(source, R.id.tv_merchantInfos_businessTime, "field 'tv_merchantInfos_businessTime'");
    target.tv_merchantInfos_businessTime = finder.castView(view, R.id.tv_merchantInfos_businessTime, "field 'tv_merchantInfos_businessTime'");
    view = finder.findRequiredView(source, R.id.tv_merchantInfos_deliveryDesc, "field 'tv_merchantInfos_deliveryDesc'");
    target.tv_merchantInfos_deliveryDesc = finder.castView(view, R.id.tv_merchantInfos_deliveryDesc, "field 'tv_merchantInfos_deliveryDesc'");
    // The description names both the field and the onClick method, because this one view feeds the
    // field and also the click handler.
    view = finder.findRequiredView(source, R.id.iv_merchantInfos_close, "field 'iv_merchantInfos_close' and method 'onClick'");
    target.iv_merchantInfos_close = finder.castView(view, R.id.iv_merchantInfos_close, "field 'iv_merchantInfos_close'");
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a quick double tap on close reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_merchantInfos_shopNoticeContent, "field 'tv_merchantInfos_shopNoticeContent'");
    target.tv_merchantInfos_shopNoticeContent = finder.castView(view, R.id.tv_merchantInfos_shopNoticeContent, "field 'tv_merchantInfos_shopNoticeContent'");
    view = finder.findRequiredView(source, R.id.tv_merchantInfos_shopName, "field 'tv_merchantInfos_shopName'");
    target.tv_merchantInfos_shopName = finder.castView(view, R.id.tv_merchantInfos_shopName, "field 'tv_merchantInfos_shopName'");
    view = finder.findRequiredView(source, R.id.tv_merchantInfos_freeShipping, "field 'tv_merchantInfos_freeShipping'");
    target.tv_merchantInfos_freeShipping = finder.castView(view, R.id.tv_merchantInfos_freeShipping, "field 'tv_merchantInfos_freeShipping'");
  }

  @Override
  public void unbind(T target) {
    // Drops the activity's references to the views; the click listener set in bind stays attached
    // to the close image.
    target.tv_merchantInfos_address = null;
    target.tv_merchantInfos_businessTime = null;
    target.tv_merchantInfos_deliveryDesc = null;
    target.iv_merchantInfos_close = null;
    target.tv_merchantInfos_shopNoticeContent = null;
    target.tv_merchantInfos_shopName = null;
    target.tv_merchantInfos_freeShipping = null;
  }
}
