/*
 * Lets the user pick an area from a list fetched from the server, filter it locally as they type,
 * and send the choice back to the calling screen. initView wires the views and calls searchArea,
 * which posts the area-list request and shows a loading dialog. When the response arrives, handler
 * stores the list in areaListAll and fills the adapter. Each keystroke runs searchLocalArea, which
 * filters areaListAll into areaListSearch without another request. Tapping a row copies its id and
 * name into registerModel, returns it with RESULT_OK and finishes.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.AreaInfoListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RegisterModel;
import com.rallaren.owner.parser.impl.AreaParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterFindAreaActivity extends BaseActivity {
	private Context context;
	private AreaInfoListAdapter areaInfoListAdapter;
	private ListView register_afr_listView;
	private EditText area_afrname;
	/**
	 * Full list from the server. It stays null until the first successful response, so typing
	 * before then changes nothing.
	 */
	ArrayList<HashMap<String, String>> areaListAll;
	/**
	 * Result buffer for filtering, created once and cleared on each later search.
	 */
	ArrayList<HashMap<String, String>> areaListSearch;
	private RegisterModel registerModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_find_area);
		super.onCreate(savedInstanceState);
		// On a restored instance only startMain runs, so context, the views and registerModel are
		// never set in that branch.
		if (savedInstanceState != null) {
			startMain();
		} else {
			this.context = this;
			initView();
		}
	}

	private AreaParser areaParser;

	private void initView() {
		registerModel = new RegisterModel();
		areaParser = new AreaParser();

		area_afrname = (EditText) findViewById(R.id.houseinfo_afrname);
		area_afrname.addTextChangedListener(myWatcher);
		register_afr_listView = (ListView) findViewById(R.id.register_afr_listView);
		areaInfoListAdapter = new AreaInfoListAdapter(this);
		register_afr_listView.setAdapter(areaInfoListAdapter);
		register_afr_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Id and name are read back from the tapped row's TextViews rather than from the
				// adapter data, so the row layout must contain afr_id and afr_name.
				registerModel.setAreaId(((TextView) view.findViewById(R.id.afr_id)).getText().toString());
				registerModel.setAreaName(((TextView) view.findViewById(R.id.afr_name)).getText().toString());
				Bundle bundle = new Bundle();
				// The key "registerModel" must match the key RegisterUserInfoActivity reads in
				// onActivityResult.
				bundle.putParcelable("registerModel", registerModel);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		title.setText(R.string.area_search);
		searchArea();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (map != null) {
				// A response map without "data" only shows the no-data toast, and the adapter
				// keeps whatever it showed before.
				if (map.get("data") == null) {
					WarmhomeUtils.toast(
							RegisterFindAreaActivity.this,
							WarmhomeUtils.getResourcesString(context,
									R.string.string_text_notData3));
				} else {
					areaListAll = (ArrayList<HashMap<String, String>>) map.get("data");
					areaInfoListAdapter.update(areaListAll);
				}
			} else {
				WarmhomeUtils.toast(
						RegisterFindAreaActivity.this,
						WarmhomeUtils.getResourcesString(context,
								R.string.string_text_toast_failRequest));
			}
			// Runs on every path, so the loading dialog opened in searchArea is always closed.
			WarmhomeUtils.cancelDialog();
		};
	};

	private void searchArea() {
		HttpRequestUtils.postRequest(WarmhomeContants.arealistparam, null,
				areaParser, handler, null);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_loading), this);
	}

	TextWatcher myWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filtering happens on every text change, not after editing ends.
			searchLocalArea();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void searchLocalArea() {
		String areaname = area_afrname.getText().toString();
		if (areaListAll != null) {
			// Empty text restores the full list instead of filtering.
			if (areaname != null && !"".equals(areaname)) {
				if (areaListSearch == null) {
					areaListSearch = new ArrayList<HashMap<String, String>>();
				} else {
					areaListSearch.clear();
				}

				// cityName carries forward: a row with an empty or missing cityName takes the last
				// non-empty one seen above it. Example: rows {cityName: X, name: a1} then {name:
				// b1}; if b1 matches, its copy gets cityName X.
				String cityName = "";
				HashMap<String, String> tempMap;
				for (HashMap<String, String> map : areaListAll) {
					String tempName = map.get("cityName");
					if (tempName != null && !"".equals(tempName)) {
						cityName = tempName;
					}
					// The match is a case-sensitive substring test on the row's "name".
					if (map.get("name").contains(areaname)) {
						// Matches are copied so that writing cityName does not change the rows in
						// areaListAll.
						tempMap = new HashMap<String, String>(map);
						tempMap.put("cityName", cityName);
						areaListSearch.add(tempMap);
					}
				}
				areaInfoListAdapter.update(areaListSearch);
			} else {
				areaInfoListAdapter.update(areaListAll);
			}
		}
	}
}
