/*
 * Callback that receives the view and its checked flag through one abstract method.
 */
package com.rallaren.owner.common.module.myinterface;

import android.view.View;

/**
 * 自定义监听器，数值发生变化时触发OnChanged方法
 * 
 */
public abstract interface OnChangedListener {
	public abstract void OnChanged(View view, boolean isChecked);
}
