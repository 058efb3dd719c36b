/*
 * Builds a row whose content can be dragged left by up to 80dp to reveal the holder.
 * onRequireTouchEvent keeps the last touch point between calls and decides once per gesture
 * whether the drag is horizontal. It scrolls the view while sliding and, on release, animates to
 * fully open or closed through the Scroller and computeScroll.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rallaren.owner.R;

/**
 * 可左滑的列表行：内容(setContentView)右侧藏着删除区rl_holder，向左滑过一半宽度后松手即停在展开状态，
 * shrink()收回。触摸由SilderListView转交给onRequireTouchEvent。
 */
public class SliderView extends LinearLayout {
	/** 水平距离须超过竖直距离的这个倍数才算左右滑动 */
	private static final int TAN = 2;

	private FrameLayout mViewContent;
	private Scroller mScroller;
	private int mHolderWidth;
	private int mLastX, mLastY;
	private boolean mSliding = false;

	public SliderView(Context context) {
		this(context, null);
	}

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		View.inflate(context, R.layout.view_slider, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		// At density 2 this is 160px; scrollX is kept within 0..mHolderWidth.
		mHolderWidth = (int) (80 * getResources().getDisplayMetrics().density);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	/**
	 * 收回删除区
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 处理列表转来的触摸，正在左右滑动时返回true
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The value from before this event is returned, so ACTION_UP still returns true after a
		// slide even though mSliding is reset below, and the list cancels the release.
		boolean sliding = mSliding;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mSliding = sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// Example: a move of 10px left and 4px down counts as a slide, since 10 > 4*2. Once
			// set, mSliding stays on until the gesture ends.
			if (!mSliding && Math.abs(deltaX) > Math.abs(deltaY) * TAN) {
				mSliding = true;
			}
			if (mSliding) {
				// Moving left gives a negative deltaX, which raises scrollX and reveals the
				// holder.
				int newScrollX = Math.max(0, Math.min(mHolderWidth, getScrollX() - deltaX));
				scrollTo(newScrollX, 0);
			}
			sliding = mSliding;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				// Snaps to the nearer end: with a 160px holder, releasing at 90 opens fully, and
				// the animation lasts |160-90|*3 = 210ms.
				smoothScrollTo(getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0);
			}
			mSliding = false;
			break;
		}
		mLastX = x;
		mLastY = y;
		return sliding;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
