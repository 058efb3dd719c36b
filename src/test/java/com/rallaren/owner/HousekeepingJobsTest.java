package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.log.CrashHandler;
import com.rallaren.owner.view.main.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** What the app reports by itself. */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingJobsTest {
	@Rule
	public Backend backend = new Backend();

	@Test
	public void reportsPushIdModuleHitsAndStayTimeAndKeepsCrashes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD)); // registers the device with JPush
		String pushId = JPushInterface.getRegistrationID(app);
		assertFalse(pushId.isEmpty());

		// the next start logs in by itself and tells the server the device's push id
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("AUTOLOGIN", true)).setup();
		JsonObject user = backend.server.find("users", "loginName", Backend.OWNER);
		Backend.waitFor(() -> user.has("pushSignature") && pushId.equals(user.get("pushSignature").getAsString()));

		// the tabs count their module hits
		Backend.waitFor(() -> main.get().findViewById(R.id.ly_bottom).isShown());
		main.get().findViewById(R.id.llmain_merchant).performClick();
		main.get().findViewById(R.id.llmain_geren).performClick();
		Backend.waitFor(() -> backend.server.state.has("moduleHits")
				&& backend.server.state.getAsJsonObject("moduleHits").has("30:")
				&& backend.server.state.getAsJsonObject("moduleHits").has("60:"));

		// going to the background reports the stay
		main.pause().stop();
		Backend.waitFor(() -> user.has("staySeconds"));

		// a crash in any thread is written to the app's crash folder (then UMeng's handler records it)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("kaputt");
		});
		crash.start();
		crash.join();
		File[] logs = new File(Environment.getExternalStorageDirectory(), WarmhomeContants.baseFileName + "/crash").listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("kaputt"));
	}
}
