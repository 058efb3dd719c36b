/*
 * ImageView whose onDraw catches any RuntimeException from drawing and logs it as a warning, so
 * that frame is simply left without the image.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rallaren.owner.common.util.LogUtil;

/**
 * 界面销毁时会回收图片的ImageView：回收后若还要重绘，不因"使用已回收的Bitmap"而崩溃
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			LogUtil.w("MyImageView", "图片已回收：" + e.getMessage());
		}
	}
}
