/*
 * Collects a new report and posts it in two stages. submit validates the form and hands the chosen
 * pictures to PicSlots for upload; submit2Server, the PicSlots.Submit callback, receives the file
 * ids and then builds and posts the report. submitHandler closes the dialog and finishes with
 * result 1 on success. reportType from the intent decides which address is required: a house id
 * for type 1, a picked address for type 2, and none otherwise. The subtype list comes from the
 * intent's "data" extra, is shown only when it is non-empty, and its checked position is read
 * again in submit2Server.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.MyImageView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.common.DefaultHouse;
import com.rallaren.owner.view.common.PicSlots;
import com.rallaren.owner.view.usercenter.MyhouseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新建报事：reportType 1 室内报修（房号），2 公共报事（楼栋/单元/公共区域），3 投诉建议（无地址）。
 * 选择子类型、填写内容、最多3张图片；有图片时先上传，再提交报事，成功后返回结果1
 */
public class ReportNewActivity extends BaseActivity implements View.OnClickListener, PicSlots.Submit {

	/** 选择地址、选择房屋、查看大图的请求码 */
	private static final int REQUEST_ADDRESS = 1, REQUEST_HOUSE = 2, REQUEST_BIGPIC = 3;

	private Context context;
	private LinearLayout ll_reportNew_type;
	private ListView lv_reportNew_type;
	private RelativeLayout rl_reportNew_address;
	private TextView tv_reportNew_addressName, tv_reportNew_address;
	private EditText et_reportNew_content;
	private MyImageView[] iv_pics;
	private Button btn_reportNew_addPic, btn_reportNew_submit;

