/*
 * Builds the form for publishing a rental listing, or editing one when a roomDetailModel extra is
 * present, and submits it in two stages. submit checks the required fields and starts the picture
 * upload through PicSlots; submit2Server, the PicSlots.Submit callback, posts every field together
 * with the file ids. On start, two requests are chained under one loading dialog: first the
 * dictionary list, then the commission text, after which commissionHandler closes the dialog. The
 * shared state is codes, keyed by the DIC_FIELDS names: fillModel seeds it when editing, chooseDic
 * updates it from dicList, and submit2Server sends every entry. The co-rent fields are sent only
 * when rentType is "02".
 */
package com.rallaren.owner.view.wuye.zufang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.MyImageView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.DicModel;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.model.RoomDetailModel;
import com.rallaren.owner.parser.impl.Common4ContentParser;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.DicListParser;
import com.rallaren.owner.view.common.DefaultHouse;
import com.rallaren.owner.view.common.PicSlots;
import com.rallaren.owner.view.usercenter.MyhouseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布房源（带roomDetailModel时为编辑）：整租/合租两个标签，填写房源信息、最多3张图片，
 * 有图片时先上传再提交；成功后以1011返回房屋(houseDetail)。
 * 押金方式、朝向、装修、房型、配套的选项取自数据字典10008，其顶级项的编码即对应的参数名
 */
public class TabActivity extends BaseActivity implements View.OnClickListener, PicSlots.Submit {

	/** 选择房屋、查看大图的请求码 */
	private static final int REQUEST_HOUSE = 1, REQUEST_BIGPIC = 2;

	private Context context;
	private TextView tv_publish_entire, tv_publish_joint, tv_publish_house, tv_publish_coRentSex, tv_publish_commission;
	private EditText et_publish_rooms, et_publish_halls, et_publish_toilets, et_publish_area, et_publish_rentFee,
			et_publish_floor, et_publish_totalFloor, et_publish_coRentDesc, et_publish_contactPerson,
			et_publish_contactPhone, et_publish_remark;
	private LinearLayout ll_publish_coRent;
	private MyImageView[] iv_pics;
	private Button btn_publish_addPic, btn_publish_submit;

