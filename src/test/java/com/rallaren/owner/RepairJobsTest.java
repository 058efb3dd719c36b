/*
 * Drives the repair-report screens end to end under Robolectric against the Backend rule's fake
 * server, and checks both the widgets and the server's JSON state. Each test logs in, enters the
 * module through reportModule, then moves from screen to screen with Backend.next. When a screen
 * finishes, back hands its result to the screen that started it. pickPhoto answers the gallery
 * pick with a real PNG file, and toast reads the latest toast; ShadowToast.reset clears it where a
 * fresh one must be seen.
 */
package com.rallaren.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.view.common.FlowDetailActivity;
import com.rallaren.owner.view.home.JudgePage;
import com.rallaren.owner.view.wuye.report.ReportActivity;
import com.rallaren.owner.view.wuye.report.ReportDetailActivity;
import com.rallaren.owner.view.wuye.report.ReportNewActivity;
import com.rallaren.owner.view.wuye.report.ReportNewTypeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Repairs from the home page's module. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {
	/**
	 * The server state these tests read and change, such as the matters array and setMatterStatus,
	 * belongs to this rule's server.
	 */
	@Rule
	public Backend backend = new Backend();

	/** Hands what a finished screen set back to the screen that started it. */
	static void back(Activity child, Activity parent) {
		// Asserting finishing first makes a screen that never closed fail here rather than hand
		// back a result it never set. receiveResult matches the request by the child's starting
		// intent, so the parent's onActivityResult gets the child's code and data.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Picks a new photo from the gallery, as WarmhomeUtils.choosePic's second item asks. */
	static void pickPhoto(Activity a, int addButton) throws Exception {
		a.findViewById(addButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The dialog item starts the gallery for a result; keeping its request lets the reply
		// below be matched to it.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// A real 40 by 40 PNG is written so the screen has an image it can load from the returned
		// Uri.
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The module of the home page, as HomeFragment.jumpEvent calls it. */
	private Activity reportModule() {
		WarmhomeContants.APPSTART = 1; // the main screen was reached
		// A plain Activity hosts the call, so the only screen it starts is the one JudgePage
		// chooses.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		JudgePage.requestReportListData(home, "物业报事");
		// The screen starts after an asynchronous step, so the test waits until one has been
		// started. Which screen it is depends on the account: the owner gets the report list, and
		// the tenant with no reports gets the type choice.
		Backend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return Backend.next(home);
	}

	@Test
	public void newPublicReportThenDetailReplyFlowAndEvaluation() throws Exception {
		assertTrue(Backend.login(Backend.OWNER, Backend.OWNER_PASSWORD));
		ReportActivity list = (ReportActivity) reportModule();
		ListView rows = (ListView) list.findViewById(R.id.lv_report);
		// The owner starts with two reports; the one filed below makes three.
		Backend.waitFor(() -> rows.getAdapter().getCount() == 2);

		list.findViewById(R.id.btn_report_new).performClick();
		ReportNewTypeActivity types = (ReportNewTypeActivity) Backend.next(list);
		types.findViewById(R.id.btn_titleBar_right).performClick();
		Activity tips = Backend.next(types);
		String tipsUrl = ((WebView) tips.findViewById(R.id.wv_report_instructions)).getUrl();
		// The tips page loads from the backend with the session token as a query parameter.
		assertTrue(tipsUrl, tipsUrl.endsWith("/backend/ws/complain/goViewCustomerMatterTips?token=" + WarmhomeContants.token));
		ListView typeRows = (ListView) types.findViewById(R.id.lv_reportType);
		Backend.waitFor(() -> typeRows.getAdapter().getCount() == 3);
		typeRows.performItemClick(null, 1, 0); // 公共报事
		ReportNewActivity form = (ReportNewActivity) Backend.next(types);
		// Each empty field gives its own toast, in the form's order: the sub-type is checked
		// first, then the address.
		form.findViewById(R.id.btn_reportNew_submit).performClick();
		assertEquals(form.getString(R.string.string_report_chooseType), toast());
		((ListView) form.findViewById(R.id.lv_reportNew_type)).performItemClick(null, 0, 0);
		form.findViewById(R.id.btn_reportNew_submit).performClick();
		assertEquals(form.getString(R.string.string_report_chooseAddress), toast());

		// building, then unit
		form.findViewById(R.id.rl_reportNew_address).performClick();
		Activity where = Backend.next(form);
		where.findViewById(R.id.rl_buildingArea_building).performClick();
		Activity select = Backend.next(where);
		ListView places = (ListView) select.findViewById(R.id.lv_buildingAreaSelect);
		Backend.waitFor(() -> places.getAdapter().getCount() == 3);
		places.performItemClick(null, 0, 0);
		// Picking a building reloads the same list with that building's two units, and the second
		// pick completes the place.
		assertEquals(2, places.getAdapter().getCount());
		places.performItemClick(null, 0, 0);
		// Each selection screen closes itself, and its result moves up one level at a time, from
		// select to where to form, which then fills in the address.
		back(select, where);
		back(where, form);
		assertEquals("1幢1单元", ((TextView) form.findViewById(R.id.tv_reportNew_address)).getText().toString());

		pickPhoto(form, R.id.btn_reportNew_addPic);
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_reportNew_pic1).getVisibility());
		((EditText) form.findViewById(R.id.et_reportNew_content)).setText("楼道灯不亮");
		// Clearing older toasts makes the wait below end only on the submit's own toast.
		ShadowToast.reset();
		form.findViewById(R.id.btn_reportNew_submit).performClick();
		Backend.waitFor(() -> toast() != null);
		assertEquals(form.getString(R.string.string_text_submitSucceed), toast());
		// The new report is the last entry in the server's matters array. Its address and its
		// single uploaded picture confirm what the form sent.
		JsonArray matters = backend.server.state.getAsJsonArray("matters");
		JsonObject m = matters.get(matters.size() - 1).getAsJsonObject();
		assertEquals("1幢1单元", m.get("address").getAsString());
		assertEquals(1, m.getAsJsonArray("createPicList").size());
		// Closing the form, then the type screen, returns to the list, which should reload with
		// three rows.
		back(form, types);
		back(types, list);
		Backend.waitFor(() -> rows.getAdapter().getCount() == 3);

		// its detail: the property finishes it meanwhile; a reply reloads steps and messages
		backend.server.setMatterStatus(m.get("flowInstanceId").getAsString(), "03");
		// Row 0 is the report just filed.
		rows.performItemClick(null, 0, 0);
		ReportDetailActivity detail = (ReportDetailActivity) Backend.next(list);
		View page = detail.findViewById(android.R.id.content);
		Backend.waitFor(() -> Backend.texts(page).contains("楼道灯不亮"));
		assertTrue(Backend.texts(page).contains("报事区域：1幢1单元"));
		detail.findViewById(R.id.btn_reportDetail_reply).performClick();
		Activity reply = Backend.next(detail);
		((EditText) reply.findViewById(R.id.et_communicateDescript)).setText("今晚在家");
		reply.findViewById(R.id.bt_submit).performClick();
		// The reply screen closes itself once the message is accepted, so its result is handed
		// back only after that.
		Backend.waitFor(reply::isFinishing);
		back(reply, detail);
		ListView steps = (ListView) detail.findViewById(R.id.lv_reportDetail_detailSteps);
		Backend.waitFor(() -> Backend.texts(page).contains("今晚在家"));
		// Row 0 of the reloaded steps shows the 03 status that was set on the server.
		assertEquals("处理完成，请评价", ((HashMap<?, ?>) steps.getAdapter().getItem(0)).get("handleDesc"));

		steps.performItemClick(null, 0, 0);
		FlowDetailActivity flow = (FlowDetailActivity) Backend.next(detail);
		ListView flowRows = (ListView) flow.findViewById(R.id.lv_flowdetail);
		Backend.waitFor(() -> flowRows.getAdapter().getCount() == 2);
		// Only the end of the hint is compared with the bill number.
		assertTrue(((TextView) flow.findViewById(R.id.billsNo)).getHint().toString().endsWith(m.get("billsNo").getAsString()));

		// evaluate with stars, text and a photo
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_reportDetail_evaluate).getVisibility());
		detail.findViewById(R.id.btn_reportDetail_evaluate).performClick();
		Activity evaluate = Backend.next(detail);
		((EditText) evaluate.findViewById(R.id.et_reportEvaluate_content)).setText("修得很快");
		evaluate.findViewById(R.id.btn_reportEvaluate_submit).performClick();
		// Text alone is refused until a star rating is set.
		assertEquals(evaluate.getString(R.string.string_report_pleaseGrade), toast());
		((RatingBar) evaluate.findViewById(R.id.rb_reportEvaluate_star)).setRating(4);
		pickPhoto(evaluate, R.id.btn_reportEvaluate_addPic);
		evaluate.findViewById(R.id.btn_reportEvaluate_submit).performClick();
		Backend.waitFor(evaluate::isFinishing);
		assertEquals(evaluate.getString(R.string.string_report_evaluateSucceed), toast());
		// m is the object held in the server state, so the appraisal stored by the server can be
		// read from it. A 4-star rating is expected to be stored as 02.
		JsonObject appraise = m.getAsJsonObject("appraise");
		assertEquals("02", appraise.get("appraiseResult").getAsString());
		assertEquals(1, appraise.getAsJsonArray("picList").size());
		back(evaluate, detail);
		// After the evaluation the detail reloads and hides the evaluate button.
		Backend.waitFor(() -> detail.findViewById(R.id.btn_reportDetail_evaluate).getVisibility() == View.GONE);
	}

	// a first report goes from the type choice to a new list
	@Test
	public void firstHomeReportOfATenantOpensTheList() {
		// This tenant has no reports yet, so the module opens the type choice instead of the list.
		assertTrue(Backend.login("13800000003", "654321"));
		ReportNewTypeActivity types = (ReportNewTypeActivity) reportModule();
		ListView typeRows = (ListView) types.findViewById(R.id.lv_reportType);
		Backend.waitFor(() -> typeRows.getAdapter().getCount() == 3);
		typeRows.performItemClick(null, 0, 0); // 家庭报修
		ReportNewActivity form = (ReportNewActivity) Backend.next(types);
		String house = ((TextView) form.findViewById(R.id.tv_reportNew_address)).getText().toString();
		// The home-repair form fills the address with the tenant's own house.
		assertTrue(house, house.contains("303"));
		((ListView) form.findViewById(R.id.lv_reportNew_type)).performItemClick(null, 1, 0);
		((EditText) form.findViewById(R.id.et_reportNew_content)).setText("窗户关不上");
		form.findViewById(R.id.btn_reportNew_submit).performClick();
		Backend.waitFor(form::isFinishing);
		back(form, types);
		// Finishing a first report sends the type screen on to a new list showing that one report.
		ReportActivity list = (ReportActivity) Backend.next(types);
		ListView rows = (ListView) list.findViewById(R.id.lv_report);
		Backend.waitFor(() -> rows.getAdapter().getCount() == 1);
		// The new matter is the third in the server state, after the two already there. Sub-type
		// row 1 should be named 门窗维修.
		assertEquals("门窗维修", backend.server.state.getAsJsonArray("matters").get(2).getAsJsonObject()
				.get("matterTypeName").getAsString());
	}
}
