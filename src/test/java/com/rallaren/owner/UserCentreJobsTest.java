/*
 * Exercises the user centre reached from the main screen's me tab, under Robolectric against the
 * server held by the Backend rule. It covers the profile and order counts, profile edits and
 * avatar, changing the mobile number and password, house verification, the house list and default
 * house, family members, and switching communities. Each test logs in through the static login
 * helper and then drives screens by tapping views. It reads the intent a screen started, opens it
 * with Backend.launch or Backend.next, and hands results back with receiveResult. Assertions
 * compare the texts on screen with records read from backend.server, and some steps edit those
 * records to set up the next case. Server replies arrive asynchronously, so checks that depend on
 * them go through Backend.waitFor.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.view.main.IndexActivity;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.usercenter.ChooseAreaActivity;
import com.rallaren.owner.view.usercenter.CompleteFindFloorAndRoom;
import com.rallaren.owner.view.usercenter.CompleteUserInfoActivity;
import com.rallaren.owner.view.usercenter.MyInfoSetActivity;
import com.rallaren.owner.view.usercenter.MyUserInHouserCheckActivity;
import com.rallaren.owner.view.usercenter.MyUsersInHouseAddActivity;
import com.rallaren.owner.view.usercenter.MyhouseListActivity4All;
import com.rallaren.owner.view.usercenter.MyhouseListActivity;
import com.rallaren.owner.view.usercenter.RegisterFindAreaActivity;
import com.rallaren.owner.view.usercenter.SystemSetActivity;
import com.rallaren.owner.view.wuye.visitor.VisitorManagerActivity;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user centre from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
	@Rule
	public Backend backend = new Backend();

	/** Logs in as the login screen does (it also marks the app started). */
	private static void login(String user, String password) {
		// The assertion fails the test at once if the server refuses the login, before any screen
		// opens.
		assertTrue(Backend.login(user, password));
		WarmhomeContants.APPSTART = 1;
	}

	/** The main screen showing the "me" tab. */
	private static MainActivity meTab() {
		// The test waits for the bottom bar before tapping the me tab, then waits for
		// gv_me_gridview3, which exists only once that tab's view is in place.
		MainActivity main = Backend.launch(MainActivity.class, null);
		Backend.waitFor(() -> main.findViewById(R.id.ly_bottom).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.llmain_geren).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.gv_me_gridview3) != null);
		return main;
	}

	/** Taps a cell of a grid or list as the user does. */
	private static void tap(AdapterView<?> list, int position) {
		// getChildAt takes an index among laid-out children, so the adapter position is shifted by
		// the first visible position. For example, position 5 with first visible 3 taps child 2.
		// The id passed is always 0, and only laid-out cells can be tapped this way.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/** Taps a cell of one of the "me" grids and opens the screen it starts (null when none). */
	private static Activity meCell(MainActivity main, int grid, int position) {
		tap((AdapterView<?>) main.findViewById(grid), position);
		// peek leaves the intent queued for Backend.next. A tap that only shows a dialog or a
		// toast returns null.
		return shadowOf(main).peekNextStartedActivity() == null ? null : Backend.next(main);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String toastAfter(Runnable action) {
		// The toast record is reset first so an older toast cannot end the wait. The returned text
		// is the first toast the action produces, or a later one if several arrive.
		ShadowToast.reset();
		action.run();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The count badge of each order-status cell ("" when hidden). */
	private static String orderCounts(MainActivity main) {
		// Only laid-out cells are read. Each adds its badge text, or nothing when the badge is not
		// visible, followed by a comma. Five cells with a 1 on the third and fourth give ,,1,1,.
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_me_gridview1);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView count = (TextView) grid.getChildAt(i).findViewById(R.id.tv_me_item_count);
			out.append(count.getVisibility() == View.VISIBLE ? count.getText() : "").append(',');
		}
		return out.toString();
	}

	@Test
	public void meTabShowsProfileOrderCountsMenusAndStopsVisitors() {
		login(Backend.OWNER, Backend.OWNER_PASSWORD);
		MainActivity main = meTab();
		Backend.waitFor(() -> text(main, R.id.tv_userPhone).equals(Backend.OWNER));
		assertEquals(View.GONE, main.findViewById(R.id.btn_me_login).getVisibility());
		Backend.waitFor(() -> orderCounts(main).equals(",,1,1,"));// 8002 delivered, 8001 to comment
		assertEquals("我的积分\n我的优惠券\n我的拼好货\n\n", Backend.texts(main.findViewById(R.id.gv_me_gridview2)));
		assertTrue(Backend.texts(main.findViewById(R.id.gv_me_gridview3)).startsWith("用户认证\n亲情账户\n社区切换\n邀请好友\n意见反馈\n通知消息\n系统设置\n"));
		// Tapping the head area starts MyInfoSetActivity, which is checked by its class name.
		main.findViewById(R.id.rl_me_headLayout).performClick();
		assertEquals(MyInfoSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a visitor of 阳光花园
		LoginActivity loginScreen = Backend.launch(LoginActivity.class, null);
		// The listener stores its answer in the reference, which stays null until back is called.
		// The wait therefore ends on either outcome, and the assertion checks which one it was.
		AtomicReference<Boolean> in = new AtomicReference<>();
		WarmhomeUtils.Login4Visitor("1001", loginScreen, new AutoLoginReturnListener() {
			@Override
			public void back(boolean ok) {
				in.set(ok);
			}
		});
		Backend.waitFor(() -> in.get() != null);
		assertTrue(in.get());
		MainActivity visitor = meTab();
		assertEquals(View.VISIBLE, visitor.findViewById(R.id.btn_me_login).getVisibility());
		assertNull(meCell(visitor, R.id.gv_me_gridview2, 0)); // points
		// The refused tap shows the visitor dialog instead of starting a screen.
		Dialog stop = ShadowDialog.getLatestDialog();
		assertEquals(visitor.getString(R.string.checkType_title_Visitor), ((TextView) stop.findViewById(R.id.tv_content)).getText().toString());
		stop.findViewById(R.id.bt_cancel).performClick();
		// The second cell of the third grid answers a visitor with a toast and starts nothing.
		assertEquals(visitor.getString(R.string.string_me_openLimitHouseHost), toastAfter(() -> meCell(visitor, R.id.gv_me_gridview3, 1)));
		assertNull(shadowOf(visitor).peekNextStartedActivity());
	}

	/** An image file as the gallery or the camera leaves it. */
	private static File picture(File file) throws Exception {
		// Missing parent folders are created, then a 120×120 single-colour PNG is written, so the
		// app gets an image file it can decode.
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Drags a birthday picker column by some items (positive: later ones). */
	private static void drag(View picker, int items) {
		// One item is taken as a fifth of the column's height, and the drag starts at the column's
		// middle. Moving the finger up by items × step scrolls toward later items. For example, a
		// 500-pixel column with items 2 moves from y 250 to y 50.
		float step = picker.getHeight() / 5f, y = picker.getHeight() / 2f;
		// The three events share the down time t and are spaced 50 ms apart, ending with the
		// finger lifted where the move stopped.
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - items * step, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - items * step, 0));
	}

	/** Picks "take photo" (0) or "choose photo" (1) in the avatar dialog, returns the request. */
	private static Intent avatarSource(MyInfoSetActivity info, int which) {
		info.findViewById(R.id.rl_myphoto).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// The list dialog item is clicked by index, with no view. get, not peek, removes the
		// returned intent from the queue.
		choose.getListView().performItemClick(null, which, which);
		return shadowOf(info).getNextStartedActivity();
	}

	@Test
	public void myInfoFieldsSexBirthdayAndAvatarAreSavedAndShown() throws Exception {
		login(Backend.OWNER, Backend.OWNER_PASSWORD);
		MainActivity main = meTab();
		main.findViewById(R.id.rl_me_headLayout).performClick();
		MyInfoSetActivity info = (MyInfoSetActivity) Backend.next(main);
		Backend.waitFor(() -> text(info, R.id.tv_nickname).equals("老张"));
		assertNotNull(((ImageView) info.findViewById(R.id.iv_myphoto)).getDrawable()); // no avatar yet
		// me is the server's user record, so later reads of it see the values the app has saved.
		JsonObject me = backend.server.find("users", "loginName", Backend.OWNER);
		// Each entry holds the label view id, the new value, and the server field that should
		// receive it.
		Object[][] fields = { { R.id.tv_nickname, "张大哥", "nickName" }, { R.id.tv_username, "张伟民", "userName" },
				{ R.id.tv_email, "zwm@example.com", "email" }, { R.id.tv_favorite, "下棋", "favorite" },
				{ R.id.tv_mysignature, "知足常乐", "personalMark" } };
		// For each field, tapping it starts an edit screen whose class is read from the intent.
		// The value is typed and submitted, and the edit screen's result is handed back, so both
		// the label and the server field can be compared.
		for (Object[] f : fields) {
			info.findViewById((Integer) f[0]).performClick();
			Intent edit = shadowOf(info).getNextStartedActivity();
			Activity submit = Backend.launch(Class.forName(edit.getComponent().getClassName()).asSubclass(Activity.class), edit);
			type(submit, R.id.content, (String) f[1]);
			submit.findViewById(R.id.btn_titleBar_right).performClick();
			// Waits until the save reply has closed the edit screen, so the result code and intent
			// are final.
			Backend.waitFor(submit::isFinishing);
			shadowOf(info).receiveResult(edit, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
			assertEquals(f[1], text(info, (Integer) f[0]));
			assertEquals(f[1], me.get((String) f[2]).getAsString());
		}

		info.findViewById(R.id.tv_sex).performClick();
		// The label changes at once when the radio button is picked, but the server's code 02
		// arrives later, hence the wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.rg_girl).performClick();
		assertEquals("女", text(info, R.id.tv_sex));
		Backend.waitFor(() -> me.get("sex").getAsString().equals("02"));

		info.findViewById(R.id.tv_birthday).performClick();
		ShadowLooper.idleMainLooper(); // lays the picker out
		Dialog picker = ShadowDialog.getLatestDialog();
		// years counts from 1939 to the current year. The year drag is 1980 − 1940 − years/2
		// items, measured from the middle of that range; for example, years 80 gives a drag of 0.
		int years = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1939;
		drag(picker.findViewById(R.id.pv_year), 1980 - 1940 - years / 2); // 1980年
		drag(picker.findViewById(R.id.pv_day), -2); // 7月 -> 5月
		drag(picker.findViewById(R.id.pv_time), 4); // 16日 -> 20日
		picker.findViewById(R.id.bt_sure).performClick();
		// The label shows no leading zeros (1980-5-20), while long2birthday applied to the saved
		// value gives 1980-05-20.
		assertEquals("1980-5-20", text(info, R.id.tv_birthday));
		Backend.waitFor(() -> WarmhomeUtils.long2birthday(me.get("birthday").getAsLong()).equals("1980-05-20"));

		// the avatar from the gallery, then from the camera
		Intent pick = avatarSource(info, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File chosen = picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/me.png"));
		Uri media = Uri.fromFile(chosen);
		// The gallery result carries the image file's Uri as its data, as a picker would return
		// it.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
		// The upload and the profile refresh are both required: the server holds a non-empty
		// small-picture URL and the app's user info ends with it.
		Backend.waitFor(() -> !me.get("emSmallPicUrl").getAsString().isEmpty()
				&& WarmhomeContants.userInfo.getEmSmallPicUrl().endsWith(me.get("emSmallPicUrl").getAsString()));
		String first = me.get("emSmallPicUrl").getAsString();

		// The provider is registered under the media store authority before the camera request, so
		// media store calls made while handling the camera result reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Intent camera = avatarSource(info, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result comes back with no data intent, so the image is written to
		// WarmhomeUtils.myCaptureFile, the file that code provides for the capture.
		picture(WarmhomeUtils.myCaptureFile);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Backend.waitFor(() -> !me.get("emSmallPicUrl").getAsString().equals(first)
				&& WarmhomeContants.userInfo.getEmSmallPicUrl().endsWith(me.get("emSmallPicUrl").getAsString()));
		// Two uploads of file type 1004 are expected, one from each avatar source.
		assertEquals(2, backend.server.where("uploads", "fileType", "1004").size());
	}

	@Test
	public void changeMobileNumberWithSmsCodeThenPassword() {
		login(Backend.OWNER, Backend.OWNER_PASSWORD);
		MainActivity main = meTab();
		main.findViewById(R.id.rl_me_headLayout).performClick();
		Activity info = Backend.next(main);
		info.findViewById(R.id.tv_phone).performClick();
		Activity change = Backend.next(info);
		assertEquals(Backend.OWNER, text(change, R.id.ed_oldmobileno));
		type(change, R.id.ed_newmobileno, "13800000002"); // someone's number
		assertEquals(change.getString(R.string.string_setting_failGetCheckCode),
				toastAfter(() -> change.findViewById(R.id.bt_getvericode).performClick()));
		String mobile = "13800000009";
		type(change, R.id.ed_newmobileno, mobile);
		change.findViewById(R.id.bt_getvericode).performClick();
		// lastSms gives the code the server last sent to that number. The wait ends once one
		// exists.
		Backend.waitFor(() -> backend.server.lastSms(mobile) != null);
		String code = backend.server.lastSms(mobile);
		// Every occurrence of the first digit is replaced with 9, or with 8 when it is already 9,
		// so the code always differs. For example, 4821 becomes 9821.
		type(change, R.id.ed_vericode, code.replace(code.charAt(0), code.charAt(0) == '9' ? '8' : '9'));
		assertEquals(change.getString(R.string.string_setting_updateFail),
				toastAfter(() -> change.findViewById(R.id.btn_titleBar_right).performClick()));
		type(change, R.id.ed_vericode, code);
		assertEquals(change.getString(R.string.string_setting_updateSucceed),
				toastAfter(() -> change.findViewById(R.id.btn_titleBar_right).performClick()));
		// Success returns to IndexActivity, closes the info screen and sets logined in
		// userlogininfo to 0. The default of 1 makes the check fail if the key was never written.
		assertEquals(IndexActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertEquals(0, change.getSharedPreferences("userlogininfo", 0).getInt("logined", 1));

		LoginActivity again = Backend.launch(LoginActivity.class, null);
		type(again, R.id.login_username, Backend.OWNER);
		type(again, R.id.login_passwd, Backend.OWNER_PASSWORD);
		// The server now treats the old number as unknown, and the new number logs in with the
		// unchanged password.
		assertEquals("用户不存在", toastAfter(() -> again.findViewById(R.id.bt_login).performClick()));
		type(again, R.id.login_username, mobile);
		again.findViewById(R.id.bt_login).performClick();
		Backend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(mobile, WarmhomeContants.userInfo.getLoginName());

		// the password, from the settings
		Activity settings = Backend.launch(SystemSetActivity.class, null);
		settings.findViewById(R.id.rl_changepasswd).performClick();
		Activity passwd = Backend.next(settings);
		type(passwd, R.id.ed_oldpasswd, "654321");
		type(passwd, R.id.ed_newpasswd1, "abc123");
		type(passwd, R.id.ed_newpasswd2, "abc123");
		// A wrong old password gives the update-fail toast and the screen stays open. With the
		// right one the change succeeds and the screen finishes.
		assertEquals(passwd.getString(R.string.string_setting_updateFail),
				toastAfter(() -> passwd.findViewById(R.id.bt_submit).performClick()));
		type(passwd, R.id.ed_oldpasswd, Backend.OWNER_PASSWORD);
		assertEquals(passwd.getString(R.string.string_setting_updateSucceed),
				toastAfter(() -> passwd.findViewById(R.id.bt_submit).performClick()));
		assertTrue(passwd.isFinishing());
		// Backend.login is run inside toastAfter so that the server's reply to the old password is
		// read from the toast.
		assertEquals("密码错误", toastAfter(() -> Backend.login(mobile, Backend.OWNER_PASSWORD)));
		assertTrue(Backend.login(mobile, "abc123"));
	}

	/** Waits for a cell showing the name (afr_name) in a picker grid and taps it. */
	private static void pickCell(AdapterView<?> grid, String name) {
		Backend.waitFor(() -> cell(grid, name) >= 0);
		tap(grid, cell(grid, name));
	}

	private static int cell(AdapterView<?> grid, String name) {
		// Returns the adapter position by adding the first visible position to the child index,
		// which is what tap expects. It returns -1 while no laid-out cell shows the name.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.afr_name)).getText().toString().equals(name)) {
				return i + grid.getFirstVisiblePosition();
			}
		}
		return -1;
	}

	/** Picks building and room on the picker the verification screen opens, filtering both lists. */
	private static void pickRoom(Activity complete, String building, String room) {
		// The picker lists buildings first, and typing the building's first character narrows the
		// three buildings to one. After the building is tapped, the title switches to the room
		// search and the room's last two characters filter the rooms; for 1-102 the filter is 02.
		// The verification screen then shows the room without its dash, so 1-102 becomes 1102.
		complete.findViewById(R.id.bt_room).performClick();
		Intent request = shadowOf(complete).getNextStartedActivity();
		Activity picker = Backend.launch(CompleteFindFloorAndRoom.class, request);
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.complete_afr_gridView);
		Backend.waitFor(() -> grid.getCount() == 3); // 1幢 2幢 3幢
		type(picker, R.id.complete_afrname, building.substring(0, 1));
		Backend.waitFor(() -> grid.getCount() == 1);
		pickCell(grid, building);
		Backend.waitFor(() -> text(picker, R.id.title).equals(picker.getString(R.string.room_search)));
		type(picker, R.id.complete_afrname, room.substring(room.length() - 2));
		pickCell(grid, room);
		assertTrue(picker.isFinishing());
		shadowOf(complete).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(room.replace("-", ""), text(complete, R.id.bt_room));
	}

	/** The house verification screen, its ways loaded. */
	private static Activity verification() {
		Activity complete = Backend.launch(CompleteUserInfoActivity.class, null);
		// The invite-code button showing its label marks the verification ways as loaded.
		Backend.waitFor(() -> text(complete, R.id.bt_next3).equals("邀请码认证"));
		return complete;
	}

	private String checkStatus(String login, String houseId) {
		// Returns checkType/certificateStatus of the first check on the house for that login, for
		// example 02/01, or null if there is none.
		for (com.google.gson.JsonElement e : backend.server.where("checks", "houseId", houseId)) {
			if (e.getAsJsonObject().get("loginName").getAsString().equals(login)) {
				return e.getAsJsonObject().get("checkType").getAsString() + "/" + e.getAsJsonObject().get("certificateStatus").getAsString();
			}
		}
		return null;
	}

	@Test
	public void houseVerificationByPhoneByRequestAndByInviteCode() {
		String user = "13800000002";
		login(user, "123456");
		// by phone: family of 1-102, the owner's registered number checked
		Activity phone = verification();
		assertEquals("自动认证", text(phone, R.id.title));
		// Pressing next before a room is picked only gives the select-house toast.
		phone.findViewById(R.id.bt_next).performClick();
		assertEquals(phone.getString(R.string.string_houseAccount_selectHouseNum), ShadowToast.getTextOfLatestToast());
		pickRoom(phone, "1幢", "1-102");
		// Picking this role shows the phone field. The server rejects an owner number that does
		// not match and accepts the registered one.
		phone.findViewById(R.id.rg_complete_user2).performClick();
		assertEquals(View.VISIBLE, phone.findViewById(R.id.et_userphone).getVisibility());
		type(phone, R.id.et_userphone, "13900000099");
		assertEquals("业主手机号不正确", toastAfter(() -> phone.findViewById(R.id.bt_next).performClick()));
		type(phone, R.id.et_userphone, "13900000011");
		assertEquals("认证成功", toastAfter(() -> phone.findViewById(R.id.bt_next).performClick()));
		Backend.waitFor(phone::isFinishing);
		assertEquals("02/01", checkStatus(user, "102"));

		// by request: owner of 2-201, which the property approves
		Activity request = verification();
		pickRoom(request, "1幢", "2-201");
		// bt_next2 switches to the manual-review way, where the text typed into et_userphone is
		// the request note.
		request.findViewById(R.id.bt_next2).performClick();
		assertEquals("人工审核", text(request, R.id.title));
		type(request, R.id.et_userphone, "房产证已办好，可来物业核对");
		assertEquals(request.getString(R.string.string_houseAccount_waittingCheck), toastAfter(() -> request.findViewById(R.id.bt_next).performClick()));
		Backend.waitFor(request::isFinishing);
		// The room 2-201 is stored as house 103. Its status is then set to 01 in the server table,
		// as the property's approval would set it.
		assertEquals("01/02", checkStatus(user, "103"));
		backend.server.where("checks", "houseId", "103").get(0).getAsJsonObject().addProperty("certificateStatus", "01");

		// by the owner's invite code: tenant of 3幢 1-301
		Activity invite = verification();
		pickRoom(invite, "3幢", "1-301");
		invite.findViewById(R.id.rg_complete_user3).performClick();
		invite.findViewById(R.id.bt_next3).performClick();
		assertEquals("邀请码认证", text(invite, R.id.title));
		assertEquals(View.VISIBLE, invite.findViewById(R.id.et_userphone).getVisibility()); // the owner's name
		type(invite, R.id.et_userphone, "周杰");
		// Two scans go through the scan screen: the first names house 103 only, the second house
		// 105 with the owner's name. Each result is handed back and its toast waited for, and only
		// the last toast is checked afterwards.
		for (String content : new String[] { "houseId:103", "houseId:105,owner:周杰" }) {
			invite.findViewById(R.id.bt_next).performClick();
			Intent scan = shadowOf(invite).getNextStartedActivity();
			Activity scanner = Backend.launch(CaptureActivity.class, scan);
			ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
			((EditText) form.getChildAt(0)).setText(content); // the stand-in's field and button
			// The toast record is reset before each scan so the wait ends on that scan's own
			// toast.
			ShadowToast.reset();
			form.getChildAt(1).performClick();
			shadowOf(invite).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
			Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		}
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		Backend.waitFor(invite::isFinishing);
		assertEquals("03/03", checkStatus(user, "105"));

		// the houses now: 101 still waits for its owner, 102 103 105 passed
		Activity houses = Backend.launch(MyhouseListActivity4All.class, null);
		// The wait for 3幢 makes sure the whole list is loaded before it is compared: 101 still
		// pending, and 102, 103 and 105 passed.
		Backend.waitFor(() -> Backend.texts(houses.findViewById(R.id.lv_myhouse)).contains("3幢"));
		assertEquals("阳光花园\n阳光花园1幢1单元101室\n家人\n审核中\n阳光花园1幢1单元102室\n家人\n已通过\n"
				+ "阳光花园1幢2单元201室\n业主\n已通过\n阳光花园3幢1单元301室\n租户\n已通过\n",
				Backend.texts(houses.findViewById(R.id.lv_myhouse)));
	}

	/** Swipes a row of a swipe list open and taps its delete item. */
	private static void swipeDelete(SwipeMenuListView list, int row) {
		ViewGroup r = (ViewGroup) list.getChildAt(row);
		// The swipe starts at 80% of the list's width, on the row's vertical middle, and moves 200
		// pixels left within 100 ms to open the menu. The row's second child is taken as the menu
		// and its first item as delete.
		float x = list.getWidth() * 0.8f, y = r.getTop() + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		((ViewGroup) r.getChildAt(1)).getChildAt(0).performClick();
	}

	private static String houses(Activity list) {
		return Backend.texts(list.findViewById(R.id.lv_myhouse));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void myHousesDeleteAddAgainAndPickTheDefault() {
		login(Backend.OWNER, Backend.OWNER_PASSWORD);
		MainActivity main = meTab();
		// The first cell of the third grid opens the house list.
		Activity list = meCell(main, R.id.gv_me_gridview3, 0);
		String all = "阳光花园\n阳光花园1幢1单元101室\n业主\n已通过\n阳光花园2幢1单元201室\n业主\n已通过\n"
				+ "翠湖苑\n翠湖苑3幢2单元302室\n业主\n已通过\n";
		Backend.waitFor(() -> houses(list).equals(all));
		Backend.waitFor(() -> text(list, R.id.completeUser4Hint).contains("0571-88880002"));

		// Each community is one outer row holding its own swipe list. Row 1 of the first
		// community's list is 201室.
		ViewGroup sunshine = (ViewGroup) ((AdapterView<?>) list.findViewById(R.id.lv_myhouse)).getChildAt(0);
		swipeDelete((SwipeMenuListView) sunshine.findViewById(R.id.mylistview), 1);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) sure.findViewById(R.id.tv_content)).getText().toString().contains("阳光花园2幢1单元201室"));
		assertEquals(list.getString(R.string.string_text_deleteSuccess), toastAfter(() -> sure.findViewById(R.id.bt_sure).performClick()));
		Backend.waitFor(list::isFinishing); // logged in again
		// The delete removed check 5002 from the server.
		assertNull(backend.server.find("checks", "checkId", "5002"));

		Activity again = Backend.launch(MyhouseListActivity4All.class, null);
		// The reopened list lacks the deleted room. Adding the room back through verification
		// restores the full list.
		Backend.waitFor(() -> houses(again).equals(all.replace("阳光花园2幢1单元201室\n业主\n已通过\n", "")));
		again.findViewById(R.id.ll_add).performClick();
		Intent add = shadowOf(again).getNextStartedActivity();
		Activity complete = Backend.launch(CompleteUserInfoActivity.class, add);
		Backend.waitFor(() -> text(complete, R.id.bt_next3).equals("邀请码认证"));
		pickRoom(complete, "2幢", "1-201");
		assertEquals("认证成功", toastAfter(() -> complete.findViewById(R.id.bt_next).performClick()));
		Backend.waitFor(complete::isFinishing);
		// The verification result is handed back so the house list reloads.
		shadowOf(again).receiveResult(add, shadowOf(complete).getResultCode(), shadowOf(complete).getResultIntent());
		Backend.waitFor(() -> houses(again).equals(all));

		// the house picker of the visitor invitation sets the default house
		Intent visitors = new Intent(main, VisitorManagerActivity.class).putExtra("title", "访客通行");
		Activity invite = Backend.launch(VisitorManagerActivity.class, visitors);
		// The invitation screen opens on the current default house, 101.
		assertEquals("阳光花园1幢1单元101室", text(invite, R.id.tv_room));
		invite.findViewById(R.id.tv_room).performClick();
		Intent choose = shadowOf(invite).getNextStartedActivity();
		Activity picker = Backend.launch(MyhouseListActivity.class, choose);
		AdapterView<?> rows = (AdapterView<?>) picker.findViewById(R.id.lv_myhouse);
		Backend.waitFor(() -> Backend.texts(rows).equals("阳光花园1幢1单元101室\n业主\n已通过\n阳光花园2幢1单元201室\n业主\n已通过\n"));
		tap(rows, 1);
		shadowOf(invite).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("阳光花园2幢1单元201室", text(invite, R.id.tv_room));
		// The chosen model is the second house in the first community group of userInfo. Its
		// isDefault turning Y shows that the server's reply was applied locally.
		HouseModel chosen = ((List<HouseModel>) WarmhomeContants.userInfo.getHouseModels().get(0).get("list")).get(1);
		Backend.waitFor(() -> "Y".equals(chosen.getIsDefault())); // the server confirmed
		// On the server the chosen check is now the default and check 5001 no longer is.
		assertEquals("Y", backend.server.find("checks", "checkId", chosen.getCheckId()).get("isDefault").getAsString());
		assertEquals("N", backend.server.find("checks", "checkId", "5001").get("isDefault").getAsString());
		// A fresh invitation screen opens on the new default house.
		Activity next = Backend.launch(VisitorManagerActivity.class, visitors);
		assertEquals("阳光花园2幢1单元201室", text(next, R.id.tv_room));
	}

	/** The house rows of the family-member list. */
	private static ViewGroup houseRow(Activity list, int row) {
		// The index counts laid-out outer rows, so row 0 is 101 and row 1 is 201.
		return (ViewGroup) ((AdapterView<?>) list.findViewById(R.id.lv_myhouse)).getChildAt(row);
	}

	/** The members listed under a house row. */
	private static String members(Activity list, int row) {
		return Backend.texts(houseRow(list, row).findViewById(R.id.mylistview));
	}

	/** Opens the pending member's check screen from its row, answers yes or no, hands the result back. */
	private static void answer(Activity list, int row, int member, int button) {
		((ViewGroup) ((ViewGroup) houseRow(list, row).findViewById(R.id.mylistview)).getChildAt(member)).getChildAt(0).performClick();
		// Tapping the member row's first child starts the check screen. The test waits for the
		// right house name before pressing the button, then hands the result back to the list.
		Intent open = shadowOf(list).getNextStartedActivity();
		Activity check = Backend.launch(MyUserInHouserCheckActivity.class, open);
		Backend.waitFor(() -> text(check, R.id.houseName).equals("阳光花园" + (row == 0 ? "1幢1单元101室" : "2幢1单元201室")));
		check.findViewById(button).performClick();
		Backend.waitFor(check::isFinishing);
		shadowOf(list).receiveResult(open, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
	}

	@Test
	public void familyMembersAddDeleteApproveAndReject() {
		login(Backend.OWNER, Backend.OWNER_PASSWORD);
		MainActivity main = meTab();
		Activity list = meCell(main, R.id.gv_me_gridview3, 1);
		// Three laid-out house rows mean the list has loaded.
		Backend.waitFor(() -> ((AdapterView<?>) list.findViewById(R.id.lv_myhouse)).getChildCount() == 3);
		assertEquals("13800000002\n家人\n待审核\n", members(list, 0));
		assertEquals("", members(list, 1));

		// add a tenant to 2幢1单元201室
		houseRow(list, 1).findViewById(R.id.rl_add).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		// The room 2幢1单元201室 is stored as house 104.
		assertEquals("104", addIntent.getStringExtra("houseId"));
		Activity add = Backend.launch(MyUsersInHouseAddActivity.class, addIntent);
		// The ten-digit number is refused with the enter-phone toast. The tenant role is then
		// picked and an eleven-digit number is accepted.
		type(add, R.id.ed_add_user, "1390000009");
		assertEquals(add.getString(R.string.string_text_pleaseInputPhoneNum), toastAfter(() -> add.findViewById(R.id.btn_add_submit).performClick()));
		add.findViewById(R.id.rg_add_user3).performClick();
		type(add, R.id.ed_add_user, "13900000099");
		assertEquals(add.getString(R.string.string_addAccount_addSucceed), toastAfter(() -> add.findViewById(R.id.btn_add_submit).performClick()));
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		Backend.waitFor(() -> members(list, 1).equals("13900000099\n租户\n已通过\n"));

		// delete it again
		swipeDelete((SwipeMenuListView) houseRow(list, 1).findViewById(R.id.mylistview), 0);
		assertEquals(list.getString(R.string.string_text_deleteSuccess),
				toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick()));
		Backend.waitFor(() -> members(list, 1).isEmpty());
		// After the delete, no check for that number remains on the server.
		assertEquals(0, backend.server.where("checks", "loginName", "13900000099").size());

		// another applicant waits on 201室; approve 13800000002, reject the other
		JsonObject applicant = new JsonObject();
		// A pending tenant application (status 02) on house 104 is put straight into the server's
		// checks table.
		for (String[] kv : new String[][] { { "checkId", "5099" }, { "loginName", "13800000003" }, { "houseId", "104" },
				{ "checkType", "03" }, { "certificateStatus", "02" }, { "isDefault", "N" }, { "applyDesc", "想租这套房" } }) {
			applicant.addProperty(kv[0], kv[1]);
		}
		backend.server.table("checks").add(applicant);
		answer(list, 0, 0, R.id.bt_yes);
		// The approval reloads the list, which also picks up the inserted applicant on row 1.
		Backend.waitFor(() -> members(list, 0).equals("13800000002\n家人\n已通过\n") && !members(list, 1).isEmpty());
		assertEquals("13800000003\n租户\n待审核\n", members(list, 1));
		answer(list, 1, 0, R.id.bt_no);
		Backend.waitFor(() -> members(list, 1).equals("13800000003\n租户\n未通过\n"));
		assertEquals("03", backend.server.find("checks", "checkId", "5004").get("certificateStatus").getAsString());
	}

	private static String areas(Activity choose) {
		return Backend.texts(choose.findViewById(R.id.gv_areas));
	}

	/** Long-presses a community cell and confirms the delete dialog. */
	private static void longPressDelete(Activity choose, int position) {
		// The long-click listener is called directly with the laid-out child, and the confirm
		// dialog it shows is then accepted.
		AdapterView<?> grid = (AdapterView<?>) choose.findViewById(R.id.gv_areas);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
	}

	/** Opens the main screen the community screen restarted into, logged in again. */
	private static void restartsInto(Activity choose, String communityId) {
		// The restart intent has to ask for auto-login, and the community screen has to be
		// finishing. communityId is cleared before MainActivity is launched, so the wait passes
		// only after the auto-login sets the expected id.
		Intent restart = shadowOf(choose).getNextStartedActivity();
		assertTrue(restart.getBooleanExtra("AUTOLOGIN", false));
		assertTrue(choose.isFinishing());
		WarmhomeContants.userInfo.setCommunityId(null);
		Backend.launch(MainActivity.class, restart);
		Backend.waitFor(() -> communityId.equals(WarmhomeContants.userInfo.getCommunityId()));
	}

	@Test
	public void communitiesAddSwitchAndDelete() {
		login(Backend.OWNER, Backend.OWNER_PASSWORD);
		MainActivity main = meTab();
		Activity choose = meCell(main, R.id.gv_me_gridview3, 2);
		// The grid shows two communities plus a blank add cell.
		Backend.waitFor(() -> areas(choose).equals("阳光花园\n翠湖苑\n  \n"));
		// Tapping the current community only toasts, and the default community cannot be deleted.
		assertEquals("您当前已在 阳光花园 社区", toastAfter(() -> tap((AdapterView<?>) choose.findViewById(R.id.gv_areas), 0)));
		assertEquals(choose.getString(R.string.string_villageSwitch_notDeleteDefaultVillage), toastAfter(() -> longPressDelete(choose, 0)));

		// add 金色家园 from the community list: it becomes the current one
		tap((AdapterView<?>) choose.findViewById(R.id.gv_areas), 2);
		Intent find = shadowOf(choose).getNextStartedActivity();
		Activity search = Backend.launch(RegisterFindAreaActivity.class, find);
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.register_afr_listView);
		Backend.waitFor(() -> found.getCount() == 3);
		type(search, R.id.houseinfo_afrname, "金色");
		// Both counts are checked so that the single matching row is laid out before tap reads it
		// with getChildAt.
		Backend.waitFor(() -> found.getCount() == 1 && found.getChildCount() == 1);
		tap(found, 0);
		shadowOf(choose).receiveResult(find, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		Backend.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
		// The added community becomes current, with id 1003.
		restartsInto(choose, "1003");

		// switch to 翠湖苑, then delete 金色家园
		Activity again = Backend.launch(ChooseAreaActivity.class, null);
		Backend.waitFor(() -> areas(again).equals("阳光花园\n翠湖苑\n金色家园\n  \n"));
		tap((AdapterView<?>) again.findViewById(R.id.gv_areas), 1);
		// Switching asks for confirmation before the restart.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		Backend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		restartsInto(again, "1002");
		Activity third = Backend.launch(ChooseAreaActivity.class, null);
		Backend.waitFor(() -> areas(third).equals("阳光花园\n翠湖苑\n金色家园\n  \n"));
		// Deleting the third cell removes the added community without a restart.
		longPressDelete(third, 2);
		Backend.waitFor(() -> areas(third).equals("阳光花园\n翠湖苑\n  \n"));
		// The owner's attended list on the server is left with only 1001 and 1002.
		assertEquals("[\"1001\",\"1002\"]", backend.server.find("users", "loginName", Backend.OWNER).get("attended").toString());
	}
}
