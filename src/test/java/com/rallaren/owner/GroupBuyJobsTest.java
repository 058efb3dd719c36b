/*
 * Runs the group-buy flow under Robolectric against the Backend rule's server. It covers a paged
 * list with live countdowns and a detail screen whose state flips when its end time passes. It
 * then joins a group, pays through a WeChat stub and handles the owner's own group orders. The
 * row, tap, text, swipe and toast helpers are shared from ShopJobsTest. Extra group buys are
 * copied from record 4001 into the server table before log-in, so the first list request already
 * sees them.
 */
package com.rallaren.owner;

import static com.rallaren.owner.ShopJobsTest.row;
import static com.rallaren.owner.ShopJobsTest.swipeUp;
import static com.rallaren.owner.ShopJobsTest.tapIn;
import static com.rallaren.owner.ShopJobsTest.tapRow;
import static com.rallaren.owner.ShopJobsTest.text;
import static com.rallaren.owner.ShopJobsTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rallaren.owner.view.groupbuy.GroupListActivity;
import com.rallaren.owner.view.groupbuy.GroupMyListActivity;
import com.rallaren.owner.view.shequgou.order.OrderPayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Group buying. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobsTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * The detail screen's bt1 label shows the group's state, so it is compared with the status
	 * strings.
	 */
	static String detailButton(Activity detail) {
		return text(detail.getWindow().getDecorView(), R.id.bt1);
	}

	@Test
	public void groupBuysWithPagesCountdownsJoinPayAndMyGroupOrders() throws Exception {
		for (int i = 0; i < 15; i++) { // 19 group buys: two pages of 15, the last soon ends
			// Each copy keeps 4001's fields except its id and name.
			JsonObject more = backend.server.find("groupActivities", "id", "4001").deepCopy();
			more.addProperty("id", String.valueOf(4100 + i));
			more.addProperty("name", "团购" + i);
			backend.server.table("groupActivities").add(more);
		}
		// Added last, this copy is the final row of page two and the one whose end time is moved.
		JsonObject soon = backend.server.find("groupActivities", "id", "4001").deepCopy();
		soon.addProperty("id", "4200");
		backend.server.table("groupActivities").add(soon);
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		GroupListActivity groups = Backend.launch(GroupListActivity.class, null);
		ListView list = (ListView) groups.findViewById(R.id.lv_mylist);
		Backend.waitFor(() -> list.getAdapter().getCount() == 15);
		assertEquals(groups.getString(R.string.string_group_status_unstart), text(row(list, 1), R.id.status));
		assertEquals(groups.getString(R.string.string_group_status_end), text(row(list, 2), R.id.status));
		String left = text(row(list, 0), R.id.timeDes);
		// Two seconds of simulated time let the first row's countdown tick, so its text changes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(left.equals(text(row(list, 0), R.id.timeDes))); // counting down
		swipeUp(list);
		// Swiping up loads page two, which brings the list to all 19 rows.
		Backend.waitFor(() -> list.getAdapter().getCount() == 19);

		long ends = System.currentTimeMillis() + 5000;
		// The end time is set after the list has loaded, so only the detail screen opened next
		// reads the near deadline; five seconds keep it still running when the screen first loads.
		soon.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ends)));
		tapRow(list, 18); // the one about to end
		Activity ending = Backend.next(groups);
		Backend.waitFor(() -> groups.getString(R.string.string_group_status_starting).equals(detailButton(ending)));
		// The deadline is checked against the wall clock, so real time must pass it, with a second
		// spare, before the looper runs the countdown.
		Thread.sleep(Math.max(0, ends - System.currentTimeMillis() + 1000));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // its countdown ends: reloaded
		Backend.waitFor(() -> groups.getString(R.string.string_group_status_end).equals(detailButton(ending)));
		assertEquals(View.VISIBLE, ending.findViewById(R.id.iv_over).getVisibility());

		tapRow(list, 0); // join the apple group buy
		Activity detail = Backend.next(groups);
		Backend.waitFor(() -> groups.getString(R.string.string_group_status_starting).equals(detailButton(detail)));
		// The detail shows the count of people who have bought, 3, followed by the buyers text.
		assertEquals("3" + groups.getString(R.string.string_group_buyPerson_des), text(detail.getWindow().getDecorView(), R.id.buyPersonDes));
		detail.findViewById(R.id.bt1).performClick();
		Activity submit = Backend.next(detail);
		// The receiver comes filled in from the owner's account before the order is submitted.
		Backend.waitFor(() -> "张伟".equals(text(submit.getWindow().getDecorView(), R.id.tv_receiver)));
		((EditText) submit.findViewById(R.id.et_remark)).setText("下午送");
		submit.findViewById(R.id.tv_submit).performClick();
		Backend.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(submit).getNextStartedActivity();
		// The pay screen is started with the group price as payAmount and the new order's id.
		assertEquals("29.9", toPay.getStringExtra("payAmount"));
		String orderId = toPay.getStringExtra("orderId");
		// The remark typed in is stored on the server's order.
		assertEquals("下午送", backend.server.find("orders", "id", orderId).get("remark").getAsString());
		ActivityController<OrderPayActivity> screen = Robolectric.buildActivity(OrderPayActivity.class, toPay).setup();
		OrderPayActivity pay = screen.get();
		Backend.waitFor(() -> pay.findViewById(R.id.rl_pay_wechat).getVisibility() == View.VISIBLE);
		// The stub answers paid only around this click; finally resets it so a failed assertion
		// cannot leave it paying for later tests.
		try {
			WXAPIFactory.answerPaid(true);
			pay.findViewById(R.id.rl_pay_wechat).performClick();
			Backend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
			Backend.next(pay);
		} finally {
			WXAPIFactory.answerPaid(false);
		}
		// Marking the order paid on the server stands in for the payment notice before the screen
		// is resumed.
		assertTrue(backend.server.markPaid(orderId));
		// Resuming acts as the return from WeChat; the screen then finds the order paid and shows
		// the success dialog.
		screen.pause().resume();
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog paid = ShadowDialog.getLatestDialog();
		assertEquals(pay.getString(R.string.string_group_paysuccess), text(paid.getWindow().getDecorView(), R.id.tv_content));
		paid.findViewById(R.id.bt_sure2).performClick();
		// Confirming the success dialog finishes the pay screen.
		assertTrue(pay.isFinishing());

		GroupMyListActivity mine = Backend.launch(GroupMyListActivity.class, null);
		ListView orders = (ListView) mine.findViewById(R.id.lv_mylist);
		Backend.waitFor(() -> orders.getAdapter().getCount() == 1);
		// The joined group order is still grouping.
		assertEquals(mine.getString(R.string.string_group_status_grouping), text(row(orders, 0), R.id.status));
		tapIn(orders, 0, R.id.tv_callBusiness);
		// Calling the business starts a dial intent with the shop's tel: URI.
		assertEquals("tel:0571-88001002", shadowOf(mine).getNextStartedActivity().getData().toString());
		tapIn(orders, 0, R.id.tv_exit);
		// Exiting asks for confirmation in a dialog; confirming toasts success.
		assertEquals(mine.getString(R.string.string_text_toast_succeedOperation),
				toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick()));
		Backend.waitFor(() -> mine.getString(R.string.string_group_status_exit_unrefund).equals(text(row(orders, 0), R.id.status)));
		// After the exit the row shows the exit-unrefunded state and hides its exit button.
		assertEquals(View.GONE, row(orders, 0).findViewById(R.id.tv_exit).getVisibility());
	}
}
