/*
 * Draws a rounded switch from isChecked and flips it in performClick, which onTouchEvent triggers
 * for a release inside the view. The listener hears only these flips, not setChecked calls. While
 * moveAble is false, super.performClick still runs but the state is left alone.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallaren.owner.common.module.myinterface.OnChangedListener;

/**
 * 开关按钮：点一下切换开/关并通知OnChangedListener；setChecked只改显示，不通知。
 * setMoveAble(false)时点击无效（如等待服务器结果期间）。
 */
public class SlipButton extends View {
	private boolean isChecked = false;
	private boolean moveAble = true;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		invalidate();
	}

	public void setMoveAble(boolean moveAble) {
		this.moveAble = moveAble;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (moveAble) {
			isChecked = !isChecked;
			invalidate();
			if (listener != null) {
				listener.OnChanged(this, isChecked);
			}
		}
		// Always reports the click as handled, even when moveAble blocked the flip.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Only an ACTION_UP inside the bounds counts as a click. Consuming every event keeps the
		// rest of the gesture coming here.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= getWidth()
				&& event.getY() >= 0 && event.getY() <= getHeight()) {
			performClick();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50x28dp, which is 100x56px at density 2, unless the parent's spec limits it
		// through resolveSize.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float radius = h / 2f;
		// 底板：开为橘色，关为灰色
		paint.setColor(isChecked ? 0xffff8c00 : 0xffcccccc);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 白色圆钮：开在右，关在左
		paint.setColor(0xffffffff);
		// The knob is 2dp smaller than half the height. At 100x56px it has radius 24, centered at
		// x=28 when off or x=72 when on.
		float knobRadius = radius - 2 * getResources().getDisplayMetrics().density;
		canvas.drawCircle(isChecked ? w - radius : radius, radius, knobRadius, paint);
	}
}
