/*
 * Plays a first start from the launcher. IndexActivity is built with a launcher intent and given
 * one second of looper time for the splash to hand over to the guide pager, which must have five
 * pages. The test jumps to the last page and clicks every child view of the pager. The one started
 * activity must be LoginActivity, which is then built to check that its login button exists.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rallaren.owner.view.main.IndexActivity;
import com.rallaren.owner.view.main.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The splash, the five guide pages on a version's first start, the last page opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstStartShowsGuideThenLogin() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.rallaren.owner", IndexActivity.class.getName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
		// One second of simulated time lets the splash's delayed switch to the guide pages run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewPager pager = (ViewPager) index.findViewById(R.id.tabpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		// Clicking every child avoids depending on which child index holds the last page. Only one
		// of the clicks may start an activity.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick(); // only the last page listens
		}
		Intent next = shadowOf(index).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.bt_login));
	}
}
