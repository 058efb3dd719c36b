/*
 * Shows a one- or two-level picker that fetches the address list once and lets the user pick a
 * building, optionally one of its units, or a public area, then returns the pick to the caller.
 * The request handler shows the first level. Each tap in onItemClick either drills into a
 * building's unitList by calling showList again at level 2, or calls back, which sets result 1 and
 * finishes. typeFlag, fixed from the intent, chooses both which list of the response is shown and
 * which keys the adapter receives. levelFlag and datas always describe the list currently on
 * screen, and buildingName carries the chosen building into the unit-level detail text.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.BuildingAreaSelectAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.NewReport4AddressListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>用途：</b> 选择报事的楼栋/单元（TypeFlag 1）或公共区域（TypeFlag 2）<br/>
 * 返回 value（所选项的编码）、type（编码的参数名 buildingId/unitId/areaId）、detail（显示的地址）
 */
public class BuildingAndAreaSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Context context;
	private ListView lv_buildingAreaSelect;
	private RelativeLayout rl_notData;
	private BuildingAreaSelectAdapter adapter;
	/** 1 楼宇/单元，2 区域 */
	private int typeFlag = 1;
	/** 1 楼宇（或区域），2 单元 */
	private int levelFlag = 1;
	private ArrayList<HashMap<String, Object>> datas;
	/** 选中的楼宇名称，选单元时拼在前面 */
	private String buildingName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_buildingarea_select);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A restored instance goes to startMain instead of initView, so none of the fields
			// below are rebuilt from a saved bundle.
			startMain();
		} else {
			initView();
		}
	}

	private void initView() {
		context = this;
		// The code only ever tests typeFlag == 1, so any other value takes the area branches
		// everywhere below.
		typeFlag = getIntent().getIntExtra("TypeFlag", 1);
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_selectBuildingAndArea));
		lv_buildingAreaSelect = (ListView) findViewById(R.id.lv_buildingAreaSelect);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		adapter = new BuildingAreaSelectAdapter(context);
		lv_buildingAreaSelect.setAdapter(adapter);
		lv_buildingAreaSelect.setOnItemClickListener(this);

		// The dialog cannot be cancelled, so it stays up until requestHandler calls cancelDialog.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.url_reportAddressList, null,
				new NewReport4AddressListParser(), requestHandler, context);
	}

	Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				// Example: typeFlag 2 reads "areaList". A null or missing list still goes to
				// showList, which then shows the no-data view.
				showList((ArrayList<HashMap<String, Object>>) rMap.get(typeFlag == 1 ? "buildingList" : "areaList"), 1);
			} else {
				// A null map from the parser counts as a failed request; the list stays empty.
				rl_notData.setVisibility(View.VISIBLE);
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
		}
	};

	/**
	 * 解析结果每项为 code、value、type，适配器按楼宇/单元/区域读名称和编码，这里补上对应的键
	 */
	private void showList(ArrayList<HashMap<String, Object>> list, int level) {
		// levelFlag and datas are replaced before the adapter update, so onItemClick indexes the
		// same list the adapter shows.
		levelFlag = level;
		datas = list;
		// Area keys are the default. Only typeFlag 1 switches to building keys at level 1 and unit
		// keys at level 2.
		String nameKey = "areaName", idKey = "areaId";
		if (typeFlag == 1) {
			nameKey = level == 1 ? "buildingName" : "unitName";
			idKey = level == 1 ? "buildingId" : "unitId";
		}
		if (list != null) {
			for (HashMap<String, Object> m : list) {
				// Each item is changed in place: value and code are copied under the keys the
				// adapter reads, and the original keys stay for onItemClick and back.
				m.put(nameKey, m.get("value"));
				m.put(idKey, m.get("code"));
			}
		}
		adapter.update(list, typeFlag, levelFlag);
		rl_notData.setVisibility(WarmhomeUtils.isEmpty(list) ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> m = datas.get(position);
		String value = (String) m.get("value");
		// Only a building tapped at level 1 can drill down; when typeFlag is 1 at level 2, the tap
		// was on a unit.
		if (typeFlag == 1 && levelFlag == 1) {
			ArrayList<HashMap<String, Object>> unitList = (ArrayList<HashMap<String, Object>>) m.get("unitList");
			// 有单元时继续选单元，否则直接选楼宇
			if (!WarmhomeUtils.isEmpty(unitList)) {
				buildingName = value;
				// Example: tapping building "A" that has two units sets buildingName to "A" and
				// replaces the list with those two units. Tapping unit "1" afterwards returns
				// detail "A1".
				showList(unitList, 2);
				return;
			}
			back(m, value);
		} else if (typeFlag == 1) {
			// The unit detail is the building name directly followed by the unit's value, with no
			// separator.
			back(m, buildingName + value);
		} else {
			back(m, value);
		}
	}

	private void back(HashMap<String, Object> m, String detail) {
		Intent intent = new Intent();
		// value is the item's code and type is its "type" entry, so the caller receives a
		// parameter name together with its code.
		intent.putExtra("value", (String) m.get("code"));
		intent.putExtra("type", (String) m.get("type"));
		intent.putExtra("detail", detail);
		setResult(1, intent);
		finish();
	}
}
