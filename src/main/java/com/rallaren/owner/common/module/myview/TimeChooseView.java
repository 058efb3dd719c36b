/*
 * Draws a string list as a wheel around the current index and moves the selection while the finger
 * drags. mCurrentSelected and mMoveLen together hold the position: onTouchEvent moves whole rows
 * into the index once the offset passes half a row, and onDraw uses the rest of the offset to
 * place rows. The listener fires on every release, even without any movement.
 */
package com.rallaren.owner.common.module.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，中间一项最大最清楚。setData后默认选中中间一项(size/2)，
 * 手指抬起时把选中的文字交给onSelectListener。
 */
public class TimeChooseView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	/** 控件高度内显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastDownY;
	/** 手指拖动的距离，超过半行就换选中项 */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;

	public TimeChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		// For an empty list this is 0, which onDraw and the release check both skip over.
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	private float itemHeight() {
		return getHeight() / (float) VISIBLE_ITEMS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		// Draws one row beyond each edge of the five visible rows (i = -3..3), so rows sliding in
		// during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * itemHeight + mMoveLen;
			// 离中线越远字越小越淡
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (centerY + itemHeight));
			mPaint.setTextSize(itemHeight * (0.35f + 0.25f * scale));
			mPaint.setColor(scale > 0.8f ? 0xffff8c00 : 0xff333333);
			mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float itemHeight = itemHeight();
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 向下拖选上一项，向上拖选下一项，到头后不再移动
			while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= itemHeight;
			}
			while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += itemHeight;
			}
			// At either end, the offset toward the missing neighbour is dropped, so the wheel
			// stops there.
			if ((mCurrentSelected == 0 && mMoveLen > 0)
					|| (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
				mMoveLen = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
