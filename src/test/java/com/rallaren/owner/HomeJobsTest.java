/*
 * Drives the owner's home screen under Robolectric against the server held by the Backend rule.
 * Each test first calls openHome, which logs in, launches MainActivity and waits until the home
 * list has rows. The helpers row, tap and opened then build a row of a given type, click a cell
 * inside it, and report which activity that click started. openHome must run before the other
 * helpers, because they read the main and rows fields it sets. The tests cover the row types, the
 * advert dialog, the banner, the operation grids' feature modules, the parking lock dialog, and a
 * promotion's products going through the cart into an order.
 */
package com.rallaren.owner;

import static com.rallaren.owner.ShopJobsTest.tapIn;
import static com.rallaren.owner.ShopJobsTest.tapRow;
import static com.rallaren.owner.ShopJobsTest.text;
import static com.rallaren.owner.ShopJobsTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.owner.common.module.myview.WarmhomeViewPager;
import com.rallaren.owner.view.common.CallPhoneMainActivity;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.shequgou.ShoppingCartActivity;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;
import com.rallaren.owner.view.shequgou.activitiespromtion.ActivitiesActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home page, its rows from the stand-in and where their taps lead; special activities from its grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Set by openHome and read by opened; any test that uses the helpers without calling openHome
	 * first fails on null.
	 */
	private MainActivity main;
	/**
	 * The home list, cached once openHome has seen it filled; row and tap build views from its
	 * adapter.
	 */
	private ListView rows;

	/**
	 * Before each check, the main looper is idled for 20 ms of simulated time so that work posted
	 * to the main thread can run. Without this, conditions that depend on that work, such as an
	 * adapter filling or a dialog showing, could not turn true while waiting.
	 */
	private static void waitFor(BooleanSupplier condition) {
		Backend.waitFor(() -> {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/**
	 * The login must succeed first, or MainActivity has no owner to load the home page for.
	 */
	private void openHome() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		main = Backend.launch(MainActivity.class, null);
		// The view is checked for null before the cast, because the list may not be inflated yet.
		// The count must be above zero because the rows arrive later than the layout.
		waitFor(() -> main.findViewById(R.id.lv_home_list) != null
				&& ((ListView) main.findViewById(R.id.lv_home_list)).getAdapter().getCount() > 0);
		rows = (ListView) main.findViewById(R.id.lv_home_list);
	}

	/** The row of the given type, as the list builds it. */
	private View row(int type) {
		// Positions are scanned in order, and the first one whose view type matches is built
		// afresh with no convertView, so the view does not depend on what is on screen. In the
		// first test the types are 0 to 7 in order, so row(5) builds position 5. An absent type
		// fails the test with AssertionError.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItemViewType(i) == type) {
				return rows.getAdapter().getView(i, null, rows);
			}
		}
		throw new AssertionError("no row of type " + type);
	}

	/** Taps the cell of a grid or list in a row that shows the text. */
	private void tap(View row, int listId, String text) {
		// Builds each cell and clicks the first one whose texts contain the given text, passing i
		// as both position and id. It fails with AssertionError when no cell matches.
		AdapterView<?> list = (AdapterView<?>) row.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View cell = list.getAdapter().getView(i, null, list);
			if (Backend.texts(cell).contains(text)) {
				list.performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no cell " + text);
	}

	/** The screen the last tap started, with the extra named (or null). */
	private String opened(String extra) {
		// getNextStartedActivity removes the intent it returns, so each call to opened reports the
		// next activity in line rather than the same one again.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		// The greedy pattern drops everything up to the last dot, so
		// ".view.shequgou.ShoppingActivity" becomes "ShoppingActivity". With the shopId extra set
		// to 2001, the result is "ShoppingActivity 2001".
		String name = next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
		return extra == null ? name : name + " " + next.getStringExtra(extra);
	}

	@Test
	public void rowsComeFromTheStandInAndTapsOpenTheirTargets() {
		openHome();
		// The adapter must report exactly eight view types in order 0 to 7, one row of each type.
		int[] types = new int[rows.getAdapter().getCount()];
		for (int i = 0; i < types.length; i++) {
			types[i] = rows.getAdapter().getItemViewType(i);
		}
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7]", Arrays.toString(types));
		// The advert list is saved in the "warmHome_advertList" preferences under "data_1001_"
		// plus the owner's login, and the saved JSON must contain a "modules" key.
		assertTrue(main.getSharedPreferences("warmHome_advertList", Context.MODE_PRIVATE)
				.getString("data_1001_" + Backend.OWNER, "").contains("\"modules\""));

		// the advert dialog: its picture opens the shop it names
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_pic) != null);
		// The advert dialog's picture must open the shop whose id the advert carries.
		Dialog advert = ShadowDialog.getLatestDialog();
		advert.findViewById(R.id.iv_pic).performClick();
		assertEquals("ShoppingActivity 2001", opened("shopId"));

		// a banner page opens its web page
		WarmhomeViewPager banner = (WarmhomeViewPager) main.findViewById(R.id.tabpager_advert);
		// autoplay: a page every 4 s (its playTime), back to the first page after the last
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// Autoplay has page 1 at 4 s, page 2 at 8 s, and page 0 again at 12 s. Idling 8 more
		// seconds after the first check must therefore wrap to the first page.
		assertEquals(1, banner.getCurrentItem());
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(0, banner.getCurrentItem());
		// Building the third page through its adapter gives a view that can receive touch events
		// without scrolling the pager to it.
		View page = (View) banner.getAdapter().instantiateItem(banner, 2);
		// a drag across it is no tap: nothing opens
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 105, 5, 0));
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
		// Down and up at the same point count as a tap, which opens the notice detail with a URL
		// on the test server's address.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("NoticeDetailActivity http://" + backend.server.address() + "/page/notices-1", opened("url"));

		// Row type 1 holds the advert images. The left image carries a catalog id, and the top
		// image carries a feature module.
		View ads = row(1);
		ads.findViewById(R.id.iv_left).performClick();
		assertEquals("ShoppingActivity 21", opened("catalogId"));
		ads.findViewById(R.id.iv_top).performClick(); // a feature module: notices
		assertEquals("NoticeListActivity", opened(null));

		// Rows 5, 6 and 7 are lists or grids. Their cells are found by the text they show, and
		// each opens a screen with the matching id extra.
		tap(row(5), R.id.lv_mylist, "鲜果坊");
		assertEquals("ShoppingActivity 2002", opened("shopId"));
		tap(row(6), R.id.gv_skus, "红富士苹果");
		assertEquals("ProductDetailActivity 3008", opened("productId"));
		tap(row(7), R.id.lv_mylist, "");
		assertEquals("GroupDetailActivity 4001", opened("activityId"));

		// a catalog opens the shops tab
		tap(row(4), R.id.gv_shopcatalogs, "");
		// A catalog tap switches MainActivity's own tab instead of starting an activity. The check
		// is therefore that the merchant tab's label takes the highlight colour.
		ShadowLooper.idleMainLooper();
		assertEquals(main.getResources().getColor(R.color.juhuangse),
				((TextView) main.findViewById(R.id.tv_main_merchant)).getCurrentTextColor());
	}

	@Test // the feature modules of the operation grids
	public void featureModulesOpenTheirScreens() {
		// Row 2 holds the first operation grid and row 3 the second; cells are picked by their
		// shown label.
		openHome();
		View grid1 = row(2);
		tap(grid1, R.id.gv_operate1, "我的账单"); // the community pays online: the new bill screen
		assertEquals("BillNewActivity 我的账单", opened("title"));
		tap(grid1, R.id.gv_operate1, "报事报修"); // the owner has reports: the list
		assertEquals("ReportActivity 报事报修", opened("title"));

		// parking lock: JudgePage's dialog for the owner's one car, which locks it
		tap(row(3), R.id.gv_operate2, "停车锁");
		// The lock dialog counts only once it is showing and has its switch button, which must
		// offer the lock action for the owner's single car.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_cardLock_switch) != null);
		Dialog lock = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.string_carManage_lock),
				((TextView) lock.findViewById(R.id.btn_cardLock_switch)).getText().toString());
		// Clears earlier toasts, so the toast read after the click is the one the lock request
		// produced.
		ShadowToast.reset();
		lock.findViewById(R.id.btn_cardLock_switch).performClick();
		waitFor(() -> !lock.isShowing());
		assertEquals("锁车成功", ShadowToast.getTextOfLatestToast());
		// The server's car card 801 must now have lockStatus "Y".
		assertEquals("Y", backend.server.find("carCards", "cardId", "801").get("lockStatus").getAsString());

		// service phones
		tap(row(3), R.id.gv_operate2, "便民黄页");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Backend.next gives the started activity itself, so its list can be waited on; the
		// service phone list must come to three entries.
		CallPhoneMainActivity phones = (CallPhoneMainActivity) Backend.next(main);
		ListView list = (ListView) phones.findViewById(R.id.phone_main_listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(Backend.texts(list.getAdapter().getView(0, null, list)).contains("0571-88880001"));
	}

	@Test // the promotions list opens special activities; their products go into their shop's cart
	public void specialActivitiesFromThePromotionsListIntoTheCart() {
		// The cart data is static and would otherwise keep items from earlier tests, which would
		// change the counts checked below.
		ShoppingCartContants.shoppingCartData.clear();
		openHome();
		ShoppingCartContants.initTip(main);
		tap(row(3), R.id.gv_operate2, "特卖活动");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity promotions = Backend.next(main);
		assertEquals("特卖活动", text(promotions.getWindow().getDecorView(), R.id.title));
		ListView list = (ListView) promotions.findViewById(R.id.lv_common_listView);
		// The promotions list must load two entries: row 0 still running, row 1 ended.
		waitFor(() -> list.getAdapter().getCount() == 2);

		tapRow(list, 0);
		ActivitiesActivity special = (ActivitiesActivity) Backend.next(promotions);
		ListView skus = (ListView) special.findViewById(R.id.lv_activities);
		waitFor(() -> skus.getAdapter().getCount() == 2);
		assertEquals("夏日饮品节", text(special.getWindow().getDecorView(), R.id.title));
		// Ten adds with a second of looper time each, so every add's animation ends before the
		// next tap.
		for (int i = 0; i < 10; i++) { // the first product, up to its limit
			tapIn(skus, 0, R.id.tv_activitiesItem_shopping);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its flight to the cart ends
		}
		// The eleventh add is refused with a toast made of the limit text, the number 10 and the
		// piece text, and the count stays at 10.
		assertEquals(special.getString(R.string.string_shopping_shoppingLimit) + 10
				+ special.getString(R.string.string_shopping_piece),
				toastAfter(() -> tapIn(skus, 0, R.id.tv_activitiesItem_shopping)));
		assertEquals("10", text(special.getWindow().getDecorView(), R.id.tv_activities_count));
		tapRow(skus, 0);
		// Tapping the product row itself opens its detail with productId 3001.
		assertEquals("3001", shadowOf(special).getNextStartedActivity().getStringExtra("productId"));
		special.findViewById(R.id.rl_activities_shoppingCar).performClick();
		Activity cart = Backend.next(special);
		assertTrue(cart instanceof ShoppingCartActivity);
		// All ten items belong to one shop, so the cart shows a single row.
		waitFor(() -> ((ListView) cart.findViewById(R.id.lv_shoppingCart)).getAdapter().getCount() == 1);

		// The ended promotion refuses the add with the stopped text. The count of 10 still shows
		// because the cart data is shared static state.
		tapRow(list, 1); // ended: nothing goes into the cart
		ActivitiesActivity ended = (ActivitiesActivity) Backend.next(promotions);
		ListView endedSkus = (ListView) ended.findViewById(R.id.lv_activities);
		waitFor(() -> endedSkus.getAdapter().getCount() == 1);
		assertEquals(ended.getString(R.string.string_activities_stoped),
				toastAfter(() -> tapIn(endedSkus, 0, R.id.tv_activitiesItem_shopping)));
		assertEquals("10", text(ended.getWindow().getDecorView(), R.id.tv_activities_count));

		cart.findViewById(R.id.btn_shoppingCart_sure).performClick(); // the order goes through
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Activity submit = Backend.next(cart);
		waitFor(() -> "共10件".equals(text(submit.getWindow().getDecorView(), R.id.tv_totalcount))); // its products checked
		submit.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		String orderId = shadowOf(submit).getNextStartedActivity().getStringExtra("orderId");
		// The server's stored order for the returned orderId must have a skuCount of 10.
		assertEquals("10", backend.server.find("orders", "id", orderId).get("skuCount").getAsString());
	}
}
