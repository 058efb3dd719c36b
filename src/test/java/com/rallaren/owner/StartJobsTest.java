/*
 * Drives the app's start-up screens under Robolectric against the server held by the Backend rule:
 * a returning user with cached data, a visitor who picks a community, the hidden server dialog,
 * and the main screen with its tabs, pending-family dialog and back-key exit. Robolectric records
 * started activities but does not open them, so each test reads the intent a screen started
 * through shadowOf and launches the next screen by hand. Server records are read and edited
 * through backend.server between steps. The main looper is idled explicitly so that posted and
 * delayed work runs.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseFragment;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.main.IndexActivity;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.usercenter.mymessage.MyMessageMainActivity;
import com.rallaren.owner.view.usercenter.MyUserInHouserCheckActivity;
import com.rallaren.owner.view.usercenter.RegisterFindAreaActivity;

import com.google.gson.JsonElement;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start of the app: returning user, visitor, server dialog, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	@Rule
	public Backend backend = new Backend();

	/** Texts of every row an adapter view holds (laid out or not). */
	static String rows(AdapterView<?> list) {
		// Each row is built with getView(i, null, list), which inflates a fresh view for every
		// position. Rows that are not laid out are therefore included, unlike with getChildAt.
		StringBuilder out = new StringBuilder();
		// getAdapter() is checked on every pass, so a list with no adapter yields an empty string
		// instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.append(Backend.texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	/** Taps the row showing the text, as a finger on it would. */
	static void clickRow(AdapterView<?> list, String text) {
		// Rows are built fresh as in rows and matched by a substring of their joined texts. The
		// first matching position wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Backend.texts(row).contains(text)) {
				// The freshly built row is passed as the view, and the position is used for both
				// position and id. The listener gets the same arguments a tap would give, although
				// the view is not the one on screen.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// A text that no row shows ends the test with an AssertionError naming that text.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void returningUserStartsInMainWithTheAdvertAndClassNameOpensItsScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// Storing false under the version-prefixed first-start key makes the start behave as if an
		// earlier run had already shown the guide pages.
		app.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE).edit()
				.putBoolean(WarmhomeUtils.getAppVersion(app) + "_APPFIRSTSTART", false).commit(); // guide seen
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, IndexActivity.class.getName());

		// an Intent naming a screen opens it, with its extras
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(launcher)
				.putExtra("className", MyMessageMainActivity.class).putExtra("messageId", "5004")).setup().get();
		// One second of main-looper time lets IndexActivity's delayed forward run before the
		// started intent is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent opened = shadowOf(index).getNextStartedActivity();
		assertEquals(MyMessageMainActivity.class.getName(), opened.getComponent().getClassName());
		// The extra is read from the started intent, which shows that IndexActivity passes its own
		// extras on to the screen it opens.
		assertEquals("5004", opened.getStringExtra("messageId"));

		// a first session leaves the login and the home modules cached, then the app exits
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		Backend.launch(MainActivity.class, null);
		// The advert cache key joins 1001 and the owner's login name. The wait ends once the
		// cached list names start-1001.png, so the second start has a cached advert to show.
		String key = "data_1001_" + Backend.OWNER;
		Backend.waitFor(() -> app.getSharedPreferences("warmHome_advertList", Context.MODE_PRIVATE)
				.getString(key, "").contains("start-1001.png"));
		// exit(0) followed by an idle runs the app's exit path. The null token shows the session
		// was cleared, so the next start has to log in by itself.
		WarmhomeApp.getInstance().exit(0);
		ShadowLooper.idleMainLooper();
		assertEquals(null, WarmhomeContants.token);

		// next start: straight into the main screen, logging in by itself, the start-page advert first
		index = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// peek leaves the intent queued so that Backend.next can launch it below.
		Intent next = shadowOf(index).peekNextStartedActivity();
		assertTrue(next.getBooleanExtra("AUTOLOGIN", false));
		MainActivity main = (MainActivity) Backend.next(index);
		View advert = main.findViewById(R.id.iv_main_advertisement);
		View content = main.findViewById(R.id.rl_main_layout);
		// Once house models are present, the automatic login has finished.
		Backend.waitFor(() -> WarmhomeContants.userInfo.getHouseModels() != null); // logged in again
		// The 3 s play time is bracketed by 2900 ms and then 100 ms of looper time. At the first
		// check the advert still covers the content, and at the second they have swapped.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, advert.getVisibility()); // the advert's playTime is 3 s
		assertEquals(View.GONE, content.getVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, advert.getVisibility());
		// the home shows the cached rows at once, then the server's
		ListView home = (ListView) main.findViewById(R.id.lv_home_list);
		// The adapter already has rows before the fragment's first load finishes, so they come
		// from the cache written in the first session.
		assertTrue(home.getAdapter().getCount() > 0);
		BaseFragment homeTab = (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
		// ifFirstLoad turning false marks the home fragment's server load as done.
		Backend.waitFor(() -> !homeTab.ifFirstLoad);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // frames
		// Child count needs a layout pass, unlike adapter count, which is why the looper is idled
		// just before.
		assertTrue(home.getChildCount() > 0);
	}

	@Test
	public void visitorPicksACommunityAndIsStoppedAtResidentsModules() {
		LoginActivity login = Backend.launch(LoginActivity.class, null);
		login.findViewById(R.id.bt_visitor).performClick();
		// The request intent is kept so the area screen's result can be handed back with
		// receiveResult later.
		ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).getNextStartedActivity(); // the same start, also kept in the plain list
		RegisterFindAreaActivity area = Backend.launch(RegisterFindAreaActivity.class, pick.intent);
		ListView list = (ListView) area.findViewById(R.id.register_afr_listView);
		// The full list holds three communities. Setting the filter text narrows it to one at
		// once, so no wait follows setText.
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		((EditText) area.findViewById(R.id.houseinfo_afrname)).setText("翠湖");
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, "翠湖苑");
		// Finishing shows the row tap ended the picker. Robolectric does not deliver its result,
		// so the result code and intent are passed to the login screen by hand.
		assertTrue(area.isFinishing());
		shadowOf(login).receiveResult(pick.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) Backend.next(login);
		// This is the check type recorded once the visitor has entered the chosen community.
		assertEquals("05", WarmhomeContants.userInfo.getCheckType());

		ListView home = (ListView) main.findViewById(R.id.lv_home_list);
		Backend.waitFor(() -> home.getAdapter().getCount() > 0);
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			if (home.getAdapter().getItemViewType(i) == 2) { // the first row of modules
				// The module grid lives inside a home row. That row is built with getView, and the
				// bill cell is searched for in its gv_operate1 grid.
				clickRow((AdapterView<?>) home.getAdapter().getView(i, null, home).findViewById(R.id.gv_operate1), "我的账单");
			}
		}
		// Instead of opening a screen, the tap shows a dialog carrying the visitor notice. The
		// next line confirms that no activity was started.
		Dialog closed = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.checkType_title_Visitor),
				((TextView) closed.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
		closed.findViewById(R.id.bt_cancel).performClick();
	}

	@Test
	public void hiddenServerDialogPointsTheAppAtAnotherBackend() {
		WarmhomeContants.setIp(null, null); // the app's own servers, as installed
		LoginActivity login = Backend.launch(LoginActivity.class, null);
		View logo = login.findViewById(R.id.login_view2);
		Dialog dialog = null;
		// The logo is tapped until getLatestDialog returns a dialog, with 20 taps as the upper
		// bound.
		for (int i = 0; i < 20 && dialog == null; i++) {
			logo.performClick();
			dialog = ShadowDialog.getLatestDialog();
		}
		assertTrue(ShadowToast.getTextOfLatestToast().contains("www.owner-app.example")); // the fifth quick tap
		((EditText) dialog.findViewById(R.id.et_content_wy)).setText(backend.server.address());
		((EditText) dialog.findViewById(R.id.et_content_llg)).setText(backend.server.address());
		// Both address fields get the test server's address before confirming. The dialog closing
		// shows that the input was accepted.
		dialog.findViewById(R.id.bt_sure).performClick();
		assertFalse(dialog.isShowing());

		((EditText) login.findViewById(R.id.login_username)).setText(Backend.OWNER);
		((EditText) login.findViewById(R.id.login_passwd)).setText(Backend.OWNER_PASSWORD);
		login.findViewById(R.id.bt_login).performClick();
		// The login now goes to the address just entered, and MainActivity starting shows that
		// this server answered.
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenTabsRedMarkPendingFamilyDialogAndBackTwiceExits() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		// The controller is kept so the same activity can be taken through pause, stop and restart
		// back to resume later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		View mark = main.findViewById(R.id.iv_redmark_geren);
		// The me-tab red mark shows while the server still has something pending for the owner.
		Backend.waitFor(() -> mark.getVisibility() == View.VISIBLE);

		// the owner is asked about the family member waiting on house 101
		Dialog[] ask = new Dialog[1];
		// Each poll scans every dialog shown so far and keeps the last one that is still showing
		// and has the question view. The one-element array lets the lambda hand that dialog out.
		Backend.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.tv_dialog_content) != null) {
					ask[0] = d;
				}
			}
			return ask[0] != null;
		});
		String question = ((TextView) ask[0].findViewById(R.id.tv_dialog_content)).getText().toString();
		// The question has to name the waiting member's number and the family-member label.
		assertTrue(question, question.contains("13800000002") && question.contains(main.getString(R.string.string_houseAccount_user5)));
		ask[0].findViewById(R.id.btn_dialog_sure).performClick();
		Intent check = shadowOf(main).getNextStartedActivity();
		assertEquals(MyUserInHouserCheckActivity.class.getName(), check.getComponent().getClassName());
		// Confirming passes check id 5004 to the check screen as an extra.
		assertEquals("5004", check.getStringExtra("checkId"));

		// the tabs: home shows the community's page, shops the shops, me the user
		assertEquals("阳光花园", ((TextView) main.findViewById(R.id.tv_home_title)).getText().toString());
		Backend.waitFor(() -> ((ListView) main.findViewById(R.id.lv_home_list)).getAdapter().getCount() > 0);
		main.findViewById(R.id.llmain_merchant).performClick();
		// rows builds every row with getView, so the shop name is found even if its row is not
		// laid out yet.
		Backend.waitFor(() -> rows((ListView) main.findViewById(R.id.lv_common_listView)).contains("邻里超市"));
		main.findViewById(R.id.llmain_geren).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Backend.OWNER, ((TextView) main.findViewById(R.id.tv_userPhone)).getText().toString());

		// nothing pending any more: back on the main screen the mark goes
		for (JsonElement m : backend.server.where("messages", "loginName", Backend.OWNER)) {
			m.getAsJsonObject().addProperty("flag", "Y");
		}
		backend.server.find("checks", "checkId", "5004").addProperty("certificateStatus", "01");
		// The lifecycle is cycled back to resume so the main screen queries again, and the mark
		// then hides.
		controller.pause().stop().restart().start().resume();
		Backend.waitFor(() -> mark.getVisibility() == View.GONE);

		// back twice leaves the app
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the press-again toast and leaves the screen open.
		assertEquals(main.getString(R.string.string_login_pushEixtApp), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
