/*
 * A titled list dialog whose rows and click handling come entirely from the caller's adapter and
 * listener. Optional setters change the title weight, the list area height and the row spacing
 * after construction. The empty text is set in the constructor but is tied to the list only when
 * setNotDataLayout is called.
 */
package com.rallaren.owner.view.usercenter.mycoupons;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

/**
 * 带标题的列表对话框（如选择优惠券）：列表的适配器和点击事件由调用者给出，
 * 列表为空时显示empty文字（调用setNotDataLayout之后）
 */
public class MyComListDialog extends Dialog {

	private TextView tv_dialog_title;
	private TextView tv_dialog_notData;
	private ListView lv_dialog_list;
	private RelativeLayout rl_dialog_list;

	public MyComListDialog(Context context, String title, String empty, BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.layout_dialog_comlist);
		tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_dialog_notData = (TextView) findViewById(R.id.tv_dialog_notData);
		lv_dialog_list = (ListView) findViewById(R.id.lv_dialog_list);
		rl_dialog_list = (RelativeLayout) findViewById(R.id.rl_dialog_list);
		tv_dialog_title.setText(title);
		tv_dialog_notData.setText(empty);
		lv_dialog_list.setAdapter(adapter);
		lv_dialog_list.setOnItemClickListener(listener);
		WarmhomeUtils.setDialogWidthAndHeight(this, context);
	}

	/** 标题加粗 */
	public void setTitleBoldText() {
		tv_dialog_title.getPaint().setFakeBoldText(true);
	}

	/** 设定列表区域的高度(px) */
	public void setLayoutParas(int height) {
		ViewGroup.LayoutParams lp = rl_dialog_list.getLayoutParams();
		// The height in pixels replaces the one from the layout file. The params object is set
		// back on the container so the new height is applied.
		lp.height = height;
		rl_dialog_list.setLayoutParams(lp);
	}

	/** 设定列表每行的间距(px) */
	public void setListViewDividerHeight(int height) {
		lv_dialog_list.setDividerHeight(height);
	}

	/** 列表没有数据时显示提示文字 */
	public void setNotDataLayout() {
		// Once linked, the ListView itself switches between the rows and this text as the adapter
		// fills or empties.
		lv_dialog_list.setEmptyView(tv_dialog_notData);
	}
}
