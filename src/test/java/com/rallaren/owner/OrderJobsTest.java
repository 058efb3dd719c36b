/*
 * Exercises shop orders against the server held by the Backend rule. checkout fills one shop's
 * cart and reaches the submit screen. unpaidOrder clones stored order 8001 into a new unpaid
 * record, and settle, fillAddress and confirm help with waiting and with the app's dialogs. The
 * cart is emptied before each test, because it is static. The tests check totals, coupon and
 * address handling at submit, payment through WeChat and Alipay, and the order list's tabs,
 * paging, cancel, delete, refund, confirm-receipt and comment-with-photo actions. Each outcome is
 * checked both on screen and in the server's stored orders.
 */
package com.rallaren.owner;

import static com.rallaren.owner.ShopJobsTest.row;
import static com.rallaren.owner.ShopJobsTest.tapIn;
import static com.rallaren.owner.ShopJobsTest.tapRow;
import static com.rallaren.owner.ShopJobsTest.text;
import static com.rallaren.owner.ShopJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.view.shequgou.ShoppingActivity;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;
import com.rallaren.owner.view.shequgou.order.AddressManagerActivity;
import com.rallaren.owner.view.shequgou.order.OrderCommentActivity;
import com.rallaren.owner.view.shequgou.order.OrderListActivity;
import com.rallaren.owner.view.shequgou.order.OrderPayActivity;
import com.rallaren.owner.view.shequgou.order.OrderRefundActivity;
import com.rallaren.owner.view.shequgou.order.OrderSubmitActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Submitting an order, paying it, the orders, special activities. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	@Rule
	public Backend backend = new Backend();

	@Before
	public void freshProcess() {
		// The static cart would otherwise keep the previous test's items, which would change
		// checkout's single cart row and every total.
		ShoppingCartContants.shoppingCartData.clear(); // carts live in memory only
	}

	/** Puts four packs of tissues (51.20) into the cart of 邻里超市 and checks out. */
	static OrderSubmitActivity checkout() {
		// Callers need an empty cart first, which freshProcess provides. The shop's product list
		// must be loaded before the catalog at position 2 is tapped, and row 2 must show the
		// expected product before the add button is pressed.
		ShoppingActivity shop = ShopJobsTest.openShop("2001");
		ListView list = (ListView) shop.findViewById(R.id.lv_shopping_skus);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		tapRow((ListView) shop.findViewById(R.id.lv_shopping_catalogs), 2);
		Backend.waitFor(() -> "清风抽纸".equals(text(row(list, 2), R.id.tv_name)));
		// Per the note above, four adds at 12.80 each give 4 × 12.80 = 51.20 in the cart.
		for (int i = 0; i < 4; i++) {
			tapIn(list, 2, R.id.iv_add);
		}
		shop.findViewById(R.id.rl_shopping_shoppingCar).performClick();
		Activity cart = Backend.next(shop);
		Backend.waitFor(() -> ((ListView) cart.findViewById(R.id.lv_shoppingCart)).getAdapter().getCount() == 1);
		cart.findViewById(R.id.btn_shoppingCart_sure).performClick();
		Backend.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		return (OrderSubmitActivity) Backend.next(cart);
	}

	/** Fills and confirms the address dialog. */
	static void fillAddress(String name, String tel, String detail) {
		// Always works on the latest dialog, so it must be called right after the click that opens
		// the address dialog. It clicks confirm even when fields are left empty, and the app
		// decides what to do.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_address_name)).setText(name);
		((EditText) d.findViewById(R.id.et_address_tel)).setText(tel);
		((EditText) d.findViewById(R.id.et_address_detail)).setText(detail);
		d.findViewById(R.id.btn_dialog_sure).performClick();
	}

	@Test
	public void submitAnOrderWithAddressesCouponRemarkAndTotals() {
		OrderSubmitActivity submit = checkout();
		View root = submit.getWindow().getDecorView();
		// The coupon loads after the screen opens, so the wait comes first. With goods of 51.20
		// and delivery of 5.00 below the free-delivery line of 59, the best coupon takes 5.00 off:
		// 51.20 + 5.00 − 5.00 = 51.20.
		Backend.waitFor(() -> "-￥5.00".equals(text(root, R.id.tv_orderSubmit_faceAmount))); // the best coupon
		assertEquals("张伟", text(root, R.id.tv_receiver));
		assertEquals("阳光花园1幢1单元101室", text(root, R.id.tv_receiveAddr));
		assertEquals("￥51.20", text(root, R.id.tv_totalsale));
		assertEquals("￥5.00", text(root, R.id.tv_orderSubmit_deliveryCost)); // below the free delivery of 59
		assertEquals("￥51.20", text(root, R.id.tv_saleAmount));
		submit.findViewById(R.id.rl_orderSubmit_coupons).performClick();
		ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		assertEquals(2, coupons.getAdapter().getCount()); // no coupon, or the 5 off 50
		// Row 0 means no coupon, so the amount becomes 51.20 + 5.00 = 56.20.
		tapRow(coupons, 0);
		assertEquals("￥56.20", text(root, R.id.tv_saleAmount));

		submit.findViewById(R.id.iv_address).performClick();
		// The peeked intent is kept so the address screen's result can later be handed back to
		// submit with receiveResult.
		Intent toAddresses = shadowOf(submit).peekNextStartedActivityForResult().intent;
		AddressManagerActivity addresses = (AddressManagerActivity) Backend.next(submit);
		ListView list = (ListView) addresses.findViewById(R.id.lv_address);
		assertEquals(1, list.getAdapter().getCount());
		addresses.findViewById(R.id.tv_address_add).performClick();
		// An empty phone number must be refused with the incomplete-info toast, leaving the list
		// at one address.
		fillAddress("张伟", "", "x");
		assertEquals(addresses.getString(R.string.string_address_infoNotFull), toast());
		fillAddress("李娜", "13800000002", "阳光花园2幢");
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		tapIn(list, 1, R.id.tv_address_edit);
		fillAddress("李娜", "13800000002", "阳光花园2幢2单元201室");
		Backend.waitFor(() -> "阳光花园2幢2单元201室".equals(text(row(list, 1), R.id.tv_address_detail)));
		addresses.findViewById(R.id.tv_address_add).performClick();
		fillAddress("王强", "13800000003", "翠湖苑");
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		// Deleting needs a yes in the confirm dialog before the third address is removed.
		tapIn(list, 2, R.id.tv_address_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		// Choosing a row makes it the default and finishes the screen with a result. The result is
		// then passed to submit by hand, because the two activities are not linked here.
		tapRow(list, 1); // choose the new one: it becomes the default
		Backend.waitFor(addresses::isFinishing);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_address_default).getVisibility());
		shadowOf(submit).receiveResult(toAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("阳光花园2幢2单元201室", text(root, R.id.tv_receiveAddr));
		// A cancelled result must leave the earlier choice in place.
		shadowOf(submit).receiveResult(toAddresses, Activity.RESULT_CANCELED, null); // backed out without a choice
		assertEquals("李娜", text(root, R.id.tv_receiver));

		((EditText) submit.findViewById(R.id.et_remark)).setText("放在门口");
		submit.findViewById(R.id.tv_submit).performClick();
		Backend.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		Intent pay = shadowOf(submit).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The server's order must carry the no-coupon amount, the remark and the chosen address,
		// and the static cart must be empty after submitting.
		JsonObject order = backend.server.find("orders", "id", pay.getStringExtra("orderId"));
		assertEquals("56.20", order.get("payAmount").getAsString());
		assertEquals("放在门口", order.get("remark").getAsString());
		assertEquals("阳光花园2幢2单元201室", order.get("receiveAddr").getAsString());
		assertEquals("", ShoppingCartContants.getData());
	}

	/** Lets requests whose answer changes nothing on the screen come back. */
	static void settle() {
		// Waits one second of wall-clock time, for answers that leave nothing on screen to poll.
		long end = System.currentTimeMillis() + 1000;
		Backend.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** An unpaid order of the owner, as submitting leaves it. */
	JsonObject unpaidOrder(String id) {
		// deepCopy keeps order 8001 unchanged. The copy becomes unpaid with status "1" and
		// payStatus "0", and is added to the orders table. Callers get the stored object back, so
		// their later changes reach the server.
		JsonObject order = backend.server.find("orders", "id", "8001").deepCopy();
		order.addProperty("id", id);
		order.addProperty("status", "1");
		order.addProperty("payStatus", "0");
		order.addProperty("statusTip", "请尽快付款");
		backend.server.table("orders").add(order);
		return order;
	}

	@Test
	public void payAnOrderThatStaysUnpaidUntilTheProviderAnswersPaid() {
		unpaidOrder("8003");
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		// The payAmount extra "21.8" must be shown as "￥21.80".
		ActivityController<OrderPayActivity> screen = Robolectric.buildActivity(OrderPayActivity.class,
				ShopJobsTest.intent(OrderPayActivity.class).putExtra("orderId", "8003").putExtra("payAmount", "21.8")).setup();
		OrderPayActivity pay = screen.get();
		Backend.waitFor(() -> pay.findViewById(R.id.rl_pay_wechat).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_pay_alipay).getVisibility());
		assertEquals("￥21.80", text(pay.getWindow().getDecorView(), R.id.tv_pay_amountContent));
		try {
			pay.findViewById(R.id.rl_pay_wechat).performClick();
			Backend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
			// The WeChat screen finishes at once; by default WXAPIFactory answers cancelled.
			assertTrue(Backend.next(pay).isFinishing()); // WeChat's answer: cancelled
			// The count of Alipay orders is taken before the click, so the wait notices the new
			// request.
			int asked = PayTask.orders.size();
			pay.findViewById(R.id.rl_pay_alipay).performClick();
			Backend.waitFor(() -> PayTask.orders.size() > asked); // Alipay's answer: cancelled
			// Pausing and resuming plays a return from the payment app. After that, no dialog may
			// show and the server's status must still be "1".
			screen.pause().resume(); // back from the payment apps
			settle();
			assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("1", backend.server.find("orders", "id", "8003").get("status").getAsString());

			// From here WeChat answers paid, but the screen reports payment only after the server
			// has marked order 8003 paid and the activity resumes.
			WXAPIFactory.answerPaid(true);
			pay.findViewById(R.id.rl_pay_wechat).performClick();
			Backend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
			Backend.next(pay);
			assertTrue(backend.server.markPaid("8003")); // the provider tells the shop backend
			screen.pause().resume();
			Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog paid = ShadowDialog.getLatestDialog();
			assertEquals(pay.getString(R.string.string_shopping_paySucceed), text(paid.getWindow().getDecorView(), R.id.tv_content));
			paid.findViewById(R.id.bt_sure2).performClick();
			Activity detail = Backend.next(pay);
			Backend.waitFor(() -> "已付款，等待商家接单".equals(text(detail.getWindow().getDecorView(), R.id.tv_statusTip)));
			assertEquals(detail.getString(R.string.string_shopping_waitAcceptOrder), text(detail.getWindow().getDecorView(), R.id.tv_status));
		} finally {
			// The finally block puts WeChat back to answering cancelled, so later tests don't see
			// paid answers.
			WXAPIFactory.answerPaid(false);
		}
	}

	/** Confirms the shown yes/no dialog. */
	static void confirm() {
		// Must follow the click that opened a yes/no dialog, because it acts on the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
	}

	@Test
	public void ordersByStatusWithDetailCancelDeleteConfirmRefundAndCommentWithPhotos() throws Exception {
		// Order 8003 is the newest and unpaid, 8004 is one day older and paid, and 14 older orders
		// are cancelled. The list loads 15 per page, so the first page shows 15 and a pull-up
		// brings the total to 18.
		unpaidOrder("8003").addProperty("createTime", "2024-05-20 10:00:00");
		unpaidOrder("8004").addProperty("createTime", "2024-05-19 10:00:00");
		backend.server.markPaid("8004");
		for (int i = 0; i < 14; i++) { // older cancelled orders: 18 in all, two pages of 15
			JsonObject old = unpaidOrder(String.valueOf(8100 + i));
			old.addProperty("status", "0");
			old.addProperty("createTime", "2024-01-01 10:00:0" + (i % 10));
		}
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		OrderListActivity orders = Backend.launch(OrderListActivity.class,
				ShopJobsTest.intent(OrderListActivity.class).putExtra("orderStatus", "0"));
		ListView list = (ListView) orders.findViewById(R.id.lv_orderList);
		GridView tabs = (GridView) orders.findViewById(R.id.gv_orderStatus);
		// Tab 4's count and tab 1's count must each be 1, and the newest order, 8003, must head
		// the list as waiting for payment.
		Backend.waitFor(() -> list.getAdapter().getCount() == 15 && "1".equals(text(row(tabs, 4), R.id.count)));
		assertEquals("1", text(row(tabs, 1), R.id.count)); // to pay
		assertEquals(orders.getString(R.string.string_shopping_waitPay), text(row(list, 0), R.id.tv_orderlist_status));
		// Calls the pull-up handler directly, which must load the remaining three orders.
		orders.onFooterRefresh((PullToRefreshView) orders.findViewById(R.id.prv_orderList)); // pulled up
		Backend.waitFor(() -> list.getAdapter().getCount() == 18);
		tapRow(tabs, 3); // to receive: 8002
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		tapRow(tabs, 0);
		Backend.waitFor(() -> list.getAdapter().getCount() == 15);

		// Cancelling 8003 must change its status and hide the to-pay count. Deleting it must drop
		// it from the list, so 8004 comes first, and the server marks it deleted.
		tapIn(list, 0, R.id.tv_button2); // cancel the unpaid one
		confirm();
		Backend.waitFor(() -> orders.getString(R.string.string_shopping_canceled).equals(text(row(list, 0), R.id.tv_orderlist_status)));
		Backend.waitFor(() -> row(tabs, 1).findViewById(R.id.count).getVisibility() == View.GONE);
		tapIn(list, 0, R.id.tv_button3); // and delete it
		confirm();
		Backend.waitFor(() -> orders.getString(R.string.string_shopping_waitAcceptOrder).equals(text(row(list, 0), R.id.tv_orderlist_status)));
		assertTrue(backend.server.find("orders", "id", "8003").has("deleted"));

		tapIn(list, 0, R.id.rl_view); // the paid one: ask for a refund in its detail
		Intent toDetail = shadowOf(orders).peekNextStartedActivityForResult().intent;
		Activity detail = Backend.next(orders);
		Backend.waitFor(() -> "已付款，等待商家接单".equals(text(detail.getWindow().getDecorView(), R.id.tv_statusTip)));
		assertEquals(detail.getString(R.string.string_shopping_refundApplys), text(detail.getWindow().getDecorView(), R.id.tv_button2));
		detail.findViewById(R.id.tv_button2).performClick();
		// The refund screen's result goes back to the detail screen through receiveResult, using
		// the peeked intent.
		Intent toRefund = shadowOf(detail).peekNextStartedActivityForResult().intent;
		OrderRefundActivity refund = (OrderRefundActivity) Backend.next(detail);
		ListView skus = (ListView) refund.findViewById(R.id.lv_mylist);
		// Confirming before any product is selected must give the refund hint toast.
		refund.findViewById(R.id.bt_sure).performClick();
		assertEquals(refund.getString(R.string.string_order_refund_hint), toast());
		// Selecting the water, 2 × 2.00, gives a refund of 4.00, which the server must store for
		// order 8004.
		tapIn(skus, 0, R.id.iv_select); // the water: 2 x 2.00
		assertEquals("￥4.00", text(refund.getWindow().getDecorView(), R.id.tv_refundamount));
		((EditText) refund.findViewById(R.id.et_remark)).setText("买多了");
		refund.findViewById(R.id.bt_sure).performClick();
		Backend.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
		assertEquals(refund.getString(R.string.string_order_refund_success),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		shadowOf(detail).receiveResult(toRefund, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
		Backend.waitFor(() -> "退款申请已提交，等待商家处理".equals(text(detail.getWindow().getDecorView(), R.id.tv_statusTip)));
		assertEquals("4.00", backend.server.find("orders", "id", "8004").get("refundAmount").getAsString());
		// Result code 0 from the detail screen tells the order list to come back to the front.
		shadowOf(orders).receiveResult(toDetail, 0, new Intent());

		// After the deletion, 8002 sits at row 1. Once receipt is confirmed, the same button must
		// offer a comment.
		tapIn(list, 1, R.id.tv_button3); // 8002 delivered: confirm receipt
		confirm();
		Backend.waitFor(() -> orders.getString(R.string.string_shopping_evaluateService).equals(text(row(list, 1), R.id.tv_button3)));
		tapIn(list, 1, R.id.tv_button3); // and comment on it
		OrderCommentActivity comment = (OrderCommentActivity) Backend.next(orders);
		// Submitting without a score must be refused with a toast asking for one.
		comment.findViewById(R.id.btn_comment_submit).performClick();
		assertEquals(comment.getString(R.string.string_report_pleaseGrade), toast());
		comment.findViewById(R.id.iv_comment_score3).performClick();
		comment.findViewById(R.id.tv_comment_problem2).performClick();
		((EditText) comment.findViewById(R.id.et_comment_content)).setText("送得有点慢");
		comment.findViewById(R.id.iv_comment_addPic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery
		// A 120 × 120 PNG is written into the app's external files and returned as the gallery
		// result's URI, which must make the first picture slot visible.
		File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/box.png");
		photo.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, comment.findViewById(R.id.iv_comment_pic1).getVisibility());
		comment.findViewById(R.id.btn_comment_submit).performClick();
		Backend.waitFor(comment::isFinishing);
		// The server's comment on 8002 must hold score "3", the typed text, and non-empty image
		// and problem fields.
		JsonObject given = backend.server.find("orders", "id", "8002").getAsJsonObject("comment");
		assertEquals("3", given.get("score").getAsString());
		assertEquals("送得有点慢", given.get("content").getAsString());
		assertTrue(given.get("imgs").getAsString().length() > 0);
		assertTrue(given.get("problems").getAsString().length() > 0);
	}
}
