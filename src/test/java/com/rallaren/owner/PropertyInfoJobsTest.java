/*
 * Checks the notice, news and community-activity lists, each launched directly by Intent after
 * logging in as the owner. Each test first copies the server table's first row into older rows so
 * the list spans two pages. It then checks the first page's size, loads the rest through
 * onFooterRefresh, and opens a row whose detail WebView URL ends with that row's page path and the
 * login token. The notice test also reloads the list to pick up a newer server row. The news test
 * taps praise, favourite and QQ share and reads back the server rows those taps change.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.view.wuye.activities.CommunityActivitiesMainActivity;
import com.rallaren.owner.view.wuye.news.NewsListActivity;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;
import com.rallaren.owner.view.wuye.notice.NoticeListActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices, news and community activities from the home page's modules. */
@RunWith(RobolectricTestRunner.class)
public class PropertyInfoJobsTest {
	/**
	 * A new Backend for each test; its server tables are edited directly to shape what the lists
	 * return.
	 */
	@Rule
	public Backend backend = new Backend();

	/** Adds n rows like the table's first one, older than it, so lists get more than one page. */
	private void addOlderRows(String table, String timeKey, int n) {
		// Rows go into the live server table, so this must run before any list screen asks for
		// that table.
		JsonArray rows = backend.server.table(table);
		JsonObject first = rows.get(0).getAsJsonObject();
		for (int i = 0; i < n; i++) {
			// Each copy is a deep copy, so setting its id, title and time leaves the first row and
			// the other copies untouched.
			JsonObject r = first.deepCopy();
			// For i = 0 the copy gets id "100", title "旧0" and time "2023-01-01 08:00:00"; the day
			// is i + 1, so dates are valid only up to n = 31.
			r.addProperty("id", String.valueOf(100 + i));
			r.addProperty("title", "旧" + i);
			r.addProperty(timeKey, String.format("2023-01-%02d 08:00:00", i + 1));
			rows.add(r);
		}
	}

	private static <T extends Activity> T open(Class<T> screen, String title) {
		WarmhomeContants.APPSTART = 1; // the main screen was reached
		Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
		// A null title leaves the extra off; the activities screen is opened that way.
		if (title != null) {
			it.putExtra("title", title);
		}
		return Backend.launch(screen, it);
	}

	/** Taps a list row (a fresh row view, its image loaded when it has one). */
	private static void tapRow(ListView list, int position, int image) {
		// A row view is built with no convertView, so this view loads its own image; a nonzero
		// image id makes the tap wait until that image is a bitmap, and zero skips the wait.
		View row = list.getAdapter().getView(position, null, list);
		if (image != 0) {
			Backend.waitFor(() -> ((ImageView) row.findViewById(image)).getDrawable() instanceof BitmapDrawable);
		}
		// The built row is passed to the click, so the list's listener sees the row whose image
		// has loaded.
		list.performItemClick(row, position, position);
	}

	private static String webUrl(Activity a, int id) {
		return ((WebView) a.findViewById(id)).getUrl();
	}

