/*
 * Exercises the rental screens and the picture screens against the Backend server. Listings are
 * opened from a room list by a text their row shows, child screens are followed with Backend.next,
 * and results go back through back, which requires the child to be finishing. One test publishes a
 * listing with a gallery photo and recalls it. Another edits, refreshes and cancels an existing
 * listing while its status changes on the server. The last takes a camera photo, shows it large
 * and deletes it, then shows a listing's picture full size and a QR content screen. Listing states
 * are checked as statusCode values on the server's rows.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.common.BigPicActivity;
import com.rallaren.owner.view.common.BigPicActivity2;
import com.rallaren.owner.view.common.ShowQRCodeContentActivity;
import com.rallaren.owner.view.wuye.zufang.RoomDetailActivity;
import com.rallaren.owner.view.wuye.zufang.TabActivity;
import com.rallaren.owner.view.wuye.zufang.ZufangMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Renting and pictures. */
@RunWith(RobolectricTestRunner.class)
public class RentJobsTest {
	/**
	 * A new Backend for each test; its rentHouses and uploads tables are read back after each
	 * action.
	 */
	@Rule
	public Backend backend = new Backend();

	private final Application app = RuntimeEnvironment.getApplication();

	private ZufangMainActivity rentMain() {
		// Every rent test enters through this main screen with the title extra set.
		return Backend.launch(ZufangMainActivity.class, new Intent(app, ZufangMainActivity.class).putExtra("title", "租房"));
	}

	/** Opens the list row showing the text, as a tap does, and returns the screen it started. */
	private static Activity open(Activity list, String text) {
		// The list loads asynchronously, so the wait lasts until some row contains the text; the
		// index is looked up again for the click.
		ListView lv = (ListView) list.findViewById(R.id.lv_roomList);
		Backend.waitFor(() -> shadowOf(lv).findIndexOfItemContainingText(text) >= 0);
		shadowOf(lv).performItemClick(shadowOf(lv).findIndexOfItemContainingText(text));
		return Backend.next(list);
	}

	/** Waits while time passes: Picasso hands its pictures over in batches every 200 ms. */
	private static void waitWithTime(BooleanSupplier done) {
		// Each poll first advances the main looper by 50 ms, so about four polls pass per 200 ms
		// batch and delayed handoffs get to run.
		Backend.waitFor(() -> {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return done.getAsBoolean();
		});
	}

