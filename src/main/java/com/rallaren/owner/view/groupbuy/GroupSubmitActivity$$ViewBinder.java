/*
 * Connects the views of a GroupSubmitActivity to its fields and sends clicks to its onClick
 * method. bind finds each view by id in source, casts it to the field's declared type and stores
 * it on the target. Three of the views also get a click listener that forwards to target.onClick.
 * unbind sets the same thirteen fields back to null so the activity stops holding the views.
 */
package com.rallaren.owner.view.groupbuy;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rallaren.owner.R;

public class GroupSubmitActivity$$ViewBinder<T extends GroupSubmitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView is the required lookup, so every id must be in the inflated layout. The
   * quoted text names the field, and where bound the click method, for the error raised when a
   * view is absent. castView converts to whatever type the target declares, such as EditText for
   * et_remark.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.iv_address, "field 'iv_address' and method 'onClick'");
    target.iv_address = finder.castView(view, R.id.iv_address, "field 'iv_address'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onClick once. iv_address, tv_submit and tv_fail all share the one
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.salePrice, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.salePrice, "field 'salePrice'");
    view = finder.findRequiredView(source, R.id.origPrice, "field 'origPrice'");
    target.origPrice = finder.castView(view, R.id.origPrice, "field 'origPrice'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.tv_receiveTel, "field 'tv_receiveTel'");
    target.tv_receiveTel = finder.castView(view, R.id.tv_receiveTel, "field 'tv_receiveTel'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
    target.tv_submit = finder.castView(view, R.id.tv_submit, "field 'tv_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_receiver, "field 'tv_receiver'");
    target.tv_receiver = finder.castView(view, R.id.tv_receiver, "field 'tv_receiver'");
    view = finder.findRequiredView(source, R.id.tv_fail, "field 'tv_fail' and method 'onClick'");
    target.tv_fail = finder.castView(view, R.id.tv_fail, "field 'tv_fail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_receiveAddr, "field 'tv_receiveAddr'");
    target.tv_receiveAddr = finder.castView(view, R.id.tv_receiveAddr, "field 'tv_receiveAddr'");
    view = finder.findRequiredView(source, R.id.et_remark, "field 'et_remark'");
    target.et_remark = finder.castView(view, R.id.et_remark, "field 'et_remark'");
    view = finder.findRequiredView(source, R.id.tv_saleAmount, "field 'tv_saleAmount'");
    target.tv_saleAmount = finder.castView(view, R.id.tv_saleAmount, "field 'tv_saleAmount'");
    view = finder.findRequiredView(source, R.id.spec, "field 'spec'");
    target.spec = finder.castView(view, R.id.spec, "field 'spec'");
  }

  /**
   * Clears exactly the thirteen fields that bind assigned. The click listeners set on the views
   * are not removed here.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.iv_address = null;
    target.salePrice = null;
    target.origPrice = null;
    target.iv_pic = null;
    target.tv_receiveTel = null;
    target.tv_submit = null;
    target.tv_receiver = null;
    target.tv_fail = null;
    target.tv_receiveAddr = null;
    target.et_remark = null;
    target.tv_saleAmount = null;
    target.spec = null;
  }
}
