/*
 * Walks the community-shop screens under Robolectric against the Backend rule's fake server. It
 * covers the shops-around tab with its catalog tabs and paging, a shop's page with coupons and
 * stock limits, product detail and search, and the cart with its checkout rules. Tests grow server
 * tables by deep-copying a seeded row so that a second page exists, and they change stock or
 * prices on the server partway through a flow. Every shop screen in a test shares the in-memory
 * ShoppingCartContants cart. Row views exist only after row has measured and laid out their list,
 * so tapIn and text go through it.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.shequgou.MerchantsInfosActivity;
import com.rallaren.owner.view.shequgou.ProductDetailActivity;
import com.rallaren.owner.view.shequgou.ProductSearchActivity;
import com.rallaren.owner.view.shequgou.ShopApplyActivity;
import com.rallaren.owner.view.shequgou.ShoppingActivity;
import com.rallaren.owner.view.shequgou.ShoppingCartActivity;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;
import com.rallaren.owner.view.shequgou.order.OrderSubmitActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shops around, a shop, product detail and search, the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	@Rule
	public Backend backend = new Backend();

	@Before
	public void freshProcess() {
		// Without this, quantities added in one test would show up in the next test's cart counts.
		ShoppingCartContants.shoppingCartData.clear(); // carts live in memory only
	}

	/** Logs in as the owner and opens the main screen's shops tab; returns the tab's view. */
	static View shopsTab(MainActivity[] main) {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		// The array slot lets the wait lambdas below read the new activity and hands it back to
		// the caller. A second call replaces it with a fresh main screen.
		main[0] = Backend.launch(MainActivity.class, null);
		// the home page caches its modules; the shops tab reads its catalog tabs from them
		Backend.waitFor(() -> main[0].getSharedPreferences("warmHome_advertList", 0).getAll().size() > 0);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the start-page advert's time
		main[0].findViewById(R.id.llmain_merchant).performClick();
		ViewGroup fragments = (ViewGroup) main[0].findViewById(R.id.layout_fragment);
		// The shops tab's view becomes the container's second child, so the test waits for it and
		// returns child 1.
		Backend.waitFor(() -> fragments.getChildCount() > 1);
		return fragments.getChildAt(1);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list's row at position, laid out. */
	static View row(AdapterView<?> list, int position) {
		// A ListView has no row children until it is measured and laid out. A 1080 by 20000 px
		// frame is tall enough that every row these tests read gets a view.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		// Children are counted from the first visible row, so the position is shifted by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tapRow(AdapterView<?> list, int position) {
		// The laid-out row is passed as the clicked view, so listeners that read it get a real
		// row.
		list.performItemClick(row(list, position), position, 0);
	}

	/** A finger moving up on the list (its load-more gesture). */
	static void swipeUp(View list) {
		// One DOWN at y 800 and one UP at y 200, 100 ms apart with no MOVE in between, make a 600
		// px upward swipe.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shopsAroundByCatalogWithPagesClosedShopUnopenedCommunityAndApply() {
		MainActivity[] main = new MainActivity[1];
		for (int i = 0; i < 15; i++) { // 16 supermarkets: two pages of 15
			// Each copy of seeded shop 2001 gets a new id and name, so every row in the pages is
			// distinct.
			JsonObject more = backend.server.find("shops", "id", "2001").deepCopy();
			more.addProperty("id", String.valueOf(2900 + i));
			more.addProperty("name", "便利店" + i);
			backend.server.table("shops").add(more);
		}
		View shops = shopsTab(main);
		AdapterView<?> tabs = (AdapterView<?>) shops.findViewById(R.id.gv_common_status);
		ListView list = (ListView) shops.findViewById(R.id.lv_common_listView);
		// Only the first page of 15 arrives before the swipe.
		Backend.waitFor(() -> list.getAdapter().getCount() == 15);
		assertEquals(4, tabs.getAdapter().getCount());
		assertEquals("超市", text(row(tabs, 0), R.id.tv_status_name));
		assertEquals("邻里超市", text(row(list, 0), R.id.tv_merchantsAround_merchantsName));
		swipeUp(list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 16);
		ShadowToast.reset();
		// The list is laid out again with all 16 rows before the second swipe, which finds no
		// further page and shows a toast instead.
		row(list, 15);
		swipeUp(list);
		assertEquals(main[0].getString(R.string.string_text_notMoreData), toast());

		tapRow(tabs, 2); // 餐饮: the closed restaurant
		// After the tab switch the list must both drop to the one restaurant and be visible again.
		Backend.waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
		View closed = row(list, 0);
		assertEquals("好味餐厅", text(closed, R.id.tv_merchantsAround_merchantsName));
		// The closed mark shows on the row and again on the shop page, where the cart bar refuses
		// with a toast.
		assertEquals(View.VISIBLE, closed.findViewById(R.id.iv_unopen).getVisibility());
		tapRow(list, 0);
		ShoppingActivity restaurant = (ShoppingActivity) Backend.next(main[0]);
		Backend.waitFor(() -> "好味餐厅".equals(text(restaurant.getWindow().getDecorView(), R.id.tv_shopping_shopName)));
		assertEquals(View.VISIBLE, restaurant.findViewById(R.id.iv_shopping_notOpen).getVisibility());
		restaurant.findViewById(R.id.rl_shopping_shoppingCar).performClick();
		assertEquals(restaurant.getString(R.string.string_shopping_unopen), toast());

		// The tab's right title button opens the shop application. Submitting it empty shows the
		// shop-name toast first.
		shops.findViewById(R.id.btn_titleBar_right).performClick();
		ShopApplyActivity apply = (ShopApplyActivity) Backend.next(main[0]);
		apply.findViewById(R.id.bt_shopApply_submit).performClick();
		assertEquals(apply.getString(R.string.string_shopping_hintShopName), toast());
		ShadowLooper.idleMainLooper(); // ButterKnife's click debounce lets the next click through
		((EditText) apply.findViewById(R.id.et_shopApply_shopNameContent)).setText("张记水饺");
		((EditText) apply.findViewById(R.id.et_shopApply_personContent)).setText("张三");
		((EditText) apply.findViewById(R.id.et_shopApply_shopPhoneContent)).setText("13911112222");
		assertEquals(apply.getString(R.string.string_text_submitSucceed),
				toastAfter(() -> apply.findViewById(R.id.bt_shopApply_submit).performClick()));
		// A successful submit clears the name field and stores the application in the server's
		// shopApplies table.
		assertEquals("", text(apply.getWindow().getDecorView(), R.id.et_shopApply_shopNameContent));
		assertEquals("张记水饺", backend.server.table("shopApplies").get(0).getAsJsonObject().get("shopName").getAsString());

		// a community whose shop is not open yet
		backend.server.find("communities", "id", "1001").addProperty("opened", "0");
		// A fresh login and main screen load the changed community, so the tab shows the unopened
		// image and hides the refreshable list.
		View unopened = shopsTab(main);
		assertEquals(View.VISIBLE, unopened.findViewById(R.id.iv_unopen).getVisibility());
		assertNotNull(((ImageView) unopened.findViewById(R.id.iv_unopen)).getDrawable());
		assertEquals(View.GONE, unopened.findViewById(R.id.prv_common_refreshView).getVisibility());
	}

	/** Logs in as the owner and opens a shop as the shops tab does. */
	static ShoppingActivity openShop(String shopId) {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		ShoppingCartContants.initTip(RuntimeEnvironment.getApplication()); // as IndexActivity does at the start
		// Which shop opens is set only by the shopId extra.
		return Backend.launch(ShoppingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class).putExtra("shopId", shopId));
	}

	static void tapIn(AdapterView<?> list, int position, int id) {
		row(list, position).findViewById(id).performClick();
	}

	/** Taps a view and waits for the toast it brings. */
	static String toastAfter(Runnable tap) {
		// Resetting first makes the wait end on this tap's toast, not a leftover one; the helper
		// returns that text.
		ShadowToast.reset();
		tap.run();
		Backend.waitFor(() -> toast() != null);
		return toast();
	}

	@Test
	public void aShopWithInfoCatalogsPagedProductsCouponsAndTheCartBar() {
		for (int i = 0; i < 14; i++) { // 16 drinks: two pages of 15
			JsonObject more = backend.server.find("skus", "id", "3001").deepCopy();
			more.addProperty("id", String.valueOf(3900 + i));
			more.addProperty("name", "矿泉水" + i);
			backend.server.table("skus").add(more);
		}
		// The coupon is kept as a live reference into the server table, so later edits to it
		// change what the server answers.
		JsonObject lastCoupon = backend.server.find("shopCoupons", "id", "6005");
		lastCoupon.addProperty("left", 1);
		ShoppingActivity shop = openShop("2001");
		View root = shop.getWindow().getDecorView();
		ListView list = (ListView) shop.findViewById(R.id.lv_shopping_skus);
		ListView catalogs = (ListView) shop.findViewById(R.id.lv_shopping_catalogs);
		// Three coupon rows come before the products, so the first page makes 3 + 15 rows.
		Backend.waitFor(() -> list.getAdapter().getCount() == 3 + 15);
		assertEquals("邻里超市", text(root, R.id.tv_shopping_shopName));
		assertEquals(3, catalogs.getAdapter().getCount());
		assertEquals("饮料", text(row(catalogs, 0), R.id.tv_catalog_name));
		// Row 1 is a coupon; product rows start at 3.
		assertEquals("￥10.00", text(row(list, 1), R.id.tv_coupons_money));
		assertEquals("农夫山泉饮用天然水", text(row(list, 3), R.id.tv_name));
		shop.onFooterRefresh((PullToRefreshView) shop.findViewById(R.id.prv_shopping_refreshView)); // pulled up
		Backend.waitFor(() -> list.getAdapter().getCount() == 3 + 16);

		// Row 1 is claimed now, and row 0 had already been claimed. The third coupon row gets the
		// sold-out toast once lastCoupon's left drops to 0.
		assertEquals("领取成功", toastAfter(() -> tapIn(list, 1, R.id.tv_coupons_goGetIt)));
		assertEquals("您已领取过", toastAfter(() -> tapIn(list, 0, R.id.tv_coupons_goGetIt)));
		lastCoupon.addProperty("left", 0); // someone else took the last one meanwhile
		assertEquals("已被领完", toastAfter(() -> tapIn(list, 2, R.id.tv_coupons_goGetIt)));

		tapRow(catalogs, 2); // 日用品: tissues (5 in stock) and washing liquid (none)
		// The catalog's two products follow the three coupons, so tissues are row 3 and washing
		// liquid is row 4.
		Backend.waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.iv_none).getVisibility());
		assertNotNull(((ImageView) row(list, 4).findViewById(R.id.iv_none)).getDrawable());
		// Five adds reach the stock of 5; the sixth below is refused with a toast and the counts
		// stay at 5.
		for (int i = 0; i < 5; i++) {
			tapIn(list, 3, R.id.iv_add);
		}
		assertEquals("5", text(root, R.id.tv_shoppingCar_count));
		assertEquals("5", text(row(list, 3), R.id.tv_count));
		tapIn(list, 3, R.id.iv_add);
		assertEquals(shop.getString(R.string.string_shopping_stockLess), toast());
		// One minus brings both the cart bar and the row back to 4.
		tapIn(list, 3, R.id.iv_minus);
		assertEquals("4", text(root, R.id.tv_shoppingCar_count));

		shop.findViewById(R.id.rl_shopping_shopDesc).performClick();
		MerchantsInfosActivity info = (MerchantsInfosActivity) Backend.next(shop);
		// The info screen shows the shop's hours followed by the business suffix string.
		assertEquals("08:00-22:00" + shop.getString(R.string.string_shopping_business),
				text(info.getWindow().getDecorView(), R.id.tv_merchantInfos_businessTime));
		shop.findViewById(R.id.rl_shopping_shoppingCar).performClick();
		// Only the started intent is checked; the cart screen itself is not opened here.
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void productDetailAndSearchWithPagesAndItsCartPanel() {
		for (int i = 0; i < 15; i++) { // 16 kinds of water: two pages of 15
			JsonObject more = backend.server.find("skus", "id", "3001").deepCopy();
			more.addProperty("id", String.valueOf(3900 + i));
			more.addProperty("name", "天然水" + i);
			backend.server.table("skus").add(more);
		}
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		ShoppingCartContants.initTip(RuntimeEnvironment.getApplication());
		// Product 3005, the tissues, opens directly with its shop id.
		ProductDetailActivity detail = Backend.launch(ProductDetailActivity.class,
				intent(ProductDetailActivity.class).putExtra("productId", "3005").putExtra("shopId", "2001"));
		ListView pictures = (ListView) detail.findViewById(R.id.lv_productDetail_imageDetail);
		Backend.waitFor(() -> pictures.getAdapter().getCount() == 3); // the product and its two pictures
		assertEquals("清风抽纸", text(row(pictures, 0), R.id.tv_product_name));
		View root = detail.getWindow().getDecorView();
		// The tissues have 5 in stock, so the sixth add shows a toast and the minus leaves 4 in
		// both count fields.
		for (int i = 0; i < 5; i++) {
			detail.findViewById(R.id.iv_productDetail_add).performClick();
		}
		detail.findViewById(R.id.iv_productDetail_add).performClick();
		assertEquals(detail.getString(R.string.string_shopping_stockLess), toast());
		detail.findViewById(R.id.iv_productDetail_minus).performClick();
		assertEquals("4", text(root, R.id.tv_productDetail_productCount));
		assertEquals("4", text(root, R.id.tv_productDetail_count));

		// A controller builds the search screen so it can be paused and resumed later.
		ActivityController<ProductSearchActivity> searching = Robolectric.buildActivity(ProductSearchActivity.class,
				intent(ProductSearchActivity.class).putExtra("shopId", "2001")).setup();
		ProductSearchActivity search = searching.get();
		ListView found = (ListView) search.findViewById(R.id.lv_skus);
		EditText keyword = (EditText) search.findViewById(R.id.et_content);
		// It opens showing 4 because the detail screen's adds sit in the shared in-memory cart.
		assertEquals("4", text(search.getWindow().getDecorView(), R.id.tv_shopcart_count));
		keyword.setText("天然水");
		search.findViewById(R.id.iv_search).performClick();
		// The keyword matches the seeded water and its 15 copies, giving 16 results paged as 15
		// then 1.
		Backend.waitFor(() -> found.getAdapter().getCount() == 15);
		search.onFooterRefresh((PullToRefreshView) search.findViewById(R.id.main_pull_refresh_view)); // pulled up
		Backend.waitFor(() -> found.getAdapter().getCount() == 16);
		keyword.setText("可乐"); // a new keyword starts again from the first page
		search.findViewById(R.id.iv_search).performClick();
		// Waiting for the count to move off 16 and then asserting 1 shows the old results were
		// replaced rather than appended to.
		Backend.waitFor(() -> found.getAdapter().getCount() != 16);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("可口可乐", text(row(found, 0), R.id.tv_name));

		tapIn(found, 0, R.id.iv_add);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the flight into the cart
		assertEquals("5", text(search.getWindow().getDecorView(), R.id.tv_shopcart_count));
		// The cart panel reloads prices from the server, so it totals 4 x 10.00 for the tissues
		// plus the cola, 43.00.
		backend.server.find("skus", "id", "3005").addProperty("salePrice", "10.00"); // the price changed meanwhile
		search.findViewById(R.id.rl_shoppingcart).performClick();
		ListView cart = (ListView) search.findViewById(R.id.lv_cart);
		Backend.waitFor(() -> cart.getAdapter().getCount() == 2);
		assertEquals("43.00", text(search.getWindow().getDecorView(), R.id.tv_shopcart_saleamount));
		tapIn(cart, 0, R.id.tv_delete); // the cola again
		assertEquals("4", text(search.getWindow().getDecorView(), R.id.tv_shopcart_count));
		// With the cola removed, only 4 x 10.00 = 40.00 remains.
		assertEquals("40.00", text(search.getWindow().getDecorView(), R.id.tv_shopcart_saleamount));
		detail.findViewById(R.id.iv_productDetail_minus).performClick(); // the cart changes on another screen
		// The search screen rereads the shared cart when resumed, so the minus on the detail
		// screen shows up as 3.
		searching.pause().resume();
		assertEquals("3", text(search.getWindow().getDecorView(), R.id.tv_shopcart_count));
		search.findViewById(R.id.bt_search_sure).performClick();
		Backend.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals(OrderSubmitActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartQuantitiesStockAndPriceRefreshRemoveMinimumCheckoutAndClear() {
		ShoppingActivity shop = openShop("2001");
		ListView list = (ListView) shop.findViewById(R.id.lv_shopping_skus);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 + 2); // two coupons, water and cola
		// Two waters and one cola are added before switching to the household catalog.
		tapIn(list, 2, R.id.iv_add);
		tapIn(list, 2, R.id.iv_add);
		tapIn(list, 3, R.id.iv_add);
		tapRow((ListView) shop.findViewById(R.id.lv_shopping_catalogs), 2);
		Backend.waitFor(() -> "清风抽纸".equals(text(row(list, 2), R.id.tv_name)));
		for (int i = 0; i < 3; i++) {
			tapIn(list, 2, R.id.iv_add);
		}
		backend.server.find("skus", "id", "3005").addProperty("stock", 2); // sold meanwhile
		backend.server.find("skus", "id", "3002").addProperty("salePrice", "3.50");
		shop.findViewById(R.id.rl_shopping_shoppingCar).performClick();
		ShoppingCartActivity cart = (ShoppingCartActivity) Backend.next(shop);
		View root = cart.getWindow().getDecorView();
		ListView rows = (ListView) cart.findViewById(R.id.lv_shoppingCart);
		// Quantities come from the in-memory cart and prices from the server: 2 + 1 + 3 = 6 items.
		Backend.waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("6", text(root, R.id.tv_shoppingCart_count));
		assertEquals("45.90", text(root, R.id.tv_shoppingCart_totalPrice)); // 2x2.00 + 3.50 + 3x12.80
		assertEquals("清风抽纸", text(row(rows, 2), R.id.tv_name)); // short of stock: last
		// Three tissues against a stock of 2 mark the row as over stock, and checkout refuses with
		// a toast.
		assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.tv_overstock).getVisibility());
		assertEquals(cart.getString(R.string.string_shopping_productLess),
				toastAfter(() -> cart.findViewById(R.id.btn_shoppingCart_sure).performClick()));

		// Lowering the tissues to 2 fits the stock; adding back to 3 is refused.
		tapIn(rows, 2, R.id.iv_minus4cart);
		tapIn(rows, 2, R.id.iv_add4cart);
		assertEquals(cart.getString(R.string.string_shopping_stockLess), toast());
		tapIn(rows, 1, R.id.tv_delete); // the water
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("3", text(root, R.id.tv_shoppingCart_count));
		// Tissues at 2 x 12.80 = 25.60 plus the cola at 3.50 give 29.10 for 3 items.
		assertEquals("29.10", text(root, R.id.tv_shoppingCart_totalPrice));
		cart.findViewById(R.id.btn_shoppingCart_sure).performClick();
		Backend.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent submit = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
		// Checkout starts the order screen with a deliveryPeriod of 30.
		assertEquals(30, submit.getIntExtra("deliveryPeriod", 0));

		// The tissues are now row 1. Two minuses on that row bring the total under the 20.00
		// minimum, and checkout shows a toast naming that amount.
		tapIn(rows, 1, R.id.iv_minus4cart);
		tapIn(rows, 1, R.id.iv_minus4cart);
		assertEquals("20.00" + cart.getString(R.string.string_shopping_sendPriceRemind),
				toastAfter(() -> cart.findViewById(R.id.btn_shoppingCart_sure).performClick()));
		cart.findViewById(R.id.btn_titleBar_right).performClick();
		// The right title button asks for confirmation in a dialog before clearing.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_notData).getVisibility());
		// Clearing empties the list, shows the no-data view and leaves the saved cart data as an
		// empty string.
		assertEquals("", ShoppingCartContants.getData());
	}
}
