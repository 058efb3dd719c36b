/*
 * Drives the owner app's user-centre screens under Robolectric against the Backend rule's server.
 * The tests cover points sign-in and paging, the message list, coupons and exchange codes,
 * feedback records, system settings, and sharing to QQ and WeChat. Each test logs in as the owner,
 * launches a screen through Backend, acts on its views, then uses Backend.waitFor to hold off its
 * asserts until the asynchronous answer has arrived. The helpers turn a screen or dialog into
 * text, drag a list up past its end, and drain the application's queues of started or stopped
 * services. The share tests read static lists kept by Tencent and WXAPIFactory, so shareEachWay
 * clears them before each run.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myinterface.Interface4Js;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.module.myview.RemindInfoDialog;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.usercenter.ChangePasswdActivity;
import com.rallaren.owner.view.usercenter.FeedBackActivity;
import com.rallaren.owner.view.usercenter.MyPointMainActivity;
import com.rallaren.owner.view.usercenter.MyUserInHouserCheckActivity;
import com.rallaren.owner.view.usercenter.MyUsersInHouseListActivity;
import com.rallaren.owner.view.usercenter.MyhouseListActivity4All;
import com.rallaren.owner.view.usercenter.SystemSetActivity;
import com.rallaren.owner.view.usercenter.mycoupons.MyCouponsListActivity;
import com.rallaren.owner.view.usercenter.mymessage.MyMessageMainActivity;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;
import com.rallaren.owner.view.wuye.report.ReportDetailActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user centre, more of it. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreMoreJobsTest {
	/**
	 * Per-test rule. Its server supplies the address that expected URLs are built from, and the
	 * stored user records that the settings switches are checked against.
	 */
	@Rule
	public Backend backend = new Backend();

	private static String toast(Runnable action) {
		// Reset first, so that a toast left over from an earlier action cannot satisfy the wait
		// and be returned instead of this action's toast.
		ShadowToast.reset();
		action.run();
		// The toast may only appear after a server reply, so this waits for any toast to show
		// rather than reading one straight after the action.
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The address the screen's X5 WebView (a system WebView inside) was told to load. */
	private static String loadedUrl(Activity screen) {
		WebView web = (WebView) screen.findViewById(R.id.wv_notice_detail);
		// The X5 view wraps a system WebView, reached through getView. Casting it to
		// android.webkit.WebView lets shadowOf reach the shadow that records the last URL it was
		// told to load.
		return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
	}

	/** A finger pulls the list up past its end: the next page is asked for. */
	private static void pullUp(PullToRefreshView pull, ListView list) {
		// Selecting the last row puts the list at its end. Idling the main looper lets that
		// selection take effect before the touch events arrive.
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp t. The drag starts at y=600, moves up in eleven steps of
		// 50 (550, 500 … 50) and lifts at y=0, a 600-pixel pull upward.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 550; y > 0; y -= 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	/** What a screen shows: its texts, and for a web page screen the address it loads. */
	private static String shows(Activity screen) {
		// A notice screen shows its content in a web view, so what it "shows" is the URL it loads.
		// That URL is only recorded once loading has been asked for, hence the wait.
		if (screen instanceof NoticeDetailActivity) {
			Backend.waitFor(() -> loadedUrl(screen) != null);
			return loadedUrl(screen);
		}
		// Any other screen is reduced to its texts through Backend.texts. Callers match against
		// this text with equals or contains.
		return Backend.texts(screen.getWindow().getDecorView());
	}

	@Test
	public void pointsSignInOnceHistoryPagesAndDescription() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		MyPointMainActivity points = Backend.launch(MyPointMainActivity.class, null);
		ListView history = (ListView) points.findViewById(R.id.lv_detail);
		TextView balance = (TextView) points.findViewById(R.id.tv_point);
		TextView sign = (TextView) points.findViewById(R.id.tv_sign);
		Backend.waitFor(() -> history.getAdapter().getCount() == 10);
		assertEquals("210", balance.getText().toString());
		assertEquals(points.getString(R.string.string_myIntegral_signGetIntegral), sign.getText().toString());

		// Signing in takes the balance from 210 to 220, so one sign-in is worth 10 points. After
		// it, the label turns into tomorrow's offer and is no longer clickable.
		assertEquals(points.getString(R.string.string_myIntegral_signSucceed), toast(sign::performClick));
		Backend.waitFor(() -> "220".equals(balance.getText().toString()));
		assertFalse(sign.isClickable());
		assertEquals("明日签到可得10积分", sign.getText().toString());
		assertEquals("今日已签到", toast(sign::performClick)); // the server refuses a second one too

		// The pull-up fetches the second page of 3 rows, giving 10 + 3 = 13.
		pullUp((PullToRefreshView) points.findViewById(R.id.detail_PullToRefreshView), history);
		Backend.waitFor(() -> history.getAdapter().getCount() == 13);

		points.findViewById(R.id.btn_titleBar_right).performClick();
		String page = shows(Backend.next(points)); // (may log in again first: token after)
		// The expected token is read at assert time rather than captured before the click, because
		// it is appended to the URL as it stands after the screen opens.
		assertEquals("http://" + backend.server.address() + "/backend/ws/point/goViewSystemPointTips?token="
				+ WarmhomeContants.token, page);
	}

	@Test
	public void messagesPageShowUnreadAndOpenTheirScreens() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		MyMessageMainActivity messages = Backend.launch(MyMessageMainActivity.class, null);
		ListView list = (ListView) messages.findViewById(R.id.message_main_listView);
		// The adapter can still be null before the first load ends, so it is checked before its
		// count is read.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		pullUp((PullToRefreshView) messages.findViewById(R.id.message_PullToRefreshView), list);
		// The second page adds 4 rows, giving 10 + 4 = 14.
		Backend.waitFor(() -> list.getAdapter().getCount() == 14);
		String address = "http://" + backend.server.address();
		// Eight rows are checked. For notice pages the expected text is only a URL prefix, since
		// the token follows it, which is why the check below uses contains. The final row's null
		// class means tapping it must start nothing.
		Object[][] rows = { // row: screen it opens, what that screen shows; unread rows first
				{ MyUserInHouserCheckActivity.class, "13800000002" },
				{ NoticeDetailActivity.class, address + "/page/notices-1?token=" },
				{ NoticeDetailActivity.class, address + "/page/activities-1?access_token=" },
				{ MyUsersInHouseListActivity.class, "13800000002" },
				{ MyhouseListActivity4All.class, "阳光花园1幢1单元101室" },
				{ ReportDetailActivity.class, "厨房水龙头漏水" },
				{ MyhouseListActivity4All.class, "阳光花园1幢1单元101室" },
				{ null, null } };
		for (int i = 0; i < rows.length; i++) {
			// Asks the adapter for a fresh view of item i with no view to reuse, then taps its
			// rl_all area. Only rows 0 and 1 must carry the red unread mark.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_redmark).getVisibility());
			row.findViewById(R.id.rl_all).performClick();
			// Peeking rather than getting leaves the intent queued for Backend.next below.
			Intent opened = shadowOf(messages).peekNextStartedActivity();
			if (rows[i][0] == null) {
				assertEquals(null, opened);
				continue;
			}
			assertEquals(((Class<?>) rows[i][0]).getName(), opened.getComponent().getClassName());
			Activity screen = Backend.next(messages);
			String expected = (String) rows[i][1];
			// The opened screen may fill in after it starts, so the contains check is repeated
			// until it holds.
			Backend.waitFor(() -> shows(screen).contains(expected));
		}
	}

	private static String dialogTexts(Dialog dialog) {
		// Dismisses the dialog so the next action starts with it closed. Its decor view still
		// holds the texts that are read afterwards.
		dialog.dismiss();
		return Backend.texts(dialog.getWindow().getDecorView());
	}

	/** Exchanges a code through the title bar's dialog; returns the dialog that answers. */
	private static Dialog exchange(MyCouponsListActivity coupons, String code) {
		coupons.findViewById(R.id.btn_titleBar_right).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_dialog_exchangeCode)).setText(code);
		input.findViewById(R.id.btn_dialog_sure).performClick();
		// The answer is the first latest dialog that is neither the input dialog nor the
		// ProgressDialog shown while the request runs.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != input && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void couponsByStatusPagesExchangeAndGoToShop() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		MyCouponsListActivity coupons = Backend.launch(MyCouponsListActivity.class, null);
		ListView list = (ListView) coupons.findViewById(R.id.lv_mycoupons);
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);

		// A new code succeeds and adds a coupon, taking the list from 1 to 2. Repeating that code,
		// a code whose coupons are all taken, and an unknown code each answer with a different
		// dialog.
		assertEquals("恭喜您，兑换成功\n￥20.00\n优惠券已放入“我的优惠券”\n", dialogTexts(exchange(coupons, "WELCOME2024")));
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("该兑换码已被使用\n", dialogTexts(exchange(coupons, "WELCOME2024")));
		assertEquals("来晚了，优惠券已被领完\n", dialogTexts(exchange(coupons, "BIGSALE")));
		Dialog invalid = exchange(coupons, "NOPE");
		assertTrue(invalid instanceof RemindInfoDialog);
		// For an unknown code only the start of the text is fixed, the invalid-code message.
		assertTrue(dialogTexts(invalid).startsWith(coupons.getString(R.string.string_myConpons_invalidationExchangeCode)));

		// Go-to-shop on the first coupon opens the shop screen with shopId 2001 in its intent.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_goShop).performClick();
		Activity shop = Backend.next(coupons);
		assertEquals("2001", shop.getIntent().getStringExtra("shopId"));
		Backend.waitFor(() -> shows(shop).contains("邻里超市"));

		// The status tabs reload the list: "used" has 1 coupon, "invalid" has 15, and its next
		// page brings that to 17.
		coupons.findViewById(R.id.tv_status_used).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		coupons.findViewById(R.id.tv_status_invalid).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 15);
		list.setSelection(14); // scrolled to the bottom: the next page comes
		ShadowLooper.idleMainLooper();
		// The list's own scroll listener, taken from its shadow, is called with SCROLL_STATE_IDLE
		// as if a scroll had just stopped at the bottom. This list pages on that event, not on the
		// pull-up gesture used above.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
		Backend.waitFor(() -> list.getAdapter().getCount() == 17);
	}

	@Test
	public void feedbackRefusesEmptyTextAndShowsInTheRecords() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		FeedBackActivity feedback = Backend.launch(FeedBackActivity.class, null);
		EditText text = (EditText) feedback.findViewById(R.id.et_feedback_content);
		View send = feedback.findViewById(R.id.btn_feedback_sure);
		// Empty text gets a toast instead of a submit. A successful submit finishes the screen.
		assertEquals(feedback.getString(R.string.string_feedback_adviseContent), toast(send::performClick));
		text.setText("电梯按钮不灵敏");
		assertEquals(feedback.getString(R.string.string_text_submitSucceed), toast(send::performClick));
		assertTrue(feedback.isFinishing());

		// A new instance is launched because the first one is finishing.
		feedback = Backend.launch(FeedBackActivity.class, null);
		feedback.findViewById(R.id.btn_titleBar_right).performClick();
		Activity records = Backend.next(feedback);
		ListView list = (ListView) records.findViewById(R.id.lv_common_listView);
		// The record just sent comes first, as row 0. Row 2 holds a record that has a reply.
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(Backend.texts(list.getAdapter().getView(0, null, list)).startsWith("电梯按钮不灵敏\n"));
		assertTrue(Backend.texts(list.getAdapter().getView(2, null, list)).contains("回复：感谢建议"));
	}

	/** Class names of the services started (or stopped) since the last call. */
	private static String services(boolean started) {
		// The shadow application keeps queues of started and stopped service intents. Each getNext
		// call removes one, so the loop empties the queue and a later call sees only newer
		// services.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		StringBuilder out = new StringBuilder();
		for (Intent it; (it = started ? app.getNextStartedService() : app.getNextStoppedService()) != null;) {
			// Short class names are relative to the package, hence the leading dot. Each name ends
			// with one space, matching the expected strings.
			out.append(it.getComponent().getShortClassName()).append(' ');
		}
		return out.toString();
	}

	@Test
	public void settingsSwitchesPagesAndLogOut() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Backend.launch(MainActivity.class, null);
		// This call also drains whatever the main screen started, so later checks see only the
		// services the settings switches start.
		assertFalse(services(true).contains("MyOpenDoorService")); // off until turned on, as settings shows
		SystemSetActivity set = Backend.launch(SystemSetActivity.class, null);
		SharedPreferences settings = set.getSharedPreferences("usersettinginfo", Context.MODE_PRIVATE);
		// The user record is fetched once. The canPush and isOpenDoor checks below read this same
		// object after the switches are used.
		JsonObject user = backend.server.find("users", "loginName", Backend.OWNER);

		set.findViewById(R.id.iv_pushset).performClick();
		// Push is turned off and then on again. Both WarmhomeContants.isPushAble and JPush's
		// stopped state follow, and the server's user record gets canPush N.
		Backend.waitFor(() -> "N".equals(WarmhomeContants.isPushAble));
		assertTrue(JPushInterface.isPushStopped(set));
		assertEquals("N", user.get("canPush").getAsString());
		set.findViewById(R.id.iv_pushset).performClick();
		Backend.waitFor(() -> "Y".equals(WarmhomeContants.isPushAble));
		assertFalse(JPushInterface.isPushStopped(set));

		set.findViewById(R.id.sb_lightScreen).performClick();
		// Each getInt default is the opposite of the awaited value, so a missing key cannot end
		// the wait.
		Backend.waitFor(() -> settings.getInt("isScreenOpenDoor", 0) == 1);
		assertEquals(set.getString(R.string.string_opendoor_tip) + "\n确定\n", dialogTexts(ShadowDialog.getLatestDialog()));
		// Turning screen open-door on stores 1, shows a tip dialog and starts MyOpenDoorService.
		// Turning it off stores 0, sets isOpenDoor to N on the server and stops the service.
		assertEquals(".view.bluetooth.services.MyOpenDoorService ", services(true));
		set.findViewById(R.id.sb_lightScreen).performClick();
		Backend.waitFor(() -> settings.getInt("isScreenOpenDoor", 1) == 0);
		assertEquals("N", user.get("isOpenDoor").getAsString());
		assertEquals(".view.bluetooth.services.MyOpenDoorService ", services(false));

		set.findViewById(R.id.sb_floatWindow_isShow).performClick();
		// No wait here: the float-window switch has stored its flag and started or stopped its
		// service by the time performClick returns.
		assertEquals(1, settings.getInt("isShowFloatWindow", 0));
		assertEquals(".view.floatwindow.FloatWindowService ", services(true));
		set.findViewById(R.id.sb_floatWindow_isShow).performClick();
		assertEquals(0, settings.getInt("isShowFloatWindow", 1));
		assertEquals(".view.floatwindow.FloatWindowService ", services(false));

		set.findViewById(R.id.rl_changepasswd).performClick();
		assertTrue(Backend.next(set) instanceof ChangePasswdActivity);
		// Reset so that the version-check wait cannot match an older toast.
		ShadowToast.reset();
		set.findViewById(R.id.rl_checknewappversion).performClick();
		Backend.waitFor(() -> { // the answer comes a moment later
			// Each poll advances the main looper by 100 ms, letting a delayed message deliver the
			// version answer.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return set.getString(R.string.string_text_newVersion).equals(ShadowToast.getTextOfLatestToast());
		});
		set.findViewById(R.id.rl_aboutus).performClick();
		// About-us is a web page screen. Its URL is the aboutus string with the package name
		// appended.
		assertEquals(set.getString(R.string.aboutus) + "com.rallaren.owner", shows(Backend.next(set)));

		set.findViewById(R.id.bt_logout).performClick();
		// Logout asks for confirmation first. Confirming starts LoginActivity, stores logined as 0
		// and finishes the settings screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, set.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE).getInt("logined", 1));
		assertTrue(set.isFinishing());
	}

	/** Taps each way of a share dialog in turn; opens the dialog again for each. */
	private static void shareEachWay(Runnable openDialog) {
		// Clears the recorded QQ, Qzone and WeChat sends so the counts below see only these four
		// taps.
		Tencent.qqShares.clear();
		Tencent.qzoneShares.clear();
		WXAPIFactory.sentRequests.clear();
		for (int way : new int[] { R.id.ll_qq, R.id.ll_qqzo, R.id.ll_weixin, R.id.ll_weixinfriend }) {
			openDialog.run();
			// The dialog is opened again before every tap, because the way is clicked on whichever
			// dialog is latest.
			ShadowDialog.getLatestDialog().findViewById(way).performClick();
		}
		assertEquals(1, Tencent.qqShares.size());
		assertEquals(1, Tencent.qzoneShares.size());
		// Both WeChat ways go through WXAPIFactory, so there are two requests, held in tap order.
		assertEquals(2, WXAPIFactory.sentRequests.size());
	}

	private static String wx(int i) {
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(i);
		// Renders a recorded WeChat request as its scene, title and web page URL. Scenes 0 and 1
		// are the two WeChat ways, in tap order.
		return req.scene + " " + req.message.title + " " + ((WXWebpageObject) req.message.mediaObject).webpageUrl;
	}

	@Test
	public void inviteFriendsAndWebPageSharesReachQQAndWeChat() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		MainActivity main = Backend.launch(MainActivity.class, null);
		// The bottom bar shows once the main screen is ready. The personal tab's grid is then
		// awaited, since it may not exist right after the tab is tapped.
		Backend.waitFor(() -> main.findViewById(R.id.ly_bottom).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.llmain_geren).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.gv_me_gridview3) != null);
		GridView menu = (GridView) main.findViewById(R.id.gv_me_gridview3);
		shareEachWay(() -> menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 0)); // 邀请好友
		String download = "http://" + backend.server.address() + "/apk-download?appCode=com.rallaren.owner";
		assertEquals(download, Tencent.qqShares.get(0).getString("targetUrl"));
		assertEquals(main.getString(R.string.string_me_scanJoin), Tencent.qzoneShares.get(0).getString("summary"));
		// Invite shares the APK download link. The second WeChat way uses a different title
		// string.
		assertEquals("0 业主之家 " + download, wx(0));
		assertEquals("1 " + main.getString(R.string.string_me_eajScanJoin) + " " + download, wx(1));

		// a web page shares through the app's JavaScript interface
		NoticeDetailActivity page = Backend.launch(NoticeDetailActivity.class, new Intent(main, NoticeDetailActivity.class)
				.putExtra("url", "http://" + backend.server.address() + "/page/news-1").putExtra("type", "NEWSACTIVITIES"));
		WebView web = (WebView) page.findViewById(R.id.wv_notice_detail);
		// The page registers its JavaScript interface under the name "eaj". Calling share on it
		// does what a page script would.
		Interface4Js js = (Interface4Js) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("eaj");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG, Base64-encoded with NO_WRAP so it has no line breaks and fits in one JSON
		// string value, fills the picbitmap field.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String json = "{\"picbitmap\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
				+ "\",\"url\":\"http://news/1\",\"summary\":\"停水通知\",\"title\":\"小区公告\"}";
		shareEachWay(() -> js.share(json));
		assertEquals("http://news/1", Tencent.qqShares.get(0).getString("targetUrl"));
		assertEquals("小区公告", Tencent.qzoneShares.get(0).getString("title"));
		assertEquals("0 小区公告 http://news/1", wx(0));
		// The second WeChat way puts the title and the summary, joined by a newline, into the
		// message title.
		assertEquals("1 小区公告\n停水通知 http://news/1", wx(1));

		// a page without a picture ("picbitmap":"") still shares to 微信好友
		NoticeDetailActivity page2 = Backend.launch(NoticeDetailActivity.class, page.getIntent());
		WebView web2 = (WebView) page2.findViewById(R.id.wv_notice_detail);
		Interface4Js js2 = (Interface4Js) shadowOf((android.webkit.WebView) web2.getView()).getJavascriptInterface("eaj");
		// Only WeChat's list is cleared, since only ll_weixin is tapped. Scene 0 with the second
		// URL shows that the share went through.
		WXAPIFactory.sentRequests.clear();
		js2.share("{\"picbitmap\":\"\",\"url\":\"http://news/2\",\"summary\":\"停电通知\",\"title\":\"小区公告\"}");
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
		assertEquals("0 小区公告 http://news/2", wx(0));
	}
}
