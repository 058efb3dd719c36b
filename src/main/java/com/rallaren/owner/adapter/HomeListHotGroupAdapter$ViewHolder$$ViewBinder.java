/*
 * Binds the views and resources of HomeListHotGroupAdapter.ViewHolder. bind looks up eleven views
 * by resource id in the source, casts each to its field's type and stores it. It then reads two
 * drawables and six strings from the source's resources. unbind clears only the eleven view
 * fields; the strings and drawables stay set.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

/**
 * ButterKnife.bind on a ViewHolder reaches this binder, so every field it writes must be
 * non-private in the holder.
 */
public class HomeListHotGroupAdapter$ViewHolder$$ViewBinder<T extends HomeListHotGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Finds and casts the views first, then the resources. If a required id is missing from the
   * inflated row, ButterKnife's findRequiredView throws, and the quoted field name identifies the
   * missing view in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls finds the view by id, then casts it to the declared field type, such as
    // TextView, LinearLayout or ImageView.
    view = finder.findRequiredView(source, R.id.salePrice, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.salePrice, "field 'salePrice'");
    view = finder.findRequiredView(source, R.id.spec, "field 'spec'");
    target.spec = finder.castView(view, R.id.spec, "field 'spec'");
    view = finder.findRequiredView(source, R.id.forwardUrl, "field 'forwardUrl'");
    target.forwardUrl = finder.castView(view, R.id.forwardUrl, "field 'forwardUrl'");
    view = finder.findRequiredView(source, R.id.forwardType, "field 'forwardType'");
    target.forwardType = finder.castView(view, R.id.forwardType, "field 'forwardType'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.ll_height10, "field 'll_height10'");
    target.ll_height10 = finder.castView(view, R.id.ll_height10, "field 'll_height10'");
    view = finder.findRequiredView(source, R.id.forwardParam, "field 'forwardParam'");
    target.forwardParam = finder.castView(view, R.id.forwardParam, "field 'forwardParam'");
    view = finder.findRequiredView(source, R.id.timeDes, "field 'timeDes'");
    target.timeDes = finder.castView(view, R.id.timeDes, "field 'timeDes'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.origPrice, "field 'origPrice'");
    target.origPrice = finder.castView(view, R.id.origPrice, "field 'origPrice'");
    // The context comes from the source view, so strings and drawables resolve against that view's
    // resources.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // These pick the red or gray badge backgrounds for the group status label.
    target.redBackend = res.getDrawable(R.drawable.drawable_bg_radius_red);
    target.grayBackend = res.getDrawable(R.drawable.drawable_bg_radius_gray6);
    target.end = res.getString(R.string.string_group_status_end);
    target.startDes = res.getString(R.string.string_shopping_start);
    target.starting = res.getString(R.string.string_group_status_starting);
    target.unstart = res.getString(R.string.string_group_status_unstart);
    target.unknow = res.getString(R.string.string_text_unknown);
    target.endDes = res.getString(R.string.string_shopping_toStop);
  }

  /**
   * Drops view references so the holder no longer keeps the row's views; the resource fields are
   * left as they are.
   */
  @Override public void unbind(T target) {
    target.salePrice = null;
    target.spec = null;
    target.forwardUrl = null;
    target.forwardType = null;
    target.name = null;
    target.ll_height10 = null;
    target.forwardParam = null;
    target.timeDes = null;
    target.status = null;
    target.pic = null;
    target.origPrice = null;
  }
}
