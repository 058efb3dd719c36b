/*
 * Finds the three views of the feedback screen by id in the given source and stores them in the
 * matching fields of the activity, cast to EditText or Button. unbind clears those same fields
 * back to null.
 */
package com.rallaren.owner.view.usercenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.rallaren.owner.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field being bound, so a lookup or cast failure can say which
    // field had no matching view.
    view = finder.findRequiredView(source, R.id.et_feedback_content, "field 'et_feedback_content'");
    target.et_feedback_content = finder.<EditText>castView(view, R.id.et_feedback_content, "field 'et_feedback_content'");
    view = finder.findRequiredView(source, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
    target.btn_titleBar_right = finder.<Button>castView(view, R.id.btn_titleBar_right, "field 'btn_titleBar_right'");
    view = finder.findRequiredView(source, R.id.btn_feedback_sure, "field 'btn_feedback_sure'");
    target.btn_feedback_sure = finder.<Button>castView(view, R.id.btn_feedback_sure, "field 'btn_feedback_sure'");
  }

  @Override public void unbind(T target) {
    // Nulls every field that bind filled in, so the activity no longer refers to its views after
    // unbinding.
    target.et_feedback_content = null;
    target.btn_titleBar_right = null;
    target.btn_feedback_sure = null;
  }
}
