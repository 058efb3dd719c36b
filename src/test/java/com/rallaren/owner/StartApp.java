package com.rallaren.owner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.view.main.IndexActivity;
import com.rallaren.owner.view.main.LoginActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, not a test (surefire's name patterns leave it out): launches the app from the
 * manifest's launcher intent under Robolectric, pointed at the backend stand-in given by
 * -Dserver=host:port (and, with -Dlogin=user:password, logging in on the login screen), follows the screens it opens, prints their texts and saves target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dserver=127.0.0.1:8080 [-Dlogin=13800000001:123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.rallaren.owner", IndexActivity.class.getName());
		Activity screen = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
		String server = System.getProperty("server", "127.0.0.1:8080");
		WarmhomeContants.setIp(server, server);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ViewPager guide = (ViewPager) screen.findViewById(R.id.tabpager);
		if (guide != null && guide.getVisibility() == View.VISIBLE) { // a first start: tap the last guide page
			System.out.println("Guide pages: " + guide.getAdapter().getCount());
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < guide.getChildCount(); i++) {
				guide.getChildAt(i).performClick();
			}
		}
		String login = System.getProperty("login");
		Intent next;
		while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			if (screen instanceof LoginActivity && login != null) { // log in as a person would
				((EditText) screen.findViewById(R.id.login_username)).setText(login.split(":")[0]);
				((EditText) screen.findViewById(R.id.login_passwd)).setText(login.split(":")[1]);
				screen.findViewById(R.id.bt_login).performClick();
				login = null;
				for (int i = 0; i < 300 && Shadows.shadowOf(screen).peekNextStartedActivity() == null; i++) {
					Thread.sleep(20);
					ShadowLooper.idleMainLooper();
				}
			}
		}
		for (int i = 0; i < 100; i++) { // let the screen's own requests answer
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
