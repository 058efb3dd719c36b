/*
 * Fragment base that holds a first-load flag and an abstract data-request hook.
 */
package com.rallaren.owner.common.module;

import android.support.v4.app.Fragment;

/* 
 * 描述：所有Fragment继承此
 */

public abstract class BaseFragment extends Fragment {

	public boolean ifFirstLoad = true;// 是否初次加载
	
	public abstract void requestData();
}
