/*
 * ImageSpan that draws its drawable centred between the line's top and bottom instead of sitting
 * it on the baseline.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字行垂直居中的图片
 */
public class ImageSpanCentered extends ImageSpan {

	public ImageSpanCentered(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// 图片上下各留一半的空白，使图片中线与行的中线对齐
		int transY = top + ((bottom - top) - drawable.getBounds().height()) / 2;
		// For example, with top 0, bottom 60 and a drawable 40 high, transY is 0 + (60 − 40) / 2 =
		// 10.
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