	/** The child screen has finished: its result goes back to the screen that started it. */
	private static void back(Activity child, Activity parent) {
		// The child must already be finishing; its result code and result intent reach the parent
		// as if the system delivered the result.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Adds a photo through the app's picker: the gallery gets the file, the camera writes it. */
	private static void addPhoto(Activity screen, boolean camera) throws Exception {
		// MediaScanner is registered under the MediaStore authority before the picker runs, and
		// the looper is idled so registration work settles before the tap.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.btn_publish_addPic).performClick();
		// In the picker dialog, item 0 is the camera and item 1 the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The camera path writes to the app's own capture file, while the gallery path uses a file
		// in the cache directory.
		File photo = camera ? WarmhomeUtils.myCaptureFile : new File(screen.getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 64×48 PNG is written before the result arrives, so the file exists when the screen
			// reads it.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
		// A camera result carries no data and the screen uses its capture file; a gallery result
		// carries the file's Uri.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void browseListingsPublishOneWithAPhotoAndRecallIt() throws Exception {
		assertTrue(Backend.login("13800000002", Backend.OWNER_PASSWORD)); // 未认证：只能看房源
		ZufangMainActivity main = rentMain();
		// The publish tile shows a dialog instead of opening the screen while this user is not
		// verified.
		main.findViewById(R.id.rl_fb).performClick();
		assertEquals(main.getString(R.string.checkType_title_RegisterNoComplete),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

		// Logging in again as the owner and relaunching main gives a user who may publish.
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		main = rentMain();
		main.findViewById(R.id.rl_zf).performClick();
		// The listing whose row shows 1500 belongs to another user, so its status row stays hidden
		// and the call button dials the contact's number.
		Activity detail = open(Backend.next(main), "1500");
		Backend.waitFor(() -> Backend.texts(detail.findViewById(R.id.tv_contactPerson)).contains("赵敏"));
		String texts = Backend.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("床") && texts.contains("宽带") && texts.contains("限女生"));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_status).getVisibility());
		detail.findViewById(R.id.rl_takePhone).performClick();
		assertEquals("tel:13900000011", shadowOf(detail).getNextStartedActivity().getData().toString());

		main.findViewById(R.id.rl_fb).performClick();
		// The publish tile opens the owner's own listings; the title's right button there opens
		// the publish form.
		Activity mine = Backend.next(main);
		mine.findViewById(R.id.btn_titleBar_right).performClick();
		TabActivity publish = (TabActivity) Backend.next(mine);
		// The commission field becoming visible marks the form as loaded before the empty submit,
		// which only shows the info-reminder toast.
		Backend.waitFor(() -> publish.findViewById(R.id.tv_publish_commission).getVisibility() == View.VISIBLE);
		publish.findViewById(R.id.btn_publish_submit).performClick();
		assertEquals(publish.getString(R.string.string_houseLease_infoRemind), ShadowToast.getTextOfLatestToast());
		// Each field is found by its resource name through getIdentifier and filled; rentFee 2800
		// is how the posted row is found on the server.
		String[][] fields = { { "et_publish_rooms", "2" }, { "et_publish_halls", "1" }, { "et_publish_toilets", "1" },
				{ "et_publish_area", "76" }, { "et_publish_rentFee", "2800" } };
		for (String[] f : fields) {
			((EditText) publish.findViewById(publish.getResources().getIdentifier(f[0], "id", publish.getPackageName()))).setText(f[1]);
		}
		addPhoto(publish, false);
		ShadowLooper.idleMainLooper();
		publish.findViewById(R.id.btn_publish_submit).performClick();
		Backend.waitFor(publish::isFinishing);
		// The new server row starts with statusCode 01, and its fileIds matches an entry in the
		// uploads table.
		JsonObject posted = backend.server.find("rentHouses", "rentFee", "2800");
		assertEquals("01", posted.get("statusCode").getAsString());
		assertTrue(backend.server.find("uploads", "fileId", posted.get("fileIds").getAsString()) != null);
		back(publish, mine);

		// The owner's own listing offers recall on the action button, since the button's text must
		// match the recall string.
		RoomDetailActivity own = (RoomDetailActivity) open(mine, "2800");
		TextView action = (TextView) own.findViewById(R.id.bt_com);
		Backend.waitFor(() -> own.getString(R.string.string_houseLease_recall).contentEquals(action.getText()));
		// no 家电 were chosen: the appliance grid has no cell
		assertEquals(0, ((GridView) own.findViewById(R.id.gv_appliances)).getAdapter().getCount());
		// Confirming the recall finishes the detail screen and sets statusCode 05, and the list,
		// once it gets the result, shows 已撤回.
		action.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		Backend.waitFor(own::isFinishing);
		assertEquals("05", posted.get("statusCode").getAsString());
		back(own, mine);
		ListView lv = (ListView) mine.findViewById(R.id.lv_roomList);
		Backend.waitFor(() -> shadowOf(lv).findIndexOfItemContainingText("已撤回") >= 0);
	}
	// my listing by its status: on offer it is edited, expired it is refreshed, then cancelled
	@Test
	public void editRefreshAndCancelMyListingByItsStatus() {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		ZufangMainActivity main = rentMain();
		main.findViewById(R.id.rl_fb).performClick();
		Activity mine = Backend.next(main);
		// Listing 3500 is on offer, so the edit button shows and the refresh button stays hidden.
		Activity detail = open(mine, "3500");
		View edit = detail.findViewById(R.id.btn_titleBar_right);
		Backend.waitFor(() -> edit.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.bt_refresh).getVisibility());
		edit.performClick();
		Activity tab = Backend.next(detail);
		Backend.waitFor(() -> tab.findViewById(R.id.tv_publish_commission).getVisibility() == View.VISIBLE);
		// The edit form shows the chosen appliances joined by commas; after saving, electricIds is
		// "0,1,2,5" and the existing pictures stay in fileIds.
		assertEquals("空调,洗衣机,冰箱,热水器", ((TextView) tab.findViewById(R.id.tv_publish_electric)).getText().toString());
		((EditText) tab.findViewById(R.id.et_publish_rentFee)).setText("3600");
		tab.findViewById(R.id.btn_publish_submit).performClick();
		Backend.waitFor(tab::isFinishing);
		// Results go back in order: form to detail, then detail to list, since back needs each
		// child to be finishing.
		back(tab, detail);
		back(detail, mine);
		JsonObject z1 = backend.server.find("rentHouses", "rentInfoId", "Z1");
		assertEquals("3600", z1.get("rentFee").getAsString());
		assertEquals("0,1,2,5", z1.get("electricIds").getAsString());
		assertEquals("/img/rent-z1-1.png,/img/rent-z1-2.png", z1.get("fileIds").getAsString());

