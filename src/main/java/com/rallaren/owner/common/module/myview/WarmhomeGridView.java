/*
 * Makes the grid as tall as all of its cells.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全高的GridView：把所有格子都量出来，放在ListView或ScrollView里使用时不再自己滚动
 */
public class WarmhomeGridView extends GridView {

	public WarmhomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. Passing it as AT_MOST makes
		// the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
