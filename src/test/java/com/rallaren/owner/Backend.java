package com.rallaren.owner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendStandIn;

/**
 * Test helper: starts the backend stand-in on a free port for each test, points the app at it
 * (WarmhomeContants.setIp, as the login screen's server dialog does) and drives the main looper
 * while the app's requests run on their threads. Use as a JUnit @Rule.
 */
public class Backend extends ExternalResource {
	public static final String OWNER = "13800000001";
	public static final String OWNER_PASSWORD = "123456";
	public BackendStandIn server;

	@Override
	protected void before() throws Throwable {
		server = BackendStandIn.start(0);
		WarmhomeContants.setIp(server.address(), server.address());
		// ButterKnife's @OnClick ignores clicks until a runnable it posts has run on the main looper; a test
		// that ends right after such a click would leave clicks off for the next test.
		java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
		clicks.setAccessible(true);
		clicks.set(null, true);
	}

	@Override
	protected void after() {
		server.stop();
		// the app's statics outlive a test in Robolectric: leave them as a new process has them
		WarmhomeContants.token = null;
		WarmhomeContants.APPSTART = 0;
		WarmhomeContants.signs = null;
		// a failed payment test leaves no provider answering paid
		WXAPIFactory.answerPaid(false);
		PayTask.answerPaid(false);
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs in through the app's own WarmhomeUtils.Login and waits for its answer. */
	public static boolean login(String user, String password) {
		AtomicReference<Boolean> result = new AtomicReference<>();
		WarmhomeUtils.Login(user, password, RuntimeEnvironment.getApplication(), new AutoLoginReturnListener() {
			@Override
			public void back(boolean ok) {
				result.set(ok);
			}
		});
		waitFor(() -> result.get() != null);
		return result.get();
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen the given one started last, as the system would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** All visible texts under a view, one per line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				out.append(((TextView) v).getText()).append('\n');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					out.append(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}
}
