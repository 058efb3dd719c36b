/*
 * Wraps a ListView in a popup: the caller sets the adapter with setAdatper and the listener with
 * setItemListener. Tapping a row closes the popup and passes the row position on.
 */
package com.rallaren.owner.common.module.myview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.AbstractSpinerAdapter;

/**
 * 下拉框：在锚点控件下方弹出列表，点一项后关闭并把位置交给IOnItemSelectListener
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_spiner, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent background lets outside touches and the back key dismiss the popup on
		// older platform versions.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		mListView = (ListView) view.findViewById(R.id.lv_spiner);
		mListView.setOnItemClickListener(this);
	}

	public void setAdatper(AbstractSpinerAdapter<?> adapter) {
		mListView.setAdapter(adapter);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup closes before the callback; with no listener set, a tap only closes it.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(position);
		}
	}
}
