/*
 * Drives the parking screens end to end in one long Robolectric test whose steps build on each
 * other: the home-page lock dialog, the month-card list, binding a plate, unlocking and locking,
 * the auto-lock switch, card users, and a recharge paid through the WeChat entry screen. Each
 * child screen is reached by clicking a view and taking the started activity with Backend.next.
 * Its result is handed back with returnResult so the parent list reloads. Rows in the Backend
 * server are edited in place mid-test, and the screens read those edited rows on their next
 * request.
 */
package com.rallaren.owner;

import static com.rallaren.owner.BillJobsTest.open;
import static com.rallaren.owner.BillJobsTest.returnResult;
import static com.rallaren.owner.BillJobsTest.row;
import static com.rallaren.owner.BillJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.wuye.bill.BillPayActivity;
import com.rallaren.owner.view.wuye.park.CarAddUserActivity;
import com.rallaren.owner.view.wuye.park.CarBindActivity;
import com.rallaren.owner.view.wuye.park.CarLockSettingActivity;
import com.rallaren.owner.view.wuye.park.CarManageActivity;
import com.rallaren.owner.view.wuye.park.CarUserActivity;
import com.rallaren.owner.view.wuye.park.RechargeActivity;
import com.rallaren.owner.view.wuye.park.RechargeRecordActivity;
import com.rallaren.owner.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Parking: bind a plate, month cards, locks, auto-lock, card users, recharge and its records. */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest {
	/**
	 * JUnit builds a new test instance, and so a new Backend, for each test; its server field
	 * holds the rows the screens read and the test changes directly.
	 */
	@Rule
	public Backend backend = new Backend();

	/** Opens a drop-down of the bind screen and picks the value. */
	private static void pick(CarBindActivity bind, int dropDown, String value) {
		// The click opens a popup window, and the list is then found through the latest popup. So
		// no other popup may open between the click and the lookup.
		bind.findViewById(dropDown).performClick();
		AdapterView<?> list = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_spiner);
		// Every row whose item equals value is clicked; a value not in the list clicks nothing.
		for (int i = 0; i < list.getCount(); i++) {
			if (value.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * Fills the plate's three parts, submits, and returns the toast the submit produced; for
	 * example ("浙", "A", "") returns the incomplete-number message.
	 */
	private static String bindPlate(CarBindActivity bind, String province, String letter, String number) {
		pick(bind, R.id.rl_bindUser_province, province);
		pick(bind, R.id.rl_bindUser_startNum, letter);
		((EditText) bind.findViewById(R.id.et_bindUser_carNumber)).setText(number);
		// Clearing the toast first makes the wait below see this submit's toast rather than one
		// left from an earlier attempt on the same screen.
		ShadowToast.reset();
		bind.findViewById(R.id.tv_bindUser_sure).performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a shown dialog holding that view (loading dialogs come and go in between). */
	private static Dialog awaitDialog(int id) {
		// Loading dialogs can be the latest one for a while, so the wait requires a showing dialog
		// that actually contains the wanted view.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the latest dialog without waiting, so the caller must already know that dialog is up.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void awaitToast(String toast) {
		// Matches the newest toast exactly; an identical toast shown earlier and not yet replaced
		// would satisfy it at once.
		Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindsLocksSharesAndRechargesMonthCards() {
		MainActivity main = BillJobsTest.home();
		// 首页停车锁弹窗：一辆车时直接显示状态和锁车按钮
		BillJobsTest.tapModule(main, "停车锁");
		// With one car, the home-page dialog offers the lock button straight away, and its label
		// reads 锁车.
		Dialog lock = awaitDialog(R.id.btn_cardLock_switch);
		assertEquals("锁车", dialogText(R.id.btn_cardLock_switch));
		lock.findViewById(R.id.btn_cardLock_switch).performClick();
		awaitToast("锁车成功");

		CarManageActivity cars = (CarManageActivity) BillJobsTest.openModule(main, "停车管理");
		ListView cards = (ListView) cars.findViewById(R.id.lv_monthCard_main);
		// The card list fills asynchronously; before any binding there is exactly one card.
		Backend.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
		// The expected string is the row's texts in order, each ending in a newline, so any added
		// or reordered view changes it.
		assertEquals("浙A12345\n状态：\n在场\n已锁车\n卡类型：\n月卡\n有效期至：\n2024-12-31\n关联用户\n>\n开锁\n充值\n",
				Backend.texts(row(cards, 0)));

		// 绑定车牌：省份和字母从下拉框选，号码手输
		cars.findViewById(R.id.iv_titleBar_right2).performClick();
		// The right-hand title icon opens the bind screen; waiting for 浙 to show makes sure the
		// form is ready before any picks.
		CarBindActivity bind = (CarBindActivity) Backend.next(cars);
		Backend.waitFor(() -> text(bind, R.id.tv_bindUser_provinceValue).equals("浙"));
		// Three submits on the same screen: an empty number is rejected locally, 苏B12345 has no
		// month card on the server, and 浙A 8888b is accepted (the card later shows it as 浙A8888B).
		assertEquals("请输入完整的车牌号码", bindPlate(bind, "浙", "A", ""));
		assertEquals("未找到该车牌的月卡，请联系物业办理", bindPlate(bind, "苏", "B", "12345"));
		assertEquals("绑定成功", bindPlate(bind, "浙", "A", "8888b"));
		// Handing the bind result back makes the card list load again, which now has the new card
		// as a second row.
		returnResult(bind, cars);
		Backend.waitFor(() -> cards.getAdapter().getCount() == 2);

		// 开锁；不在场的车不能锁
		row(cards, 0).findViewById(R.id.tv_monthCard_lock).performClick();
		// Row 0 is the car in the lot and already locked, so its button unlocks it; row 1, the new
		// card, is not in the lot and cannot be locked.
		awaitDialog(R.id.tv_content);
		assertEquals("开锁成功，车辆可正常出场", dialogText(R.id.tv_content));
		row(cards, 1).findViewById(R.id.tv_monthCard_lock).performClick();
		awaitToast("车辆不在场内，不能锁车");

		// 自动锁车开关：打开后再进设置页，开关是开着的（再点一下就是关闭）
		cars.findViewById(R.id.iv_titleBar_right1).performClick();
		// The settings screen's first row switch is toggled on here.
		CarLockSettingActivity setting = (CarLockSettingActivity) Backend.next(cars);
		ListView switches = (ListView) setting.findViewById(R.id.lv_autoLock_list);
		row(switches, 0).findViewById(R.id.sb_lockSet_switch).performClick();
		awaitToast("已开启自动锁车");
		// The screen is finished and its result returned before reopening, so the second visit
		// shows the saved state and the same tap turns it off.
		setting.finish();
		returnResult(setting, cars);
		BillJobsTest.settle();
		cars.findViewById(R.id.iv_titleBar_right1).performClick();
		setting = (CarLockSettingActivity) Backend.next(cars);
		row((ListView) setting.findViewById(R.id.lv_autoLock_list), 0).findViewById(R.id.sb_lockSet_switch).performClick();
		awaitToast("已关闭自动锁车");

		// 月卡的使用人：按手机号添加，删除非车主
		row(cards, 0).findViewById(R.id.rl_monthCard_relationUser).performClick();
		// The relation-user row of card 0 opens its user list: the owner first, then one
		// non-owner.
		CarUserActivity users = (CarUserActivity) Backend.next(cars);
		ListView people = (ListView) users.findViewById(R.id.lv_carUser);
		Backend.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		assertEquals("13800000001\n车主\n删除\n", Backend.texts(row(people, 0)));
		assertEquals("13800000002\n非车主\n删除\n", Backend.texts(row(people, 1)));
		users.findViewById(R.id.tv_carUser_addUser).performClick();
		// Adding by phone number returns to the user list, which then holds three people.
		CarAddUserActivity add = (CarAddUserActivity) Backend.next(users);
		((EditText) add.findViewById(R.id.et_addUser_phone)).setText("13800000003");
		add.findViewById(R.id.tv_addUser_sure).performClick();
		awaitToast("添加成功");
		returnResult(add, users);
		Backend.waitFor(() -> people.getAdapter().getCount() == 3);
		// Row 1 is 13800000002; deleting it asks for confirmation, after which the added
		// 13800000003 moves up into row 1.
		row(people, 1).findViewById(R.id.rl_holder).performClick();
		assertEquals("确定删除该用户吗？", dialogText(R.id.tv_dialog_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		awaitToast("删除成功");
		assertEquals(2, people.getAdapter().getCount());
		assertEquals("13800000003\n非车主\n删除\n", Backend.texts(row(people, 1)));

		// 充值：选月数，下单，微信支付（回答已支付），后台收到支付通知
		JsonObject paySet = backend.server.find("communities", "id", "1001").getAsJsonObject("paySet");
		paySet.addProperty("isWft", "N");
		row(cards, 0).findViewById(R.id.tv_monthCard_recharge).performClick();
		RechargeActivity recharge = (RechargeActivity) Backend.next(cars);
		GridView grid = (GridView) recharge.findViewById(R.id.gv_recharge_month);
		// Four month options load; submitting before choosing one only shows a toast, which is
		// already there when read right after the click.
		Backend.waitFor(() -> grid.getAdapter().getCount() == 4);
		recharge.findViewById(R.id.bt_recharge_sure).performClick();
		assertEquals("请选择充值项", ShadowToast.getTextOfLatestToast());
		// Row 1 is the 3-month option for 450.00; choosing it and submitting opens the pay screen
		// with that amount.
		assertEquals("￥450.00\n3个月\n", Backend.texts(row(grid, 1)));
		row(grid, 1).findViewById(R.id.rl_recharge_layout).performClick();
		recharge.findViewById(R.id.bt_recharge_sure).performClick();
		// The controller is kept so the pay screen can be paused and resumed later.
		ActivityController<BillPayActivity> pay = open(recharge, BillPayActivity.class);
		assertEquals("￥450.00", text(pay.get(), R.id.tv_pay_amountContent));
		BillJobsTest.settle();
		// The paid answer is switched on only around the WeChat tap and off again once the pay
		// screen has started its next activity.
		WXAPIFactory.answerPaid(true);
		pay.get().findViewById(R.id.rl_pay_wechat).performClick();
		Backend.waitFor(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
		WXAPIFactory.answerPaid(false);
		// The last broadcast the application sent carries the WeChat result string checked below.
		Backend.next(pay.get()); // WXPayEntryActivity 把微信的结果转发出去
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("get_brand_wcpay_request:ok", sent.get(sent.size() - 1).getStringExtra("result"));
		// markPaid takes the order id from the pay screen's intent and must find that order on the
		// server.
		assertTrue(backend.server.markPaid(pay.get().getIntent().getStringExtra("orderId")));
		// After the pause and resume, the test waits for the pay screen to finish now that the
		// order is paid; its result then brings up the sync-notice dialog on the recharge screen.
		pay.pause().resume();
		Backend.waitFor(() -> pay.get().isFinishing());
		returnResult(pay.get(), recharge);
		assertEquals("支付已完成，信息同步需要时间，请耐心等待", dialogText(R.id.tv_dialog_content));
		recharge.findViewById(R.id.btn_titleBar_right).performClick();
		RechargeRecordActivity records = (RechargeRecordActivity) Backend.next(recharge);
		ListView paid = (ListView) records.findViewById(R.id.lv_common_listView);
		// The record list holds two entries, and the newest, row 0, is this 3-month recharge of
		// 450.00 paid by WeChat.
		Backend.waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 2);
		assertTrue(Backend.texts(row(paid, 0)).startsWith("月卡充值3个月\n-450.00\n微信\n"));

		// 车主在用户管理里删自己：整张月卡解除绑定；停车场类型02的列表
		backend.server.find("communities", "id", "1001").getAsJsonObject("park").addProperty("parkType", "02");
		// people still refers to the user screen's list; row 0 is the owner 13800000001, and
		// deleting the owner unbinds the whole card, leaving only 浙A8888B.
		row(people, 0).findViewById(R.id.rl_holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		awaitToast("已解除绑定");
		returnResult(users, cars);
		Backend.waitFor(() -> cards.getAdapter().getCount() == 1);
		assertEquals("浙A8888B\n卡类型：\n月卡\n有效期至：\n2024-06-30\n关联用户\n>\n充值\n", Backend.texts(row(cards, 0)));
	}
}