	@Test
	public void noticesAreKeptLocallyPageThroughAndOpen() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		addOlderRows("notices", "sendTime", 15); // 18 in 阳光花园
		NoticeListActivity notices = open(NoticeListActivity.class, "业主公告");
		ListView rows = (ListView) notices.findViewById(R.id.notice_main_listView);
		PullToRefreshView pull = (PullToRefreshView) notices.findViewById(R.id.notice_PullToRefreshView);
		// The first page holds 15 of the 18 notices, and the footer refresh brings the remaining
		// 3.
		Backend.waitFor(() -> rows.getAdapter().getCount() == 15);
		notices.onFooterRefresh(pull);
		Backend.waitFor(() -> rows.getAdapter().getCount() == 18);
		long t = SystemClock.uptimeMillis(); // pulled down a little and let go
		// Points at y = 100, 120, 140 and 160: one down and three moves make a 60-pixel drag,
		// released at 160.
		for (int y = 100; y <= 160; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 160, 0));
		// Row 0's view is reused as the convertView for row 1, and the reused view must show
		// exactly the texts a fresh one does.
		View recycled = rows.getAdapter().getView(0, null, rows);
		assertEquals(Backend.texts(rows.getAdapter().getView(1, null, rows)), Backend.texts(rows.getAdapter().getView(1, recycled, rows)));

		// a new notice comes with the pull-down; the others stay from the local database
		JsonObject fresh = backend.server.table("notices").get(1).getAsJsonObject().deepCopy();
		fresh.addProperty("id", "99");
		fresh.addProperty("title", "新公告");
		fresh.addProperty("sendTime", "2030-01-01 08:00:00");
		backend.server.table("notices").add(fresh);
		NoticeListActivity again = open(NoticeListActivity.class, "业主公告");
		ListView rows2 = (ListView) again.findViewById(R.id.notice_main_listView);
		// The new screen again shows one page of 15, with the new notice in row 0.
		Backend.waitFor(() -> rows2.getAdapter().getCount() == 15);
		assertTrue(Backend.texts(rows2.getAdapter().getView(0, null, rows2)).contains("新公告"));

		tapRow(rows2, 1, 0); // 端午节放假安排
		Activity detail = Backend.next(again);
		assertEquals(again.getString(R.string.string_notice_noticeDetails), ((TextView) detail.findViewById(R.id.title)).getText());
		String url = webUrl(detail, R.id.wv_notice_detail);
		// The detail page URL carries the notice's page path and the current login token as a
		// query parameter.
		assertTrue(url, url.endsWith("/page/notices-2?token=" + WarmhomeContants.token));
	}

	@Test
	public void newsByCategoryWithPagesLikeFavouriteShareAndHits() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		addOlderRows("news", "publishTime", 9); // 12 in 阳光花园
		NewsListActivity news = open(NewsListActivity.class, "社区新闻");
		ListView rows = (ListView) news.findViewById(R.id.news_main_listView);
		GridView tabs = (GridView) news.findViewById(R.id.gd_type);
		// The first page shows 10 of the 12 news rows, and the footer refresh brings the other 2.
		Backend.waitFor(() -> rows.getAdapter().getCount() == 10);
		assertEquals(4, tabs.getAdapter().getCount()); // 精选 + the dictionary's three
		// The screen stores a dictionary value in the warmHome preferences under this key, and the
		// test expects "2" there.
		assertEquals("2", news.getSharedPreferences("warmHome", 0).getString("dic_10017_1001", ""));
		news.onFooterRefresh((PullToRefreshView) news.findViewById(R.id.news_PullToRefreshView));
		Backend.waitFor(() -> rows.getAdapter().getCount() == 12);

		// Tab 2 filters the list down to a single row, which is opened only after its picture has
		// loaded.
		tabs.performItemClick(null, 2, 2); // 便民资讯
		Backend.waitFor(() -> rows.getAdapter().getCount() == 1);
		tapRow(rows, 0, R.id.picUrl);
		Activity detail = Backend.next(news);
		assertTrue(webUrl(detail, R.id.wv_news_detail).endsWith("/page/news-2?token=" + WarmhomeContants.token));
		TextView praise = (TextView) detail.findViewById(R.id.tv_news_praise);
		detail.findViewById(R.id.ll_news_praise).performClick();
		// One praise tap makes the count 1 and records the owner's phone number in the row's
		// praisedBy array on the server.
		Backend.waitFor(() -> praise.getText().toString().equals("1"));
		JsonObject n = backend.server.find("news", "id", "2");
		assertEquals("[\"13800000001\"]", n.get("praisedBy").toString());
		detail.findViewById(R.id.ll_news_favourite).performClick(); // it was a favourite
		ImageView star = (ImageView) detail.findViewById(R.id.iv_news_favourite);
		// The first tap removes the favourite, showing wujiao_icon and emptying favouredBy; the
		// second tap adds it back, showing wujiaoh_icon and one entry.
		Backend.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.wujiao_icon);
		assertEquals(0, n.getAsJsonArray("favouredBy").size());
		detail.findViewById(R.id.ll_news_favourite).performClick();
		Backend.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.wujiaoh_icon);
		assertEquals(1, n.getAsJsonArray("favouredBy").size());

		// Counting QQ shares before and after makes the check independent of shares made earlier.
		int shares = Tencent.qqShares.size();
		detail.findViewById(R.id.ll_news_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.ll_qq).performClick();
		assertEquals(shares + 1, Tencent.qqShares.size());

		detail.finish();
		// A cancelled result from the finished detail screen goes back to the list, whose row 0
		// then shows 浏览 24.
		shadowOf(news).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(Backend.texts(rows.getAdapter().getView(0, null, rows)).contains("浏览 24"));
	}

	@Test
	public void communityActivitiesWithPagesOpenTheirPage() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		addOlderRows("activities", "createTime", 10); // 13 in 阳光花园
		CommunityActivitiesMainActivity acts = open(CommunityActivitiesMainActivity.class, null);
		ListView rows = (ListView) acts.findViewById(R.id.activities_main_listView);
		// The first page shows 10 of the 13 activities, and the footer refresh brings the other 3;
		// row 0 is the newest, 中秋游园会.
		Backend.waitFor(() -> rows.getAdapter().getCount() == 10);
		acts.onFooterRefresh((PullToRefreshView) acts.findViewById(R.id.activities_PullToRefreshView));
		Backend.waitFor(() -> rows.getAdapter().getCount() == 13);
		assertTrue(Backend.texts(rows.getAdapter().getView(0, null, rows)).contains("中秋游园会"));

		tapRow(rows, 0, R.id.iv_smallPicUrl);
		Activity detail = Backend.next(acts);
		String url = webUrl(detail, R.id.wv_notice_detail);
		assertTrue(url, url.endsWith("/page/activities-3?token=" + WarmhomeContants.token));

		// a row tapped before its picture has loaded opens its page too (no bitmap to pass)
		View row = rows.getAdapter().getView(1, null, rows);
		((ImageView) row.findViewById(R.id.iv_smallPicUrl)).setImageDrawable(null);
		// getNextStartedActivity takes the started intent off the queue, so it is read exactly
		// once here.
		rows.performItemClick(row, 1, 1);
		Intent started = shadowOf(acts).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("url"), started.getStringExtra("url").contains("/page/activities-"));
	}
}
