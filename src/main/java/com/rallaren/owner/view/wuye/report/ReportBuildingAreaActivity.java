/*
 * Lets the user choose where a report applies by opening BuildingAndAreaSelectActivity from one of
 * two rows. It then relays that screen's choice back to its own caller and closes. Both rows use
 * request code 1 and differ only in the TypeFlag extra (1 or 2). When data comes back, the value,
 * type and detail extras are logged and forwarded unchanged with result code 1. An instance
 * restored from saved state calls startMain instead of building its views.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;

/**
 * <b>用途：</b> 选择报事地址<br/>
 */
public class ReportBuildingAreaActivity extends BaseActivity implements View.OnClickListener{

	public static String TAG = ReportBuildingAreaActivity.class.getSimpleName();
	
	private Context context;
	
	private RelativeLayout rl_buildingArea_building, rl_buildingArea_area;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initView then uses the inherited title
		// field, so keep this order unless BaseActivity's setup is checked.
		setContentView(R.layout.activity_report_buildingarea);
		super.onCreate(savedInstanceState);
		// On restore no listeners are attached and context stays null, so onClick never runs on
		// this path.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}
	}
	
	private void initView() {
		context = this;
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_selectBuildingAndArea));
		rl_buildingArea_building = (RelativeLayout)findViewById(R.id.rl_buildingArea_building);
		rl_buildingArea_area = (RelativeLayout)findViewById(R.id.rl_buildingArea_area);
		rl_buildingArea_building.setOnClickListener(this);
		rl_buildingArea_area.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_buildingArea_building:
			intent = new Intent(context, BuildingAndAreaSelectActivity.class);
			// The two rows share request code 1, so the TypeFlag value (1 here, 2 below) is the
			// only thing that tells the two choices apart.
			intent.putExtra("TypeFlag",1);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_buildingArea_area:
			intent = new Intent(context, BuildingAndAreaSelectActivity.class);
			intent.putExtra("TypeFlag",2);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection usually returns null data, which is ignored and leaves this screen
		// open.
		if(data != null){
			if (requestCode == 1) {
				String value = data.getStringExtra("value");
				String type = data.getStringExtra("type");
				String detail = data.getStringExtra("detail");
				LogUtil.i(TAG, "报事地址选择：value=" + value + ",type=" + type + ",detail=" + detail);
				
				intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("value", value);
				intent.putExtra("detail", detail);
				// The result code is 1, not RESULT_OK, so the caller must test for 1; a missing
				// extra is passed on as null.
				setResult(1, intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
