/*
 * Makes the list as tall as all of its rows.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 全高的ListView：把所有行都量出来，放在ScrollView里使用时不再自己滚动
 */
public class WarmhomeListView extends ListView {

	public WarmhomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the largest size a MeasureSpec holds, given as AT_MOST, so the list measures
		// every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
