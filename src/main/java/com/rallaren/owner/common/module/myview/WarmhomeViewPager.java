/*
 * Lets callers turn swipe paging off with setCanMove, while page changes made in code keep
 * working.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的ViewPager：setCanMove(false)后不响应滑动，只能由代码翻页
 */
public class WarmhomeViewPager extends ViewPager {
	private boolean canMove = true;

	public WarmhomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canMove && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While paging is disabled, returning false here also leaves touches to the child pages.
		return canMove && super.onInterceptTouchEvent(ev);
	}
}
