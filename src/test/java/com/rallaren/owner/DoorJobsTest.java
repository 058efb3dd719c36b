/*
 * Tests door access in the owner app under Robolectric against the Backend rule's server. It
 * covers door codes that are created, shared to QQ and listed by page, and a visitor invitation
 * whose QR image is decoded back. It also covers Bluetooth opening driven by the boot and
 * screen-on broadcasts, the floating window and the home grid. The tests read the server's
 * shareRecords, visitorInvites and openDoorRecords tables to check what the app sent, and they
 * seed rows to test paging. Each Bluetooth test calls bluetoothOn first, then registers fake doors
 * and scan results through Robolectric's Bluetooth shadows, and only then sets off the opening.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.view.bluetooth.OpenDoor4BlueToothMain;
import com.rallaren.owner.view.bluetooth.myblue.BlueToothService;
import com.rallaren.owner.view.bluetooth.services.MyOpenDoorService;
import com.rallaren.owner.view.floatwindow.FloatWindowService;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.wuye.throughpassword.CreateThroughPasswordActivity;
import com.rallaren.owner.view.wuye.throughpassword.ThroughPasswordRecordActivity;
import com.rallaren.owner.view.wuye.visitor.VisitorManagerActivity;
import com.tencent.tauth.Tencent;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Door codes, visitor invitations and Bluetooth door opening. */
@RunWith(RobolectricTestRunner.class)
public class DoorJobsTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * The test application supplies intents, system services, shared preferences and broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Clicks a share target of the latest share popup and returns the QQ share it made. */
	private static String shareToQQ() {
		// The share sheet here is a PopupWindow, so the latest one shown is the sheet just opened;
		// qqShares is cleared so index 0 is this click's share, and its summary carries the share
		// text.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Tencent.qqShares.clear();
		pop.getContentView().findViewById(R.id.ll_qq).performClick();
		return Tencent.qqShares.get(0).getString("summary");
	}

	@Test
	public void doorCodesAreCreatedSharedAndListedByPage() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		CreateThroughPasswordActivity create = Backend.launch(CreateThroughPasswordActivity.class,
				new Intent(app, CreateThroughPasswordActivity.class).putExtra("title", "通行密码"));
		ListView doors = (ListView) create.findViewById(R.id.lv_throughPassword_listView);
		// The owner has three doors to pick from.
		assertEquals(3, doors.getAdapter().getCount());
		create.findViewById(R.id.btn_throughPassword_create).performClick();
		// Creating with no door chosen only toasts the select-door message.
		assertEquals(create.getString(R.string.string_throughPassword_selectDoorLimit), ShadowToast.getTextOfLatestToast());

		shadowOf(doors).performItemClick(shadowOf(doors).findIndexOfItemContainingText("阳光花园东门"));
		ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once the main looper has run
		create.findViewById(R.id.btn_throughPassword_create).performClick();
		Backend.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		Activity share = Backend.next(create);
		// The code is generated by the server, so it is read from the first record's first share
		// entry instead of being fixed in the test.
		JsonObject made = backend.server.table("shareRecords").get(0).getAsJsonObject()
				.getAsJsonArray("shareRecordList").get(0).getAsJsonObject();
		String code = made.get("shareCode").getAsString();
		assertTrue(Backend.texts(share.getWindow().getDecorView()).contains(code));
		share.findViewById(R.id.btn_throughPassword_share).performClick();
		assertTrue(shareToQQ().contains("阳光花园东门:" + code + ","));
		// brought back from saved state, the share screen closes itself
		assertTrue(Robolectric.buildActivity(share.getClass(), share.getIntent()).create(new Bundle()).get().isFinishing());

		// 再有10次申请：第1页是最新的10条，上拉加载第2页才见到最早的这一条
		for (int i = 0; i < 10; i++) {
			// Codes are "90000" plus i, so i = 9 gives 900009, the row shared at the end.
			backend.server.table("shareRecords").add(JsonParser.parseString("{'loginName':'" + Backend.OWNER
					+ "','createdTime':'2024-05-01 10:00:00','shareRecordList':[{'accessName':'翠湖苑南门',"
					+ "'shareCode':'90000" + i + "','effectTime':'2024-05-02 10:00','isEffect':'0'}]}"));
		}
		create.findViewById(R.id.btn_titleBar_right).performClick();
		ThroughPasswordRecordActivity records = (ThroughPasswordRecordActivity) Backend.next(create);
		ListView list = (ListView) records.findViewById(R.id.lv_common_listView);
		// The first page holds ten records, so the oldest one with the created code only appears
		// after the footer refresh loads page two.
		Backend.waitFor(() -> list.getAdapter().getCount() == 10);
		records.onFooterRefresh((PullToRefreshView) records.findViewById(R.id.prv_common_refreshView));
		Backend.waitFor(() -> list.getAdapter().getCount() > 10);
		assertEquals(11, list.getAdapter().getCount());
		// getView with a null convertView builds row 10 without laying out the list.
		assertTrue(Backend.texts(list.getAdapter().getView(10, null, list)).contains(code));

		shadowOf(list).findItemContainingText("900009").findViewById(R.id.btn_record_share).performClick();
		assertTrue(shareToQQ().contains("翠湖苑南门:900009,"));
	}

	@Test
	public void visitorInvitationDrawsTheQrCodeSharesItAndShowsInHistory() throws Exception {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		VisitorManagerActivity visitor = Backend.launch(VisitorManagerActivity.class,
				new Intent(app, VisitorManagerActivity.class).putExtra("title", "访客邀请"));
		// Room and name come filled in from the owner's account.
		String room = ((TextView) visitor.findViewById(R.id.tv_room)).getText().toString();
		assertTrue(room, room.contains("阳光花园"));
		assertEquals("张伟", ((EditText) visitor.findViewById(R.id.et_username)).getText().toString());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// A day before today is refused with the time reminder toast.
		assertEquals(visitor.getString(R.string.string_visitor_timeRemind), pickEndDate(visitor, day));
		day.add(Calendar.DAY_OF_MONTH, 4);
		// Yesterday plus four is three days ahead, which is accepted without a toast, so the toast
		// text is still null after the reset.
		assertEquals(null, pickEndDate(visitor, day));
		String end = ((TextView) visitor.findViewById(R.id.bt_endDate)).getText().toString();
		((EditText) visitor.findViewById(R.id.et_canUsedTimes)).setText("3");
		visitor.findViewById(R.id.bt_createqrcode).performClick();
		View share = visitor.findViewById(R.id.bt_share);
		// The share button only turns visible once the QR code is built.
		Backend.waitFor(() -> share.getVisibility() == View.VISIBLE);

		JsonObject invite = backend.server.table("visitorInvites").get(0).getAsJsonObject();
		// The server must receive exactly the end date the button shows and the use count typed
		// in.
		assertEquals(end, invite.get("endDate").getAsString());
		assertEquals("3", invite.get("canUsedTimes").getAsString());
		// The QR image is decoded back and must carry the invite id the server gave this
		// invitation.
		assertEquals("invokeCode:1001,id:" + invite.get("inviteId").getAsString(),
				readQr((ImageView) visitor.findViewById(R.id.iv_qrcode)));
		String texts = Backend.texts(visitor.findViewById(R.id.rl_qrcode));
		assertTrue(texts, texts.contains(end) && texts.contains("3") && texts.contains(room));

		share.performClick();
		Tencent.qqShares.clear();
		// For the invitation the share targets sit in a Dialog, not a popup, and the QQ share
		// sends a local image path instead of text.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq).performClick();
		assertNotNull(Tencent.qqShares.get(0).getString("imageLocalUrl"));

		visitor.findViewById(R.id.btn_titleBar_right).performClick();
		Activity history = Backend.next(visitor);
		ListView list = (ListView) history.findViewById(R.id.lv_visitorHistory);
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		String row = Backend.texts(list.getAdapter().getView(0, null, list));
		// The history row shows the invitation's end date and the not-closed text.
		assertTrue(row, row.contains(end) && row.contains(history.getString(R.string.string_text_notClose)));
	}

	/** A door of the list that answers as Robolectric's Bluetooth shadows: on connecting it offers the opening service. */
	private static BluetoothDevice door(BluetoothAdapter adapter, String mac, String deviceId) {
		// The device's name is set to the id that the open record and the written bytes are
		// checked against.
		BluetoothDevice door = adapter.getRemoteDevice(mac);
		shadowOf(door).setName(deviceId);
		// The interceptor runs when the app connects: it offers the primary service with a
		// writable open characteristic and reports the link up, so the app can find the service
		// and write to it.
		shadowOf(door).setGattConnectionInterceptor(gatt -> {
			BluetoothGattService service = new BluetoothGattService(BlueToothService.SERVICE_UUID,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(new BluetoothGattCharacteristic(BlueToothService.OPEN_CHARACTERISTIC_UUID,
					BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			shadowOf(gatt).addDiscoverableService(service);
			shadowOf(gatt).notifyConnection(mac);
		});
		return door;
	}

	private JsonObject openRecord(int n) {
		// Opening records are posted asynchronously, so this waits for at least n and returns the
		// nth, counting from 1.
		Backend.waitFor(() -> backend.server.table("openDoorRecords").size() >= n);
		return backend.server.table("openDoorRecords").get(n - 1).getAsJsonObject();
	}

	private static String field(JsonObject o, String key) {
		// Returns null for a key the record lacks, so an absent field compares as null.
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	/** Logged in and Bluetooth on, in a fresh process: no opener singleton left from an earlier test's app. */
	private BluetoothAdapter bluetoothOn() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		// getInstance keeps a static opener; clearing it makes the next call build one on this
		// test's application and adapter.
		ReflectionHelpers.setStaticField(OpenDoor4BlueToothMain.class, "instance", null);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// The opener is checked only with the adapter switched on.
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	@Test
	public void bluetoothOpensTheDoorFromBootScreenOnAndTheFloatingButton() {
		BluetoothAdapter adapter = bluetoothOn();
		BluetoothDevice door = door(adapter, "C8:FD:19:A1:B0:01", "C8FD19A1B001");
		// Signal -60 counts as near enough to open.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(door, null, -60, 0)); // 门在附近
		// commit writes synchronously, so the setting is stored before the boot broadcast is
		// handled.
		app.getSharedPreferences("usersettinginfo", Context.MODE_PRIVATE).edit().putInt("isScreenOpenDoor", 1).commit();

		// 开机：亮屏开门服务启动，找到门、连接、发送开门数据，成功后振动并上传开门记录
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Running the main looper lets the broadcast receiver act; the service it starts is only
		// recorded, so it is built here from the recorded intent.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyOpenDoorService.class.getName(), started.getComponent().getClassName());
		ServiceController<MyOpenDoorService> service = Robolectric.buildService(MyOpenDoorService.class, started).create()
				.startCommand(0, 1);
		// The first record shows a successful boot-time open of this door with open type 01.
		JsonObject record = openRecord(1);
		assertEquals("Y", field(record, "isOpen"));
		assertEquals("C8FD19A1B001", field(record, "deviceId"));
		assertEquals("01", field(record, "openType"));
		// The bytes written are the Base64 of the login name followed by the device id;
		// Base64.DEFAULT ends with a newline, and the whole string is compared.
		assertEquals(Base64.encodeToString((Backend.OWNER + "C8FD19A1B001").getBytes(), Base64.DEFAULT),
				new String(shadowOf(shadowOf(door).getBluetoothGatts().get(0)).getLatestWrittenBytes()));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The success vibration pattern, in milliseconds.
		assertArrayEquals(new long[] { 10, 100, 400, 100 }, shadowOf(vibrator).getPattern());

		// 亮屏：再次启动开门
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		// Screen-on starts the service again, this time with an empty From extra.
		assertEquals("", shadowOf(app).getNextStartedService().getStringExtra("From"));

		// 悬浮窗：点开门按钮，大窗显示结果，点大窗收回
		ServiceController<FloatWindowService> floating = Robolectric.buildService(FloatWindowService.class).create()
				.startCommand(0, 1);
		// The floating service adds its small button as the window manager's only view.
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(1, windows.getViews().size());
		windows.getViews().get(0).performClick();
		// An open from the floating button is recorded with open type 02.
		assertEquals("02", field(openRecord(2), "openType"));
		// After the open, the big window has replaced the small one at index 0 and shows the
		// result.
		View big = windows.getViews().get(0);
		assertEquals(app.getString(R.string.string_bluetooth_openSucceed),
				((TextView) big.findViewById(R.id.tv_float_openDoorState)).getText().toString());
		big.performClick();
		// Clicking the big window brings back the small TextView with the one-key text.
		assertEquals(app.getString(R.string.string_bluetooth_oneKeyOpen), ((TextView) windows.getViews().get(0)).getText());
		floating.destroy();
		// Destroying the floating service removes its window.
		assertEquals(0, windows.getViews().size());
		service.destroy();
	}

	/** Taps 开门钥匙 in the home page's first grid and returns what the page shows once the scan has ended. */
	private static String oneKeyOpen(MainActivity main) {
		ListView home = (ListView) main.findViewById(R.id.lv_home_list);
		// The grid rows exist only once the home list's data has loaded.
		Backend.waitFor(() -> home.getAdapter().getCount() > 0);
		// After the reset the latest toast is null, so the wait below only ends on a toast from
		// this tap.
		ShadowToast.reset();
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			// Rows of view type 2 hold the operation grid; each is built fresh and 开门钥匙 is clicked
			// in its first grid.
			if (home.getAdapter().getItemViewType(i) == 2) {
				StartJobsTest.clickRow((AdapterView<?>) home.getAdapter().getView(i, null, home).findViewById(R.id.gv_operate1), "开门钥匙");
			}
		}
		// Advances simulated time by the opener's scan time so the scan ends and the result toast
		// is posted.
		ShadowLooper.idleMainLooper(OpenDoor4BlueToothMain.SCANTIME5, TimeUnit.MILLISECONDS);
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	// the home page's one-key open shows its result: a listed door heard too weakly, then one in range; a door
	// list past its term (the tenant's, as the backend gives it at log-in) opens nothing
	@Test
	public void homeOneKeyOpenShowsTheResultAndRefusesAWeakSignalAndAnExpiredDoorList() {
		BluetoothAdapter adapter = bluetoothOn();
		BluetoothDevice weak = door(adapter, "C8:FD:19:A1:B0:02", "C8FD19A1B002"); // 阀值 -90
		// -95 is weaker than the threshold noted on the line above, so this door is heard but not
		// opened.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(weak, null, -95, 0));
		MainActivity main = Backend.launch(MainActivity.class, null);
		assertEquals(app.getString(R.string.string_bluetooth_rssiInSide), oneKeyOpen(main));
		JsonObject record = openRecord(1);
		assertEquals("N", field(record, "isOpen"));
		// The failed attempt is still recorded, with fail code 02 and the same message the toast
		// showed.
		assertEquals("02", field(record, "openFail"));
		assertEquals(app.getString(R.string.string_bluetooth_rssiInSide), field(record, "openFailInformation"));
		// A second door at -60 is added to the scan results, and the next tap opens it.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
				new ScanResult(door(adapter, "C8:FD:19:A1:B0:01", "C8FD19A1B001"), null, -60, 0));
		assertEquals(app.getString(R.string.string_bluetooth_openSucceed), oneKeyOpen(main));
		assertEquals("Y", field(openRecord(2), "isOpen"));

		OpenDoor4BlueToothMain.getInstance(app).onDestroy(); // the app starts anew: no door kept from that open
		// Logs in through the login screen as the other account, whose door list the server gives
		// as past its term.
		LoginActivity login = Backend.launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_username)).setText("13800000003");
		((EditText) login.findViewById(R.id.login_passwd)).setText("654321");
		login.findViewById(R.id.bt_login).performClick();
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		BluetoothDevice door = door(adapter, "C8:FD:19:A2:B0:01", "C8FD19A2B001");
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(door, null, -60, 0));
		assertEquals(app.getString(R.string.string_bluetooth_listOverdue), oneKeyOpen((MainActivity) Backend.next(login)));
		// No GATT connection was made, so the refused list stopped the open before any device was
		// contacted.
		assertEquals(0, shadowOf(door).getBluetoothGatts().size());
		// Stops the opener made for this login so its scan state does not outlive the test.
		OpenDoor4BlueToothMain.getInstance(app).onDestroy();
	}

	/** Picks the end date in the date dialog; returns the toast it gave. */
	private static String pickEndDate(Activity visitor, Calendar day) {
		// The toast is reset so a date that is accepted returns null.
		ShadowToast.reset();
		visitor.findViewById(R.id.bt_endDate).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		// Confirming is the step that checks the date and may toast.
		dialog.findViewById(R.id.btn_date_sure).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String readQr(ImageView iv) throws Exception {
		// Reads the image's pixels, binarizes them and decodes a QR code; QRCodeReader throws if
		// no code is found, which fails the test.
		Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
	}
}
