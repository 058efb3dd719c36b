/*
 * Reuses the shared room-list screen for the user's own listings by supplying its layout, list URL
 * and class type "01". It also adds a title-bar button that opens the publish screen for a result
 * under ADDFBROOMREQUESTCODE.
 */
package com.rallaren.owner.view.wuye.zufang;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;

/**
 * 我要出租：我发布的房源（分页），点击进入房源详情（可编辑、撤回、取消），右上角发布新房源
 */
public class FBRoomListActivity extends ZFRoomListActivity implements View.OnClickListener {

	private Button btn_titleBar_right;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zufang_fbroomlist;
	}

	@Override
	protected String getListUrl() {
		return WarmhomeContants.findSelfRentHouseList;
	}

	@Override
	protected String getClassType() {
		return "01";
	}

	@Override
	protected void initView() {
		// super.initView runs first so the inherited setup, including context used in onClick, is
		// ready before the button is wired.
		super.initView();
		btn_titleBar_right = (Button) findViewById(R.id.btn_titleBar_right);
		btn_titleBar_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titleBar_right:
			// 发布成功后以1011返回，列表重新加载
			startActivityForResult(new Intent(context, TabActivity.class), WarmhomeContants.ADDFBROOMREQUESTCODE);
			break;
		default:
			break;
		}
	}
}