		z1.addProperty("statusCode", "04"); // 物业把房源置为过期
		// The listing is reopened by its new fee 3600; with status 04 the refresh button shows.
		Activity expired = open(mine, "3600");
		View refresh = expired.findViewById(R.id.bt_refresh);
		Backend.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		// Clearing toasts first lets the wait catch only the refresh's toast; refreshing sets
		// statusCode 02, and cancelling sets 09.
		ShadowToast.reset();
		refresh.performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(expired.getString(R.string.string_houseLease_refreshSucceed), ShadowToast.getTextOfLatestToast());
		assertEquals("02", z1.get("statusCode").getAsString());
		expired.findViewById(R.id.bt_com).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		Backend.waitFor(expired::isFinishing);
		assertEquals("09", z1.get("statusCode").getAsString());
	}

	@Test
	public void picturesTakenShownBigDeletedAndQrContentShown() throws Exception {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		// The publish form is launched with no intent, and a camera photo fills its first picture
		// slot.
		TabActivity publish = Backend.launch(TabActivity.class, null);
		addPhoto(publish, true);
		ImageView pic = (ImageView) publish.findViewById(R.id.iv_publish_pic1);
		assertEquals(View.VISIBLE, pic.getVisibility());
		pic.performClick();
		BigPicActivity big = (BigPicActivity) Backend.next(publish);
		assertTrue(((ImageView) big.findViewById(R.id.bigpic)).getDrawable() != null);
		// The big picture screen's right title icon removes the photo, so after its result the
		// slot is hidden again.
		big.findViewById(R.id.iv_titleBar_right1).performClick();
		back(big, publish);
		assertEquals(View.GONE, pic.getVisibility());

		RoomDetailActivity detail = Backend.launch(RoomDetailActivity.class,
				new Intent(app, RoomDetailActivity.class).putExtra("rentInfoId", "Z1").putExtra("classType", "02"));
		ViewGroup pager = (ViewGroup) detail.findViewById(R.id.picPager);
		// The pager's first page is clickable only after its picture arrives, so the wait moves
		// time forward until it does.
		waitWithTime(() -> pager.getChildCount() > 0 && pager.getChildAt(0).hasOnClickListeners());
		pager.getChildAt(0).performClick();
		BigPicActivity2 full = (BigPicActivity2) Backend.next(detail);
		ImageView bigpic = (ImageView) full.findViewById(R.id.bigpic);
		waitWithTime(() -> bigpic.getDrawable() != null);
		// The full-size picture must be a loaded image rather than the no-picture placeholder.
		assertTrue(shadowOf(bigpic.getDrawable()).getCreatedFromResId() != R.drawable.icon_picture_no);

		ShowQRCodeContentActivity qr = Backend.launch(ShowQRCodeContentActivity.class,
				new Intent(app, ShowQRCodeContentActivity.class).putExtra("content", "http://example.com/q?id=7"));
		// The content extra is shown unchanged as the screen's text.
		assertEquals("http://example.com/q?id=7", ((TextView) qr.findViewById(R.id.tv_content)).getText().toString());
	}
}