	/** 编辑的房源，发布新房源时为null */
	private RoomDetailModel roomDetailModel;
	/** 01 整租，02 合租 */
	private String rentType = "01";
	/**
	 * houseDetail is also returned to the caller on a successful submit.
	 */
	private String houseId, houseDetail;
	/** 合租人性别：01 男，02 女，空为不限 */
	private String coRentSex = "";
	/** 字典选项的参数名与其显示控件 */
	private static final String[] DIC_FIELDS = { "guarantyType", "faceDirection", "decorationType", "houseType", "electricIds" };
	private TextView[] tv_dics;
	/** 各选项选中的编码（配套为逗号分隔） */
	private HashMap<String, String> codes = new HashMap<String, String>();
	/**
	 * Stays empty until dicHandler receives a list; until then, chooseDic finds no options and
	 * opens nothing.
	 */
	private ArrayList<DicModel> dicList = new ArrayList<DicModel>();
	/** 最多3张图片 */
	private PicSlots pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zufang_publish);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
			requestData();
		}
	}

	private void initView() {
		context = this;
		// Whether this extra is present decides between edit mode and a new listing for the whole
		// screen, including the rentInfoId sent on submit.
		roomDetailModel = (RoomDetailModel) getIntent().getSerializableExtra("roomDetailModel");
		tv_publish_entire = (TextView) findViewById(R.id.tv_publish_entire);
		tv_publish_joint = (TextView) findViewById(R.id.tv_publish_joint);
		tv_publish_house = (TextView) findViewById(R.id.tv_publish_house);
		tv_publish_coRentSex = (TextView) findViewById(R.id.tv_publish_coRentSex);
		tv_publish_commission = (TextView) findViewById(R.id.tv_publish_commission);
		et_publish_rooms = (EditText) findViewById(R.id.et_publish_rooms);
		et_publish_halls = (EditText) findViewById(R.id.et_publish_halls);
		et_publish_toilets = (EditText) findViewById(R.id.et_publish_toilets);
		et_publish_area = (EditText) findViewById(R.id.et_publish_area);
		et_publish_rentFee = (EditText) findViewById(R.id.et_publish_rentFee);
		et_publish_floor = (EditText) findViewById(R.id.et_publish_floor);
		et_publish_totalFloor = (EditText) findViewById(R.id.et_publish_totalFloor);
		et_publish_coRentDesc = (EditText) findViewById(R.id.et_publish_coRentDesc);
		et_publish_contactPerson = (EditText) findViewById(R.id.et_publish_contactPerson);
		et_publish_contactPhone = (EditText) findViewById(R.id.et_publish_contactPhone);
		et_publish_remark = (EditText) findViewById(R.id.et_publish_remark);
		ll_publish_coRent = (LinearLayout) findViewById(R.id.ll_publish_coRent);
		tv_dics = new TextView[] { (TextView) findViewById(R.id.tv_publish_guarantyType),
				(TextView) findViewById(R.id.tv_publish_faceDirection),
				(TextView) findViewById(R.id.tv_publish_decorationType),
				(TextView) findViewById(R.id.tv_publish_houseType), (TextView) findViewById(R.id.tv_publish_electric) };
		iv_pics = new MyImageView[] { (MyImageView) findViewById(R.id.iv_publish_pic1),
				(MyImageView) findViewById(R.id.iv_publish_pic2), (MyImageView) findViewById(R.id.iv_publish_pic3) };
		btn_publish_addPic = (Button) findViewById(R.id.btn_publish_addPic);
		btn_publish_submit = (Button) findViewById(R.id.btn_publish_submit);
		pics = new PicSlots(this, iv_pics, btn_publish_addPic, "house", REQUEST_BIGPIC);

		tv_publish_entire.setOnClickListener(this);
		tv_publish_joint.setOnClickListener(this);
		findViewById(R.id.ll_publish_house).setOnClickListener(this);
		tv_publish_coRentSex.setOnClickListener(this);
		for (TextView tv : tv_dics) {
			tv.setOnClickListener(this);
		}
		for (MyImageView iv : iv_pics) {
			iv.setOnClickListener(this);
		}
		btn_publish_addPic.setOnClickListener(this);
		btn_publish_submit.setOnClickListener(this);

		if (roomDetailModel != null) {
			title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_compile));
			fillModel(roomDetailModel);
		} else {
			initDefaultHouse();
			// A new listing starts with the contact name and phone taken from
			// WarmhomeContants.userInfo.
			et_publish_contactPerson.setText(WarmhomeContants.userInfo.getUserName());
			et_publish_contactPhone.setText(WarmhomeContants.userInfo.getMobileNo());
		}
		// setTab runs after fillModel, so the tab reflects an edited listing's rent type; a new
		// listing shows "01".
		setTab(rentType);
	}

	/** 编辑时填入原房源信息 */
	private void fillModel(RoomDetailModel m) {
		// Any rent type other than "01", including null, is treated as shared rent "02".
		rentType = "01".equals(m.getRentType()) ? "01" : "02";
		houseId = m.getHouseId();
		houseDetail = m.getHouseName();
		tv_publish_house.setText(houseDetail);
		et_publish_rooms.setText(m.getLayoutRooms());
		et_publish_halls.setText(m.getLayoutHalls());
		et_publish_toilets.setText(m.getLayoutToilets());
		et_publish_area.setText(m.getArea());
		et_publish_rentFee.setText(m.getRentFee());
		et_publish_floor.setText(m.getFloor());
		et_publish_totalFloor.setText(m.getTotalFloor());
		String[] ids = { m.getGuarantyType(), m.getFaceDirection(), m.getDecorationType(), m.getHouseType(), m.getElectricIds() };
		String[] values = { m.getGuarantyValue(), m.getFaceDirectionValue(), m.getDecorationValue(), m.getHouseValue(),
				m.getElectricIdNames() };
		for (int i = 0; i < DIC_FIELDS.length; i++) {
			// Codes copied from the model may be null; submit2Server sends an empty string for
			// null entries.
			codes.put(DIC_FIELDS[i], ids[i]);
			tv_dics[i].setText(values[i]);
		}
		setCoRentSex(m.getCoRentSex());
		et_publish_coRentDesc.setText(m.getCoRentDesc());
		et_publish_contactPerson.setText(m.getContactPerson());
		et_publish_contactPhone.setText(m.getContactPhone());
		et_publish_remark.setText(m.getRemark());
	}

	private void initDefaultHouse() {
		HouseModel h = DefaultHouse.get();
		if (h != null) {
			houseId = h.getHouseId();
			houseDetail = h.getHouseDetail();
			tv_publish_house.setText(houseDetail);
		}
	}

	/** 整租/合租标签，合租时显示合租要求 */
	private void setTab(String type) {
		rentType = type;
		boolean joint = "02".equals(type);
		// The two tabs swap the same pair of colours, and only shared rent shows the co-rent
		// section.
		tv_publish_entire.setTextColor(joint ? 0xFF333333 : 0xFFFF8A00);
		tv_publish_joint.setTextColor(joint ? 0xFFFF8A00 : 0xFF333333);
		ll_publish_coRent.setVisibility(joint ? View.VISIBLE : View.GONE);
	}

	private void setCoRentSex(String sex) {
		// A null sex is stored as an empty string, which displays and is sent as no limit.
		coRentSex = sex == null ? "" : sex;
		int id = R.string.string_text_noLimit;
		if ("01".equals(coRentSex)) {
			id = R.string.string_text_male;
		} else if ("02".equals(coRentSex)) {
			id = R.string.string_text_female;
		}
		tv_publish_coRentSex.setText(WarmhomeUtils.getResourcesString(context, id));
	}

	/** 先取字典选项，再取委托说明 */
	private void requestData() {
		// The dialog stays open across both chained requests; only commissionHandler closes it.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("dataType", WarmhomeContants.HOUSETYPE);
		HttpRequestUtils.postRequest(WarmhomeContants.updateDicList, pMap, new DicListParser(), dicHandler, context);
	}

	Handler dicHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// A non-null map without dicList keeps the previous list and shows no toast; only a
			// null map shows a toast.
			if (rMap != null && rMap.get("dicList") != null) {
				dicList = (ArrayList<DicModel>) rMap.get("dicList");
			} else if (rMap == null) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
			// The commission request is sent whatever the dictionary result, because only
			// commissionHandler closes the dialog.
			HttpRequestUtils.postRequest(WarmhomeContants.getRentCommissionSetting, null, new Common4ContentParser(),
					commissionHandler, context);
		}
	};

	Handler commissionHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			// Without content the label's visibility is left unchanged.
			if (rMap != null && !WarmhomeUtils.isEmpty(rMap.get("content"))) {
				tv_publish_commission.setText(rMap.get("content").toString());
				tv_publish_commission.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publish_entire:
			setTab("01");
			break;
		case R.id.tv_publish_joint:
			setTab("02");
			break;
		case R.id.ll_publish_house:
			startActivityForResult(new Intent(context, MyhouseListActivity.class), REQUEST_HOUSE);
			break;
		case R.id.tv_publish_coRentSex:
			chooseCoRentSex();
			break;
		case R.id.iv_publish_pic1:
			pics.showBigPic(1);
			break;
		case R.id.iv_publish_pic2:
			pics.showBigPic(2);
			break;
		case R.id.iv_publish_pic3:
			pics.showBigPic(3);
			break;
		case R.id.btn_publish_addPic:
			WarmhomeUtils.choosePic(TabActivity.this);
			break;
		case R.id.btn_publish_submit:
			submit();
			break;
		default:
			// The dictionary text views have no case of their own, so they fall through to default
			// and are matched by identity to find their index.
			for (int i = 0; i < tv_dics.length; i++) {
				if (v == tv_dics[i]) {
					chooseDic(i);
				}
			}
			break;
		}
	}

	private void chooseCoRentSex() {
		String[] items = { WarmhomeUtils.getResourcesString(context, R.string.string_text_male),
				WarmhomeUtils.getResourcesString(context, R.string.string_text_female),
				WarmhomeUtils.getResourcesString(context, R.string.string_text_noLimit) };
		final String[] sexes = { "01", "02", "" };
		// which indexes both arrays. Example: picking the third entry stores "".
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setCoRentSex(sexes[which]);
			}
		}).show();
	}

	/** 字典中该参数名下的选项；配套为多选 */
	private void chooseDic(final int index) {
		final String field = DIC_FIELDS[index];
		final ArrayList<DicModel> items = new ArrayList<DicModel>();
		// Options are the entries whose parentCode equals the field name. Example: entries with
		// parentCode "faceDirection" become the orientation choices.
		for (DicModel dic : dicList) {
			if (field.equals(dic.getParentCode())) {
				items.add(dic);
			}
		}
		if (items.size() == 0) {
			return;
		}
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getValue();
		}
		if ("electricIds".equals(field)) {
			final boolean[] checked = new boolean[items.size()];
			// Wrapping both sides in commas matches whole codes only. Example: in ",1,12,", code
			// "1" matches ",1," but code "2" does not match inside "12".
			String old = "," + codes.get(field) + ",";
			for (int i = 0; i < checked.length; i++) {
				checked[i] = old.contains("," + items.get(i).getCode() + ",");
			}
			new AlertDialog.Builder(context)
					.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							// Only the local array changes here; codes is updated on the positive
							// button, and cancel discards the changes.
							checked[which] = isChecked;
						}
					})
					.setPositiveButton(WarmhomeUtils.getResourcesString(context, R.string.string_text_sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Codes and names are rebuilt in dictionary order. Example: if
									// codes 3 and 7 are checked, "3,7" is stored along with the
									// matching names; if none are checked, both become empty
									// strings.
									StringBuilder ids = new StringBuilder(), values = new StringBuilder();
									for (int i = 0; i < checked.length; i++) {
										if (checked[i]) {
											if (ids.length() > 0) {
												ids.append(",");
												values.append(",");
											}
											ids.append(items.get(i).getCode());
											values.append(items.get(i).getValue());
										}
									}
									codes.put(field, ids.toString());
									tv_dics[index].setText(values.toString());
								}
							})
					.setNegativeButton(WarmhomeUtils.getResourcesString(context, R.string.string_text_cancel), null).show();
		} else {
			new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A single choice replaces the code and the text immediately, with no confirm
					// step.
					codes.put(field, items.get(which).getCode());
					tv_dics[index].setText(items.get(which).getValue());
				}
			}).show();
		}
	}

	private static String text(EditText et) {
		// Trimming makes whitespace-only input count as empty in submit, and values are sent
		// without surrounding spaces.
		return et.getText().toString().trim();
	}

	private void submit() {
		EditText[] required = { et_publish_rooms, et_publish_halls, et_publish_toilets, et_publish_area,
				et_publish_rentFee, et_publish_contactPerson, et_publish_contactPhone };
		// A house plus the seven listed fields are required; floors, co-rent, remark and the
		// dictionary choices are optional.
		boolean complete = !WarmhomeUtils.isEmpty(houseId);
		for (EditText et : required) {
			// Once complete is false it stays false, so one toast covers any missing field.
			complete = complete && !WarmhomeUtils.isEmpty(text(et));
		}
		if (!complete) {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_houseLease_infoRemind));
			return;
		}
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), context);
		WarmhomeUtils.setCancelable(false);
		pics.upload(WarmhomeContants.publishHousePicType, this);
	}

	@Override
	public void submit2Server(String fileIds) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		if (roomDetailModel != null) {
			// Only an edit sends rentInfoId; a new listing omits it.
			pMap.put("rentInfoId", roomDetailModel.getRentInfoId());
		}
		pMap.put("houseId", houseId);
		pMap.put("rentType", rentType);
		pMap.put("layoutRooms", text(et_publish_rooms));
		pMap.put("layoutHalls", text(et_publish_halls));
		pMap.put("layoutToilets", text(et_publish_toilets));
		pMap.put("area", text(et_publish_area));
		pMap.put("rentFee", text(et_publish_rentFee));
		pMap.put("floor", text(et_publish_floor));
		pMap.put("totalFloor", text(et_publish_totalFloor));
		for (String field : DIC_FIELDS) {
			pMap.put(field, codes.get(field) == null ? "" : codes.get(field));
		}
		// The co-rent parameters are sent only for shared rent, even if they were filled in before
		// switching to whole rent.
		if ("02".equals(rentType)) {
			pMap.put("coRentSex", coRentSex);
			pMap.put("coRentDesc", text(et_publish_coRentDesc));
		}
		pMap.put("contactPerson", text(et_publish_contactPerson));
		pMap.put("contactPhone", text(et_publish_contactPhone));
		pMap.put("remark", text(et_publish_remark));
		if (fileIds != null) {
			pMap.put("fileIds", fileIds);
		}
		HttpRequestUtils.postRequest(WarmhomeContants.createRentHouseInfo, pMap, new CommonParser(), submitHandler, context);
	}

	Handler submitHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null && rMap.get("createResult") != null) {
				// Only 0 is success; any other code shows createDescript and keeps the form open.
				if ((Integer) rMap.get("createResult") == 0) {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_submitSucceed));
					Intent it = new Intent();
					it.putExtra("houseDetail", houseDetail);
					setResult(WarmhomeContants.UPDATEFBROOMRESULTCODE, it);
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
			// A house result is accepted whenever data is present, whatever the result code.
			if (data != null) {
				houseId = data.getStringExtra("houseId");
				houseDetail = data.getStringExtra("houseDetail");
				tv_publish_house.setText(houseDetail);
			}
		}
	}
}
