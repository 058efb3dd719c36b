/*
 * Hands each gesture to the SliderView row under the finger and closes the row that was open
 * before when another row is pressed. While that row reports a horizontal slide, the list gets a
 * cancel event instead of the real one, so it neither scrolls nor clicks.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为SliderView的列表：把触摸转给手指下的那一行，使其可左滑出删除区；按到另一行时先收回上一行。
 * 行在左右滑动时列表不滚动也不触发点击。
 */
public class SilderListView extends ListView {
	private SliderView mFocusedItemView;

	public SilderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SliderView touched = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				// pointToPosition returns an adapter position, so subtracting the first visible
				// position gives the index of the on-screen child.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SliderView) {
					touched = (SliderView) child;
				}
			}
			if (mFocusedItemView != null && mFocusedItemView != touched) {
				mFocusedItemView.shrink();
			}
			mFocusedItemView = touched;
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			// 行在滑动：让列表放弃这次手势(不滚动、不点击)
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
