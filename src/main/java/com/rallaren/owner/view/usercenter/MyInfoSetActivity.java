/*
 * Shows the user's profile and lets each field be changed. loadFromLocal fills the views from the
 * local database and WarmhomeContants.userInfo. loadFromServer then refreshes them: its reply is
 * written to the database before loadFromLocal runs again. Text fields are edited in
 * MyInfoSubmitActivity and redrawn on return. Sex and birthday are chosen in dialogs whose buttons
 * route back to onClick, and each choice posts one field. A picked or captured photo is uploaded
 * and then triggers a full server reload.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.db.services.impl.UserServicesImpl;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.CircularImageView;
import com.rallaren.owner.common.module.myview.TimeChooseView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.UserModel;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.PersonalInfoParser;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息设置页面
 */
public class MyInfoSetActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	// 个人信息相关字段
	private CircularImageView iv_myphoto;
	private TextView tv_nickname, tv_phone, tv_username, tv_email, tv_sex,
			tv_favorite, tv_birthday, tv_mysignature;
	private RelativeLayout rl_myphoto;
	private UserServicesImpl userServices;
	/**
	 * Holds the one local path passed to postFile2Server; it is cleared before each add, so a new
	 * upload never resends an older picture.
	 */
	ArrayList<String> bigPicPaths;
	Dialog sexDialog;
	Dialog birthdayDialog;
	/**
	 * Path of the picked or captured picture, replaced by the path savPic2Local returns before
	 * preview and upload.
	 */
	private String localBigPicPath;
	/**
	 * Decides which radio button chooseSex checks: 1 (set only for sex "02") checks the female
	 * one, any other value the male one.
	 */
	private int sexChooice;
	/**
	 * Sex code as both loadFromLocal and the dialog cases use it: "01" male, "02" female.
	 */
	private String sex;
	/**
	 * pv_year, pv_day and pv_time report year, month and day-of-month respectively; see
	 * showTimeDialog.
	 */
	TimeChooseView pv_year;
	TimeChooseView pv_day;
	TimeChooseView pv_time;
	Button bt_sure;
	Button bt_cancel;
	/**
	 * Labelled picker values, each a number followed by its unit string, which bt_sure joins into
	 * the birthday.
	 */
	String year;
	String dayOfMonth;
	String month;
	List<String> yearData;
	List<String> monthData;
	List<String> dayOfMonthData;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_myinfoset);
		super.onCreate(arg0);
		// A restored instance skips building the page and calls startMain instead. Local data
		// fills the views at once, and the server reply later overwrites them.
		if (null == arg0) {
			context = this;
			initView();
			loadFromLocal();
			loadFromServer();
		} else {
			startMain();
		}
	};

	/** 初始化 */
	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);
		userServices = new UserServicesImpl();
		title.setText(WarmhomeUtils.getResourcesString(context,
				R.string.string_myInfo_name));
		iv_myphoto = (CircularImageView) findViewById(R.id.iv_myphoto);
		rl_myphoto = (RelativeLayout) findViewById(R.id.rl_myphoto);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_favorite = (TextView) findViewById(R.id.tv_favorite);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_mysignature = (TextView) findViewById(R.id.tv_mysignature);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// Every clickable row shares this activity's onClick, which dispatches by view id.
		rl_myphoto.setOnClickListener(this);
		tv_nickname.setOnClickListener(this);
		tv_username.setOnClickListener(this);
		tv_email.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_favorite.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_mysignature.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
	}

	/**
	 * The text-field cases break to the intent launch below the switch; every other case returns
	 * first. Dialog buttons also land here, because chooseSex and showTimeDialog register this
	 * activity as their listener.
	 */
	public void onClick(View v) {
		Intent it = new Intent(context, MyInfoSubmitActivity.class);
		String type;
		String title;
		String content;
		switch (v.getId()) {
		case R.id.rl_myphoto:// 照片

			WarmhomeUtils.choosePic(this);
			return;
		case R.id.tv_nickname:// 昵称
			// MyInfoSubmitActivity posts type as the server field name and uses it as the local
			// update key, so changing it changes which field is saved.
			type = "nickName";
			title = WarmhomeUtils.getResourcesString(context,
					R.string.myInfo_text_nickName);
			content = WarmhomeContants.userInfo.getNickName();
			break;
		case R.id.tv_username:// 姓名
			type = "name";
			title = WarmhomeUtils.getResourcesString(context,
					R.string.myInfo_text_name);
			content = WarmhomeContants.userInfo.getUserName();
			break;
		case R.id.tv_email:// 邮箱
			type = "email";
			title = WarmhomeUtils.getResourcesString(context,
					R.string.myInfo_text_email);
			content = WarmhomeContants.userInfo.getEmail();
			break;
		case R.id.tv_sex:// 性别
			chooseSex();
			return;
		case R.id.tv_favorite:// 爱好
			type = "favorite";
			title = WarmhomeUtils.getResourcesString(context,
					R.string.myInfo_text_hobby);

			content = WarmhomeContants.userInfo.getFavorite();
			break;
		case R.id.tv_birthday:// 生日
			showTimeDialog();
			return;
		case R.id.tv_mysignature:// 签名
			type = "personalMark";
			title = WarmhomeUtils.getResourcesString(context,
					R.string.myInfo_text_autograph);
			content = WarmhomeContants.userInfo.getPersonalMark();
			break;
		// tv_sex changes before the server answers, and submitHandler reads the reply without
		// touching the label.
		case R.id.rg_boy:// 男
			sex = "01";
			tv_sex.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_male));
			submitToServer("sex", sex);
			sexDialog.dismiss();
			return;
		case R.id.rg_girl:// 女
			sex = "02";
			tv_sex.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_female));
			submitToServer("sex", sex);
			sexDialog.dismiss();
			return;
		case R.id.bt_sure:
			// The pickers report labelled strings, so year + month + dayOfMonth reads like
			// "1981<year>7<month>16<day>". The year and month labels become "-" and the day label
			// is dropped, giving "1981-7-16".
			String birthDay = (year + month + dayOfMonth).replace(
					WarmhomeUtils.getResourcesString(context,
							R.string.string_text_year), "-").replace(
					WarmhomeUtils.getResourcesString(context,
							R.string.string_text_month), "-").replace(
					WarmhomeUtils.getResourcesString(context,
							R.string.string_text_day), "");
			tv_birthday.setText(birthDay);
			birthdayDialog.cancel();
			submitToServer("birthday", birthDay);
			return;
		case R.id.bt_cancel:
			birthdayDialog.cancel();

			return;
		case R.id.tv_phone:// 手机号码
			WarmhomeUtils.startActivity(
					(Activity) context, ChangeMobileNoActivity.class, false,
					null);
			return;
		default:
			return;
		}

		// MyInfoSubmitActivity reads these three extras: type as the field key, title for its
		// title bar, content to prefill the editor.
		it.putExtra("type", type);
		it.putExtra("title", title);
		it.putExtra("content", content);
		startActivityForResult(it, WarmhomeContants.myInfoSetRequestCode);
	}

	/**
	 * 网络请求
	 */
	private void loadFromServer() {
		// The loading dialog stays up until personalInfoHandler cancels it.
		WarmhomeUtils.showDialog(
				WarmhomeUtils.getResourcesString(context,
						R.string.string_text_loading), context);
		HttpRequestUtils.postRequest(WarmhomeContants.personalInfo, null,
				new PersonalInfoParser(), personalInfoHandler, context);
	}

	/**
	 * Receives the profile parsed by PersonalInfoParser. On a non-null map the "data" UserModel is
	 * written to the local database first, so loadFromLocal then redraws from the new record. On
	 * null only the dialog closes and the views keep their values.
	 */
	Handler personalInfoHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			WarmhomeUtils.cancelDialog();
			if (null != map) {
				UserModel userModel = (UserModel) map.get("data");
				userServices.updateUserinfo(context, "warmhome_01.db", null, 3,
						userModel);
				loadFromLocal();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File pic;
		// Request 2 and the field-edit request both just redraw from the local database, where
		// MyInfoSubmitActivity has already saved a successful edit.
		if (requestCode == 2 || requestCode == WarmhomeContants.myInfoSetRequestCode) {
			loadFromLocal();
		} else if (requestCode == WarmhomeContants.PHOTOSREQUESTCODE)// --------- 图库
		{// 发送本地图片
			try {
				// Null data means no picture came back, and nothing is done.
				if (data != null) {
					Uri uri = data.getData();

					// When the decoded path has a colon, the text after the first colon is looked
					// up as a MediaStore image _ID, e.g. "42" from ".../image:42".
					String fs = URLDecoder.decode(uri.getEncodedPath(), "utf-8");
					if (fs.contains(":")) {
						fs = fs.split(":")[1];
						localBigPicPath = WarmhomeUtils.getDataColumn(context,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media._ID + "=?",
								new String[] { fs });
					} else {
						// Otherwise the DATA column is queried from the URI; if no cursor comes
						// back, the URI's own path is used as the file path.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);

						if (cursor != null) {
							int colunm_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							localBigPicPath = cursor.getString(colunm_index);

							// Only names ending in jpg or png pass, and the check is
							// case-sensitive, so ".JPG" is rejected.
							if (!(localBigPicPath.endsWith("jpg") || localBigPicPath
									.endsWith("png"))) {
								WarmhomeUtils.toast(context, WarmhomeUtils
										.getResourcesString(context,
												R.string.string_text_fileFontError));
								return;
							}
							pic = new File(localBigPicPath);
							// Integer division rounds down: a 10.9 MB file gives 10 and passes,
							// while an 11 MB file gives 11 and is rejected.
							if (pic.length() / 1024 / 1024 > 10) {
								// 大于10M
								WarmhomeUtils
										.toast(context, WarmhomeUtils
												.getResourcesString(
														context,
														R.string.string_text_pictureSizeRemind));
								return;
							}
						} else {
							localBigPicPath = uri.getPath();

							if (!(localBigPicPath.endsWith("jpg") || localBigPicPath
									.endsWith("png"))) {
								WarmhomeUtils.toast(context, WarmhomeUtils
										.getResourcesString(context,
												R.string.string_text_fileFontError));
								return;
							}
							pic = new File(localBigPicPath);
							if (pic.length() / 1024 / 1024 > 10) {
								// 大于10M
								WarmhomeUtils
										.toast(context, WarmhomeUtils
												.getResourcesString(
														context,
														R.string.string_text_pictureSizeRemind));
								return;
							}
						}
					}

					// From here the path returned by savPic2Local replaces the picked one, so the
					// preview and the upload both use that file.
					localBigPicPath = FileUploadUtils.savPic2Local(
							localBigPicPath, null, 100, "Upload", "temp");
					Picasso.with(context)
							.load(new File(localBigPicPath))
							.resize(WarmhomeUtils.dip2px(context, 40),
									WarmhomeUtils.dip2px(context, 40))
							.error(R.drawable.icon_me_photo)
							.into(iv_myphoto);
					// Only one path is kept, so each upload sends just this picture.
					if (null == bigPicPaths) {
						bigPicPaths = new ArrayList<String>();
					} else {
						bigPicPaths.clear();
					}
					bigPicPaths.add(localBigPicPath);
					// The preview set above stays until a later loadFromLocal draws the stored
					// picture URL.
					picSubmit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == WarmhomeContants.CAMERAREQUESTCODE) {// 拍照
			// myCaptureFile is cleared in finally whether saving works or not; if saving throws,
			// nothing is shown or uploaded.
			try {
				localBigPicPath = FileUploadUtils.savPic2Local(
						WarmhomeUtils.myCaptureFile.getPath(), null, 200,
						"Upload", "temp");
			} catch (Exception e) {
				return;
			} finally {
				WarmhomeUtils.myCaptureFile = null;
			}
			Picasso.with(context)
					.load(new File(localBigPicPath))
					.resize(WarmhomeUtils.dip2px(context, 40),
							WarmhomeUtils.dip2px(context, 40))
					.error(R.drawable.icon_me_photo)
					.into(iv_myphoto);
			if (null == bigPicPaths) {
				bigPicPaths = new ArrayList<String>();
			}
			bigPicPaths.clear();
			bigPicPaths.add(localBigPicPath);
			picSubmit();
		}
	}

	/** 本地加载 */
	private void loadFromLocal() {
		// Reads the stored record for the current login name; the views below are then filled from
		// WarmhomeContants.userInfo.
		userServices.loadUserinfo(this, "warmhome_01.db", null, 3,
				WarmhomeContants.userInfo.getLoginName());
		try {
			// An empty picture path (no avatar yet) loads nothing, as MeFragment checks.
			String picPath = WarmhomeContants.userInfo.getEmSmallPicUrl();
			if (!WarmhomeUtils.isEmpty(picPath)) {
				// The stored URL is URL-decoded before loading. A decode failure is only logged,
				// and the other fields still fill.
				Picasso.with(context)
						.load(URLDecoder.decode(picPath, "utf-8"))
						.resize(WarmhomeUtils.dip2px(context, 40),
								WarmhomeUtils.dip2px(context, 40))
						.error(R.drawable.icon_me_photo)
						.into(iv_myphoto);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tv_nickname.setText(WarmhomeContants.userInfo.getNickName());
		tv_phone.setText(WarmhomeContants.userInfo.getMobileNo());
		tv_username.setText(WarmhomeContants.userInfo.getUserName());
		tv_email.setText(WarmhomeContants.userInfo.getEmail());
		sex = WarmhomeContants.userInfo.getSex();
		// Null or empty shows "unknown" but sets sexChooice to 0, so the dialog preselects male. A
		// value other than "01" or "02" leaves both the label and sexChooice as they were.
		if (sex == null || "".equals(sex)) {
			tv_sex.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_unknown));
			sexChooice = 0;
		} else if ("01".equals(sex)) {
			tv_sex.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_male));
			sexChooice = 0;
		} else if ("02".equals(sex)) {
			tv_sex.setText(WarmhomeUtils.getResourcesString(context,
					R.string.string_text_female));

			sexChooice = 1;
		}
		tv_favorite.setText(WarmhomeContants.userInfo.getFavorite());
		long birthday = WarmhomeContants.userInfo.getBirthday();
		// A birthday of 0 shows an empty field; any other value is formatted by long2birthday.
		if (birthday == 0) {
			tv_birthday.setText("");
		} else {
			tv_birthday.setText(WarmhomeUtils.long2birthday(birthday));
		}

		tv_mysignature.setText(WarmhomeContants.userInfo.getPersonalMark());
	}

	/** 选择性别 */
	public void chooseSex() {
		// A new dialog is built on every call. Its radio buttons call onClick, whose rg_boy and
		// rg_girl cases submit the choice and dismiss it through the sexDialog field.
		sexDialog = new Dialog(this, R.style.MyDialog);
		sexDialog.setContentView(R.layout.layout_dialog_choosesex);
		RadioButton rg_boy = (RadioButton) sexDialog.findViewById(R.id.rg_boy);
		RadioButton rg_girl = (RadioButton) sexDialog
				.findViewById(R.id.rg_girl);
		rg_boy.setOnClickListener(this);
		rg_girl.setOnClickListener(this);
		if (sexChooice != 1) {
			rg_boy.setChecked(true);
		} else {
			rg_girl.setChecked(true);
		}
		WarmhomeUtils.setDialogWidthAndHeight(sexDialog, context);
		sexDialog.show();
	}

	/**
	 * 网络交通
	 */
	private void picSubmit() {
		// The dialog cannot be cancelled. rsHandler closes it on failure; on success the dialog
		// opened by loadFromServer is closed by personalInfoHandler.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
				R.string.string_text_pictureUploadding), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postFile2Server(
				WarmhomeContants.url_uploadPicture_property, bigPicPaths,
				WarmhomeContants.myInfoSetPicType, new CommonParser(), rsHandler);
	}

	@SuppressWarnings("unchecked")
	Handler rsHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null or empty list of file ids counts as a failed upload. On success the profile
			// is fetched again, so the new picture URL reaches the database and then the avatar.
			ArrayList<String> fileidList = (ArrayList<String>) msg.obj;
			if (null != fileidList && fileidList.size() > 0) {
				loadFromServer();
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
						context, R.string.string_text_uploadFail));
				WarmhomeUtils.cancelDialog();
			}
		}
	};

	/**
	 * 
	 * @param submitToServerType
	 *            提交字段，如性别 sex、生日 birthday
	 * @param submitToServerContent
	 *            提交内容
	 */
	void submitToServer(String submitToServerType, String submitToServerContent) {
		// Posts one field only, keyed by its server field name, e.g. {"birthday": "1981-7-16"}.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put(submitToServerType, submitToServerContent);
		HttpRequestUtils.postRequest(WarmhomeContants.savePersonalInfo, pMap,
				new CommonParser(), submitHandler, context);
	}

	/**
	 * Reads the reply without changing the page; the new value was already shown when it was
	 * submitted.
	 */
	private Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			if (null != rMap) {
				@SuppressWarnings("unused")
				Integer updateResult = (Integer) rMap.get("updateResult");
			}
		}
	};

	/**
	 * 时间
	 */
	private void showTimeDialog() {
		// Builds a fresh dialog on each call, so picker state never carries over between openings.
		birthdayDialog = new Dialog(this, R.style.MyDialog);
		birthdayDialog.setContentView(R.layout.layout_dialog_choosetime);
		pv_year = (TimeChooseView) birthdayDialog.findViewById(R.id.pv_year);
		pv_time = (TimeChooseView) birthdayDialog.findViewById(R.id.pv_time);
		pv_day = (TimeChooseView) birthdayDialog.findViewById(R.id.pv_day);
		ImageView iv_line2 = (ImageView) birthdayDialog
				.findViewById(R.id.iv_line2);
		iv_line2.setBackgroundColor(getResources().getColor(R.color.juhuangse2));
		pv_year.setOnSelectListener(new TimeChooseView.onSelectListener() {
			public void onSelect(String text) {
				year = text;
			}
		});
		// pv_day is the month picker and pv_time the day picker, matching the lists set on them
		// below.
		pv_day.setOnSelectListener(new TimeChooseView.onSelectListener() {
			public void onSelect(String text) {
				month = text;
			}
		});
		pv_time.setOnSelectListener(new TimeChooseView.onSelectListener() {
			public void onSelect(String text) {
				dayOfMonth = text;
			}
		});
		bt_sure = (Button) birthdayDialog.findViewById(R.id.bt_sure);
		bt_cancel = (Button) birthdayDialog.findViewById(R.id.bt_cancel);
		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		yearData = new ArrayList<String>();
		monthData = new ArrayList<String>();
		dayOfMonthData = new ArrayList<String>();
		// Years run from 1940 to the current year. The initial year is the midpoint plus one: with
		// a current year of 2020, (2020 + 1940) / 2 + 1 = 1981.
		int yearMax = Calendar.getInstance().get(Calendar.YEAR);
		year = String
				.valueOf((yearMax + 1940) / 2 + 1)
				+ WarmhomeUtils.getResourcesString(context,
						R.string.string_text_year);
		for (int i = 1940; i < yearMax + 1; i++) {
			yearData.add(i
					+ WarmhomeUtils.getResourcesString(context,
							R.string.string_text_year));
		}

		// The initial month is 7 and the initial day 16; only the pickers' onSelect callbacks
		// replace these values.
		month = String.valueOf(7)
				+ WarmhomeUtils.getResourcesString(context,
						R.string.string_text_month);
		for (int i = 1; i < 13; i++) {
			monthData.add(i
					+ WarmhomeUtils.getResourcesString(context,
							R.string.string_text_month));
		}

		dayOfMonth = String.valueOf(16)
				+ WarmhomeUtils.getResourcesString(context,
						R.string.string_text_day);
		// Days 1 to 31 are offered for every month.
		for (int i = 1; i < 32; i++) {
			dayOfMonthData.add(i
					+ WarmhomeUtils.getResourcesString(context,
							R.string.string_text_day));
		}

		pv_year.setData(yearData);
		pv_day.setData(monthData);
		pv_time.setData(dayOfMonthData);
		WarmhomeUtils.setDialogWidthAndHeight(birthdayDialog, context);
		birthdayDialog.show();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
