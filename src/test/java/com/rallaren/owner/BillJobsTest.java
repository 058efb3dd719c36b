/*
 * Drives the owner app's bill screens under Robolectric against the server held by the Backend
 * rule. The flow covers logging in, opening 我的账单 from the home grid, checking amounts, opening a
 * month's details, switching house, paying and viewing the payment records. The static helpers are
 * reused as building blocks, and DoorJobsTest and GroupBuyJobsTest sit beside them. Each screen a
 * step starts is taken from the screen that started it. Results go back by hand through
 * receiveResult. Both tests change community 1001's pay settings on the server, and that choice
 * decides which bill screen the same module opens.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.usercenter.MyhouseListActivity;
import com.rallaren.owner.view.wuye.bill.BillDetailsActivity;
import com.rallaren.owner.view.wuye.bill.BillNewActivity;
import com.rallaren.owner.view.wuye.bill.BillOldActivity;
import com.rallaren.owner.view.wuye.bill.BillPayActivity;
import com.rallaren.owner.view.wuye.bill.BillPayOnLineActivity;
import com.rallaren.owner.view.wuye.bill.BillPayRecordActivity;
import com.switfpass.pay.activity.PayPlugin;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Bills of the chosen house, their details, paying them and the payment records. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets a fresh rule whose server tables
	 * it can edit before the app asks for them.
	 */
	@Rule
	public Backend backend = new Backend();

	/** Logs in as the owner and opens the home page. */
	static MainActivity home() {
		// Fails at log-in rather than later on a screen that never fills.
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		return Backend.launch(MainActivity.class, null);
	}

	/** Taps the home page's module of that name. */
	static void tapModule(MainActivity main, String name) {
		View[] cell = new View[1];
		Backend.waitFor(() -> {
			// The lambda is re-run on every poll, so the rows that the home list gains once its
			// data arrives are also laid out and searched.
			row((AbsListView) main.findViewById(R.id.lv_home_list), 0); // 整页排开，下面的格子也有
			// A one-element array carries the found cell out of the lambda, which may only capture
			// effectively final locals; the condition holds once a cell with that name exists.
			return (cell[0] = module(main.getWindow().getDecorView(), name)) != null;
		});
		// module only matches views whose parent is an AdapterView, so this cast holds; clicking
		// at the cell's own position fires the grid's item listener as a real tap would.
		AdapterView<?> grid = (AdapterView<?>) cell[0].getParent();
		grid.performItemClick(cell[0], grid.getPositionForView(cell[0]), 0);
	}

	/** Taps the home page's module of that name and opens the screen it starts. */
	static Activity openModule(MainActivity main, String name) {
		tapModule(main, name);
		// Backend.next needs a started intent to be recorded, and the module's screen may start
		// only after the tap has been handled.
		Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Backend.next(main);
	}

	/** Opens the screen the given one started last and keeps its controller (to leave and come back). */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
		// setup() runs create, start and resume; the controller is returned so a test can later
		// call pause().resume() to act as the user coming back from a payment app.
		Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Lets the requests a screen sent on opening answer. */
	static void settle() {
		// The condition depends only on the clock, so the wait lasts half a second of wall time
		// however soon the screen has loaded.
		long end = System.currentTimeMillis() + 500;
		Backend.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void returnResult(Activity from, Activity to) {
		// The receiving screen matches the result to its pending request by the intent that
		// started the finished screen, hence from.getIntent(); code and data are whatever the
		// finished screen passed to setResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Depth-first search in child index order, so the earliest match in the tree wins. A view
	 * matches when its parent is an AdapterView and its R.id.name TextView reads exactly the given
	 * name. Returns null when nothing matches.
	 */
	private static View module(View v, String name) {
		if (v.getParent() instanceof AdapterView && v.findViewById(R.id.name) instanceof TextView
				&& name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = module(((ViewGroup) v).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's row at position, laid out. */
	static View row(AbsListView list, int position) {
		// Measures and lays out the list at exactly 1080×8000 so its rows exist as children;
		// without layout an adapter-backed list has no child views to read or click.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 8000);
		// Children are indexed from the first visible position; for example, position 3 with first
		// visible 1 is child 2. The result is null if that row is not laid out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tapRow(AbsListView list, int position) {
		// Clicking the laid-out row gives the item listener the same view and position a touch
		// would.
		list.performItemClick(row(list, position), position, 0);
	}

	@Test
	public void billsOfTheChosenHouseInBothModesWithDetails() {
		MainActivity main = home();
		BillNewActivity bills = (BillNewActivity) openModule(main, "我的账单");
		ListView months = (ListView) bills.findViewById(R.id.lv_bill_termBeforeNoPaymentList);
		// A non-empty month list means the first house's bills have answered, so the header
		// amounts below are filled.
		Backend.waitFor(() -> months.getAdapter().getCount() > 0);
		assertEquals("阳光花园1幢1单元101室", text(bills, R.id.tv_bill_addressContent));
		assertEquals("￥200.00", text(bills, R.id.tv_bill_prePayInBalanceContent));
		assertEquals("￥613.60", text(bills, R.id.tv_bill_noPaymentTotalContent));
		assertEquals(3, months.getAdapter().getCount());
		// Backend.texts yields each text of the row followed by a newline, so the expected string
		// ends with one.
		assertEquals("05\n2024\n本期费用：\n￥306.80\n本期未缴金额：\n￥306.80\n", Backend.texts(row(months, 0)));

		// 某月明细：费项、滞纳金，水费可展开抄表读数
		tapRow(months, 0);
		BillDetailsActivity details = (BillDetailsActivity) Backend.next(bills);
		ListView items = (ListView) details.findViewById(R.id.lv_billDetails_thisPeriodChargeList);
		// The month's three charge items have loaded; row 1 is the water charge checked next.
		Backend.waitFor(() -> items.getAdapter().getCount() == 3);
		assertEquals("2024-05月账单明细", text(details, R.id.title));
		assertEquals("￥306.80", text(details, R.id.tv_billDetails_thisPeriodChargeTotalContent));
		assertEquals("水费●\n38.50\n0.00\n38.50\n", Backend.texts(row(items, 1)));
		// The click expands the water row in place; row re-lays out the list so the added meter
		// reading text is read.
		row(items, 1).findViewById(R.id.ll_billDetails_topLayout).performClick();
		assertTrue(Backend.texts(row(items, 1)).contains("上月读数1203，本月读数1214，用量11吨"));

		// 换房屋：选 2幢 的房子，账单随之重新加载
		bills.findViewById(R.id.tv_bill_addressContent).performClick();
		MyhouseListActivity houses = (MyhouseListActivity) Backend.next(bills);
		ListView houseList = (ListView) houses.findViewById(R.id.lv_myhouse);
		Backend.waitFor(() -> houseList.getAdapter() != null && houseList.getAdapter().getCount() == 2);
		tapRow(houseList, 1);
		// The house list sends its pick back and the bill screen reloads for that house; its one
		// month replaces the three of the first house.
		returnResult(houses, bills);
		Backend.waitFor(() -> months.getAdapter().getCount() == 1);
		assertEquals("阳光花园2幢1单元201室", text(bills, R.id.tv_bill_addressContent));
		assertEquals("￥203.00", text(bills, R.id.tv_bill_noPaymentTotalContent));
		assertEquals("2023年以前未缴", text(bills, R.id.tv_bill_termBeforeNoPaymentTotal_name));
		assertEquals("￥320.00", text(bills, R.id.tv_bill_termBeforeNoPaymentTotal_content));

		// 小区未开通物业费明细和线上缴费：只看导入账单，点月份展开收费项目
		JsonObject paySet = backend.server.find("communities", "id", "1001").getAsJsonObject("paySet");
		// With both switches off, the same module opens BillOldActivity instead of
		// BillNewActivity, as the cast shows.
		paySet.addProperty("openFee", "N");
		paySet.addProperty("openPay", "N");
		BillOldActivity old = (BillOldActivity) openModule(main, "我的账单");
		ListView terms = (ListView) old.findViewById(R.id.lv_termFeeList);
		Backend.waitFor(() -> terms.getAdapter().getCount() > 0);
		// The house picked earlier stays chosen across screens.
		assertEquals("阳光花园2幢1单元201室", text(old, R.id.tv_room));
		assertEquals("￥0.00", text(old, R.id.tv_prestore));
		assertEquals("￥203.00", text(old, R.id.tv_receivableCount));
		assertEquals("05\n2024\n本期费用：\n203.00\n本期未缴金额：\n203.00\n", Backend.texts(row(terms, 0)));
		// Tapping a term expands its charge items inside the same row.
		tapRow(terms, 0);
		assertTrue(Backend.texts(row(terms, 0)).contains("物业服务费\n203.00\n未缴\n"));
	}

	@Test
	public void paysChosenMonthsAndListsThePayment() {
		// Both stubs record calls in static lists, so they are emptied here to let a size of 1
		// count only this test's requests.
		PayPlugin.requests.clear();
		PayTask.orders.clear();
		// 只开通线上缴费的小区：账单页按导入账单显示（期前和月份可展开）
		backend.server.find("communities", "id", "1001").getAsJsonObject("paySet").addProperty("openFee", "N");
		MainActivity main = home();
		BillNewActivity bills = (BillNewActivity) openModule(main, "我的账单");
		// This amount only shows once the bills have loaded, so the pay button below acts on real
		// data.
		Backend.waitFor(() -> text(bills, R.id.tv_bill_noPaymentTotalContent).equals("￥613.60"));
		bills.findViewById(R.id.bt_bill_onlinePayFees).performClick();
		BillPayOnLineActivity online = (BillPayOnLineActivity) Backend.next(bills);
		ListView due = (ListView) online.findViewById(R.id.lv_payOnLine);
		Backend.waitFor(() -> due.getAdapter().getCount() == 2);
		online.findViewById(R.id.rl_payOnLine_charge).performClick();
		// Paying with no month chosen gives this toast and starts no screen.
		assertEquals("请选择要缴费的月份", ShadowToast.getTextOfLatestToast());
		online.findViewById(R.id.rl_payOnLine_allSelect).performClick();
		assertEquals("￥613.60", text(online, R.id.tv_payOnLine_chargeNowMoney));
		// Select-all gives ￥613.60 (306.80 × 2); unticking the first month leaves ￥306.80.
		row(due, 0).findViewById(R.id.rl_payOnlIneItem_leftLayout).performClick();
		assertEquals("￥306.80", text(online, R.id.tv_payOnLine_chargeNowMoney));

		// 威富通（微信）：支付未完成，回到页面时按订单状态提示取消，两个月仍待缴
		online.findViewById(R.id.rl_payOnLine_charge).performClick();
		ActivityController<BillPayActivity> pay = open(online, BillPayActivity.class);
		assertEquals("￥306.80", text(pay.get(), R.id.tv_pay_amountContent));
		// The pay screen's opening requests must answer before a channel is tapped, or the tap may
		// act without an order.
		settle();
		pay.get().findViewById(R.id.rl_pay_wechat).performClick();
		Backend.waitFor(() -> PayPlugin.requests.size() == 1);
		// Pausing and resuming acts as the return from the payment app; the screen then checks the
		// order state and, as it is still unpaid, finishes.
		pay.pause().resume();
		Backend.waitFor(() -> pay.get().isFinishing());
		returnResult(pay.get(), online);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		// The pay-online screen reloads after the cancel and its selection is empty again, so the
		// amount goes back to ￥0.00.
		Backend.waitFor(() -> text(online, R.id.tv_payOnLine_chargeNowMoney).equals("￥0.00")); // 重新加载
		assertEquals(2, due.getAdapter().getCount());

		// 支付宝回答已支付，后台收到支付通知：两个月都缴清，缴费记录多一条
		PayTask.answerPaid(true);
		online.findViewById(R.id.rl_payOnLine_allSelect).performClick();
		online.findViewById(R.id.rl_payOnLine_charge).performClick();
		ActivityController<BillPayActivity> pay2 = open(online, BillPayActivity.class);
		assertEquals("￥613.60", text(pay2.get(), R.id.tv_pay_amountContent));
		settle();
		pay2.get().findViewById(R.id.rl_pay_alipay).performClick();
		Backend.waitFor(() -> PayTask.orders.size() == 1);
		// Reset right after the Alipay call is recorded, so later Alipay calls are not answered as
		// paid.
		PayTask.answerPaid(false);
		// Marking the order paid on the server stands in for the payment notice; the order id is
		// read from the pay screen's own intent.
		assertTrue(backend.server.markPaid(pay2.get().getIntent().getStringExtra("orderId")));
		pay2.pause().resume();
		Backend.waitFor(() -> pay2.get().isFinishing());
		returnResult(pay2.get(), online);
		// After a paid result the pay-online screen also finishes, so its result is handed on to
		// the bill screen, which shows the dialog.
		assertTrue(online.isFinishing());
		returnResult(online, bills);
		assertEquals("支付已完成，信息同步需要时间，请耐心等待",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
		// Runs main-looper tasks due within three seconds of simulated time before waiting for the
		// bills to reload.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Backend.waitFor(() -> text(bills, R.id.tv_bill_noPaymentTotalContent).equals("￥0.00"));
		ListView months = (ListView) bills.findViewById(R.id.lv_bill_termBeforeNoPaymentList);
		assertTrue(Backend.texts(row(months, 0)).contains("本期未缴金额：\n0.00\n"));
		bills.findViewById(R.id.bt_bill_onlinePayFees).performClick();
		assertEquals("没有未缴纳的账单，无需缴费", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(); // ButterKnife 的点击要等主线程放开才收下一次

		// The title bar's right button opens the payment records.
		bills.findViewById(R.id.btn_titleBar_right).performClick();
		BillPayRecordActivity records = (BillPayRecordActivity) Backend.next(bills);
		ListView paid = (ListView) records.findViewById(R.id.lv_common_listView);
		Backend.waitFor(() -> paid.getAdapter().getCount() == 2);
		// The first record is the Alipay payment of both months, shown as a negative amount.
		assertTrue(Backend.texts(row(paid, 0)).startsWith("物业费\n-613.60\n支付宝\n"));
	}
}