	private int reportType;
	/** 报事子类型（报事类型的childrenList） */
	private ArrayList<HashMap<String, Object>> types;
	/** 室内报修的房屋 */
	private String houseId;
	/** 公共报事的地址：参数名(buildingId/unitId/areaId)、编码、显示的地址 */
	private String addressType, addressValue, addressDetail;
	/** 最多3张图片 */
	private PicSlots pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_new);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		context = this;
		title.setText(getIntent().getStringExtra("title"));
		// Defaults to 1 when the extra is absent.
		reportType = getIntent().getIntExtra("reportType", 1);
		// This is null when the intent has no "data" extra; every use below is guarded by isEmpty.
		types = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("data");

		ll_reportNew_type = (LinearLayout) findViewById(R.id.ll_reportNew_type);
		lv_reportNew_type = (ListView) findViewById(R.id.lv_reportNew_type);
		rl_reportNew_address = (RelativeLayout) findViewById(R.id.rl_reportNew_address);
		tv_reportNew_addressName = (TextView) findViewById(R.id.tv_reportNew_addressName);
		tv_reportNew_address = (TextView) findViewById(R.id.tv_reportNew_address);
		et_reportNew_content = (EditText) findViewById(R.id.et_reportNew_content);
		iv_pics = new MyImageView[] { (MyImageView) findViewById(R.id.iv_reportNew_pic1),
				(MyImageView) findViewById(R.id.iv_reportNew_pic2), (MyImageView) findViewById(R.id.iv_reportNew_pic3) };
		btn_reportNew_addPic = (Button) findViewById(R.id.btn_reportNew_addPic);
		btn_reportNew_submit = (Button) findViewById(R.id.btn_reportNew_submit);
		// PicSlots receives the three image views, the add button and REQUEST_BIGPIC, and every
		// activity result is also forwarded to it in onActivityResult.
		pics = new PicSlots(this, iv_pics, btn_reportNew_addPic, "report", REQUEST_BIGPIC);
		for (MyImageView iv : iv_pics) {
			iv.setOnClickListener(this);
		}
		btn_reportNew_addPic.setOnClickListener(this);
		btn_reportNew_submit.setOnClickListener(this);
		rl_reportNew_address.setOnClickListener(this);

		// 子类型单选
		if (!WarmhomeUtils.isEmpty(types)) {
			ArrayList<String> names = new ArrayList<String>();
			for (HashMap<String, Object> m : types) {
				// A null name becomes an empty row, so names stays index-aligned with types;
				// submit2Server relies on that alignment.
				names.add(m.get("name") == null ? "" : m.get("name").toString());
			}
			lv_reportNew_type.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_single_choice, names));
			ll_reportNew_type.setVisibility(View.VISIBLE);
		}

		// Type 3, or any other value, leaves the address row hidden.
		if (reportType == 1) {
			rl_reportNew_address.setVisibility(View.VISIBLE);
			tv_reportNew_addressName.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_houseNum));
			// A default house, if there is one, is preselected. Otherwise houseId stays null and
			// submit asks the user to pick one.
			initDefaultHouse();
		} else if (reportType == 2) {
			rl_reportNew_address.setVisibility(View.VISIBLE);
			tv_reportNew_addressName.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_area));
		}
	}

	private void initDefaultHouse() {
		HouseModel h = DefaultHouse.get();
		if (h != null) {
			houseId = h.getHouseId();
			tv_reportNew_address.setText(h.getHouseDetail());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_reportNew_address:
			// Type 1 picks a house from the user's houses; every other type opens the area picker.
			if (reportType == 1) {
				startActivityForResult(new Intent(context, MyhouseListActivity.class), REQUEST_HOUSE);
			} else {
				startActivityForResult(new Intent(context, ReportBuildingAreaActivity.class), REQUEST_ADDRESS);
			}
			break;
		case R.id.iv_reportNew_pic1:
			// Picture slots are numbered from 1.
			pics.showBigPic(1);
			break;
		case R.id.iv_reportNew_pic2:
			pics.showBigPic(2);
			break;
		case R.id.iv_reportNew_pic3:
			pics.showBigPic(3);
			break;
		case R.id.btn_reportNew_addPic:
			WarmhomeUtils.choosePic(ReportNewActivity.this);
			break;
		case R.id.btn_reportNew_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// The checks run in order and only the first failure is shown: subtype (only when subtypes
		// exist), house for type 1, address for type 2, then content.
		if (!WarmhomeUtils.isEmpty(types) && lv_reportNew_type.getCheckedItemPosition() == ListView.INVALID_POSITION) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_report_chooseType));
		} else if (reportType == 1 && WarmhomeUtils.isEmpty(houseId)) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_selectHouseNum));
		} else if (reportType == 2 && WarmhomeUtils.isEmpty(addressValue)) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_report_chooseAddress));
		} else if (WarmhomeUtils.isEmpty(et_reportNew_content.getText().toString())) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_report_inputContent));
		} else {
			// The dialog opened here stays up through the upload and the submit, and is closed in
			// submitHandler.
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), context);
			WarmhomeUtils.setCancelable(false);
			pics.upload(WarmhomeContants.newReportPicType, this);
		}
	}

	@Override
	public void submit2Server(String fileIds) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		// The report type is sent as its decimal string, e.g. 2 becomes "2".
		pMap.put("matterType", String.valueOf(reportType));
		if (!WarmhomeUtils.isEmpty(types)) {
			// submit has already checked that a position is selected, so it indexes types.
			// Example: if the second row is checked, the id of types.get(1) is sent.
			Object typeId = types.get(lv_reportNew_type.getCheckedItemPosition()).get("id");
			pMap.put("matterTypeId", typeId == null ? "" : typeId.toString());
		}
		pMap.put("eventDetail", et_reportNew_content.getText().toString());
		if (reportType == 1) {
			pMap.put("houseId", houseId);
		} else if (reportType == 2) {
			// Example: an area pick with type "areaId" sends areaId=<code> plus address=<detail
			// text>.
			pMap.put(addressType, addressValue);
			pMap.put("address", addressDetail);
		}
		// The fileIds parameter is left out entirely when the callback passes null.
		if (fileIds != null) {
			pMap.put("fileIds", fileIds);
		}
		HttpRequestUtils.postRequest(WarmhomeContants.url_report_submit, pMap, new CommonParser(), submitHandler, context);
	}

	Handler submitHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A missing createResult counts as failure, the same as a null map.
			if (rMap != null && rMap.get("createResult") != null) {
				// Only 0 is success. Any other code shows createDescript and keeps the form open
				// for another try.
				if ((Integer) rMap.get("createResult") == 0) {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_submitSucceed));
					setResult(1);
					finish();
				} else {
					WarmhomeUtils.toast(context, (String) rMap.get("createDescript"));
				}
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_submitFail));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to pics first, whatever the request code, so picture picks and
		// big-picture results are handled there.
		pics.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HOUSE) {
			// A house result is taken whenever data is present, whatever the result code; an
			// address result also requires result code 1.
			if (data != null) {
				houseId = data.getStringExtra("houseId");
				tv_reportNew_address.setText(data.getStringExtra("houseDetail"));
			}
		} else if (requestCode == REQUEST_ADDRESS) {
			if (resultCode == 1 && data != null) {
				addressType = data.getStringExtra("type");
				addressValue = data.getStringExtra("value");
				addressDetail = data.getStringExtra("detail");
				tv_reportNew_address.setText(addressDetail);
			}
		}
	}
}
