/*
 * Custom view that draws its text one character at a time, so extra space can go between
 * characters and between lines. breakLines is the one wrapping rule: onMeasure uses it to count
 * lines for the height, and onDraw uses it to place them. Both therefore agree when given the same
 * width. Setters that change size call requestLayout as well as invalidate; the colour setter only
 * redraws.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可设字间距、行间距的文字控件：逐字绘制，超出宽度或遇到换行符时折行
 */
public class MyTextView extends View {
	private String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float wordSpacing = 0f;
	private float lineSpacing = 0f;
	/**
	 * These insets are separate from View padding, which this view ignores.
	 */
	private float paddingLeft, paddingRight, paddingTop, paddingBottom;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff333333);
		// The default size is 14 scaled pixels, converted with scaledDensity so it follows the
		// user's font-size setting.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/**
	 * 字号(px)
	 */
	public void setTextSize(float size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	/**
	 * 字与字之间的距离(px)
	 */
	public void setWordSpacing(float wordSpacing) {
		this.wordSpacing = wordSpacing;
		requestLayout();
		invalidate();
	}

	/**
	 * 行与行之间的距离(px)
	 */
	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
		requestLayout();
		invalidate();
	}

	/**
	 * 文字与控件边缘的距离(px)：左、右、上、下
	 */
	public void setPaddingMargin(float left, float right, float top, float bottom) {
		paddingLeft = left;
		paddingRight = right;
		paddingTop = top;
		paddingBottom = bottom;
		requestLayout();
		invalidate();
	}

	/**
	 * 按可用宽度把文字分成若干行；宽度不足一个字时每行仍放一个字
	 */
	private List<String> breakLines(float width) {
		List<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		float x = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A newline always ends a line, even an empty one, so "a\n\nb" gives "a", "", "b". A
			// trailing newline adds nothing, because an empty final line is dropped below.
			if (c == '\n') {
				lines.add(line.toString());
				line.setLength(0);
				x = 0;
				continue;
			}
			float w = paint.measureText(String.valueOf(c));
			// The non-empty check puts at least one character on every line, so a width narrower
			// than one character still terminates.
			if (line.length() > 0 && x + w > width) {
				lines.add(line.toString());
				line.setLength(0);
				x = 0;
			}
			line.append(c);
			// wordSpacing follows every character, but only the character's own width is tested.
			// With width 100, characters 30 wide and spacing 5, the starts are 0, 35 and 70, and
			// 70 + 30 = 100 still fits. The fourth character would start at 105, so it wraps,
			// giving three per line.
			x += w + wordSpacing;
		}
		if (line.length() > 0) {
			lines.add(line.toString());
		}
		return lines;
	}

	private float lineHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width constraint, the width is the whole text on one line plus one
			// wordSpacing per character and the insets.
			width = (int) (paint.measureText(text) + wordSpacing * text.length() + paddingLeft + paddingRight);
		}
		int lines = breakLines(width - paddingLeft - paddingRight).size();
		// For example, 3 lines with lineHeight 20, lineSpacing 4 and no insets give 3 × 20 + 2 × 4
		// = 68.
		int height = (int) (paddingTop + paddingBottom + lines * lineHeight() + Math.max(0, lines - 1) * lineSpacing);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ascent is negative, so subtracting it puts the first baseline low enough for the
		// tops of the glyphs to start at paddingTop.
		float y = paddingTop - paint.getFontMetrics().ascent;
		for (String line : breakLines(getWidth() - paddingLeft - paddingRight)) {
			float x = paddingLeft;
			for (int i = 0; i < line.length(); i++) {
				String c = String.valueOf(line.charAt(i));
				canvas.drawText(c, x, y, paint);
				x += paint.measureText(c) + wordSpacing;
			}
			y += lineHeight() + lineSpacing;
		}
	}
}
