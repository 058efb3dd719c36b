/*
 * tryLogin fills the name and password, clears earlier toasts, clicks login, and waits until
 * either a toast appears or an activity starts, then returns the toast text or null. The test
 * sends an empty name, an empty password, a password with a space and a wrong password, and none
 * of these may start an activity. The correct login must then open MainActivity, set the logined
 * flag, save a non-empty access control list, and prefill the name on the next launch.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone number and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public Backend backend = new Backend();

	private String tryLogin(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_passwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.bt_login).performClick();
		// The wait ends on either outcome, because refused input shows a toast while a good login
		// starts MainActivity.
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void refusesBadInputThenLogsInAndRemembersTheName() {
		LoginActivity login = Backend.launch(LoginActivity.class, null);
		assertEquals(login.getString(R.string.login_text_inputUserNameRemind), tryLogin(login, "", "x"));
		assertEquals(login.getString(R.string.login_text_inputPasswordRemind), tryLogin(login, Backend.OWNER, ""));
		assertEquals(login.getString(R.string.login_text_intputLimits), tryLogin(login, Backend.OWNER, "12 3456"));
		assertEquals("密码错误", tryLogin(login, Backend.OWNER, "wrong"));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());

		// The toast text is ignored here; success is checked through the started intent instead.
		tryLogin(login, Backend.OWNER, Backend.OWNER_PASSWORD);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		SharedPreferences saved = login.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
		assertEquals(1, saved.getInt("logined", 0));
		assertTrue(login.getSharedPreferences("bluetooth3.0", Context.MODE_PRIVATE).getString("accessControlList", "").length() > 0);

		LoginActivity again = Backend.launch(LoginActivity.class, null);
		assertEquals(Backend.OWNER, ((EditText) again.findViewById(R.id.login_username)).getText().toString());
	}
}
