/*
 * Robolectric tests that drive the real register, forgot-password and app-update screens against
 * the server started by the Backend rule. Each test launches a screen, types into fields and
 * clicks, then polls the main looper until a toast, dialog, started screen or server record
 * appears. Robolectric does not pass activity results back by itself, so the tests feed them by
 * hand with receiveResult and the original intent. The tests also edit the server's JSON state
 * between logins to change what the app sees.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.usercenter.RegisterUserInfoActivity;
import com.rallaren.owner.view.usercenter.ResetUserPasswdActivity;
import com.rallaren.owner.view.usercenter.SystemSetActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register, forgot password, app update. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * A new server runs for each test, and the rule puts the app's statics back afterward, so
	 * tests do not depend on their order.
	 */
	@Rule
	public Backend backend = new Backend();

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits for a toast or a started screen. */
	private static String click(Activity a, int id) {
		// Clearing toasts first keeps a toast from an earlier click from ending the wait. If the
		// click only starts a screen or finishes the activity, null is returned.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null
				|| a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Backend.waitFor with the clock running, for the answers the code posts with a delay. */
	private static void waitFor(BooleanSupplier condition) {
		Backend.waitFor(() -> {
			// Each poll moves the main looper clock forward 20 ms, so answers posted with a delay
			// become due. A bare idle runs only tasks that are already due.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	private String smsCode(String mobile) {
		// Polls until the server has recorded an SMS for this number, then returns its text as the
		// code.
		Backend.waitFor(() -> backend.server.lastSms(mobile) != null);
		return backend.server.lastSms(mobile);
	}

	@Test
	public void registersWithSmsCodeThenLogsIn() throws Exception {
		LoginActivity login = Backend.launch(LoginActivity.class, null);
		login.findViewById(R.id.bt_register).performClick();
		Intent toRegister = shadowOf(login).peekNextStartedActivity();
		RegisterUserInfoActivity reg = (RegisterUserInfoActivity) Backend.next(login);

		// a number already registered is refused by the SMS gateway
		set(reg, R.id.ed_register_phone, Backend.OWNER);
		assertEquals("该手机号已注册", click(reg, R.id.bt_register_getvericode));
		// A number the server has no account for, so the code request and later registration
		// succeed.
		String mobile = "13900000009";
		set(reg, R.id.ed_register_phone, mobile);
		reg.findViewById(R.id.bt_register_getvericode).performClick();
		String code = smsCode(mobile);
		Button getCode = (Button) reg.findViewById(R.id.bt_register_getvericode);
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().matches("\\d+秒后重新获取"));
		// Moving the clock 121 seconds must end the resend countdown, after which the button is
		// enabled again with its original label.
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		assertTrue(getCode.isEnabled());
		assertEquals(reg.getString(R.string.string_text_reGetCheckCode), getCode.getText().toString());

		// the community from the searchable list
		reg.findViewById(R.id.bt_area).performClick();
		Intent toArea = shadowOf(reg).peekNextStartedActivity();
		Activity area = Backend.next(reg);
		ListView areas = (ListView) area.findViewById(R.id.register_afr_listView);
		Backend.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
		// Each row is rendered through the adapter and its visible texts are searched, because
		// performItemClick needs the row view and position of the matching community.
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			android.view.View row = areas.getAdapter().getView(i, null, areas);
			if (Backend.texts(row).contains("阳光花园")) {
				areas.performItemClick(row, i, i);
				break;
			}
		}
		// The area screen's result is handed back by hand, matched to the intent that opened it.
		shadowOf(reg).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("阳光花园", ((Button) reg.findViewById(R.id.bt_area)).getText().toString());

		// the protocol page
		reg.findViewById(R.id.register_protocol).performClick();
		Dialog protocol = ShadowDialog.getLatestDialog();
		assertTrue(protocol.isShowing());
		String protocolUrl = shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl();
		// The protocol URL is built from the server address plus the package name as appCode, and
		// is then fetched over HTTP to check its content.
		assertEquals("http://" + backend.server.address() + "/backend/ws/IF_REGISTER_004?appCode="
				+ WarmhomeContants.packageName, protocolUrl);
		try (InputStream page = new URL(protocolUrl).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户注册协议"));
		}
		protocol.findViewById(R.id.sure).performClick();
		assertFalse(protocol.isShowing());

		set(reg, R.id.ed_register_passwd, "abc123");
		set(reg, R.id.ed_register_vericode, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误!", click(reg, R.id.bt_sure1));
		// the code arrives as an SMS: SmsObserver fills it in
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("body"));
		// The message body wraps the code in other text, so filling the field checks that the
		// observer extracts only the code.
		inbox.setResults(new Object[][] { { "【暖家】您的验证码是" + code + "，2分钟内有效" } });
		Uri sms = Uri.parse("content://sms/inbox");
		shadowOf(reg.getContentResolver()).setCursor(sms, inbox);
		// The change notice wakes the content observer, and idling the looper lets its callback
		// run before the field is read.
		reg.getContentResolver().notifyChange(sms, null);
		ShadowLooper.idleMainLooper();
		assertEquals(code, ((EditText) reg.findViewById(R.id.ed_register_vericode)).getText().toString());
		assertEquals(reg.getString(R.string.string_registe_succeed), click(reg, R.id.bt_sure1));
		assertTrue(reg.isFinishing());

		// the login screen logs the new account in and opens the main screen
		shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The logged-in name is read from the app's static userInfo.
		assertEquals(mobile, WarmhomeContants.userInfo.getLoginName());
	}

	@Test
	public void resetsForgottenPassword() {
		LoginActivity login = Backend.launch(LoginActivity.class, null);
		login.findViewById(R.id.reset_passwd).performClick();
		ResetUserPasswdActivity reset = (ResetUserPasswdActivity) Backend.next(login);
		set(reset, R.id.inputphonenumber, Backend.OWNER);
		reset.findViewById(R.id.bt_getvericode).performClick();
		String code = smsCode(Backend.OWNER);
		set(reset, R.id.inputvericode, code);
		set(reset, R.id.reset_inputpasswd1, "newpw1");
		set(reset, R.id.reset_inputpasswd2, "newpw2");
		// Mismatched passwords produce a toast instead of the success dialog.
		assertEquals(reset.getString(R.string.string_text_doublePasswordIsNotSame), click(reset, R.id.bt_submit));
		set(reset, R.id.reset_inputpasswd2, "newpw1");
		reset.findViewById(R.id.bt_submit).performClick();
		// Only a showing dialog with a tv_content view ends the wait, so a dialog without one,
		// such as a loading dialog, is skipped.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(reset.getString(R.string.string_text_resetSucceed),
				((TextView) done.findViewById(R.id.tv_content)).getText().toString());
		done.findViewById(R.id.bt_sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

		// Logging in again through the app proves the server accepts the new password and rejects
		// the old one.
		assertTrue(Backend.login(Backend.OWNER, "newpw1"));
		assertFalse(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
	}

	/** Logs in on the login screen and returns the update dialog it shows. */
	private Dialog loginToUpdateDialog(LoginActivity login) {
		set(login, R.id.login_username, Backend.OWNER);
		set(login, R.id.login_passwd, Backend.OWNER_PASSWORD);
		// Dialogs from earlier steps are cleared so only the dialog shown after this login can
		// match.
		ShadowDialog.reset();
		login.findViewById(R.id.bt_login).performClick();
		// The update dialog is recognised by its ll_exit view. While it shows, no screen may have
		// been started yet.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ll_exit) != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
		return ShadowDialog.getLatestDialog();
	}

	private static String content(Dialog d) {
		return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void offersUpdateAtLoginAndChecksVersionInSettings() {
		// settings: the stand-in's version is this app's
		SystemSetActivity settings = Backend.launch(SystemSetActivity.class, null);
		// When the server's version equals the app's own, the check shows the up-to-date toast.
		assertEquals(settings.getString(R.string.string_text_newVersion), click(settings, R.id.rl_checknewappversion));

		// Raising the server's version to 1.2.0 makes the next login offer an update.
		backend.server.state.getAsJsonObject("appVersion").addProperty("version", "1.2.0");
		// next time: on to the main screen
		LoginActivity login = Backend.launch(LoginActivity.class, null);
		Dialog update = loginToUpdateDialog(login);
		assertEquals(login.getString(R.string.string_app_update), content(update));
		update.findViewById(R.id.bt_cancel).performClick();
		// Idling lets the work posted by the cancel click run, and that work opens the main
		// screen.
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// update now: the download shows its progress, and the file, no package of this app, is refused
		login = Backend.launch(LoginActivity.class, null);
		loginToUpdateDialog(login).findViewById(R.id.bt_sure).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("1.2.0", ((TextView) progress.findViewById(R.id.version)).getText().toString());
		// The lambda needs an effectively final copy because login is reassigned.
		LoginActivity l = login;
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressbar);
		// A full bar, a closed dialog and a started main screen show that the download ran to the
		// end. The file named from version 1.2.0 must not be left on storage.
		assertTrue(bar.getMax() > 0);
		assertEquals(bar.getMax(), bar.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new File(Environment.getExternalStorageDirectory(),
				WarmhomeContants.baseFileName + "/download/WarmHomeAndroidClient1.2.0.apk").exists());

		// a forced update refused logs out
		backend.server.state.getAsJsonObject("appVersion").addProperty("forceUpgrade", 1);
		login = Backend.launch(LoginActivity.class, null);
		update = loginToUpdateDialog(login);
		assertEquals(login.getString(R.string.string_app_update_force), content(update));
		update.findViewById(R.id.bt_cancel).performClick();
		// One second of clock lets the delayed logout run before its results are checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Logout leaves logined at 0, the saved password empty and the static token null.
		assertEquals(0, login.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE).getInt("logined", -1));
		assertEquals("", login.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE).getString("passwd", null));
		assertEquals(null, WarmhomeContants.token);
	}
}
