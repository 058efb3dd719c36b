/*
 * Collects a star rating, optional problem tags, free text and up to three pictures for one order,
 * then posts them. Tapping a star sets score and shows or hides the problem panel. Picture slots
 * are handled by PicSlots, whose paths list is filled from onActivityResult. Submitting runs
 * sendData, which either posts at once with an empty image value or uploads the files first; in
 * that case uploadHandler passes the joined ids on to submit2Server. submitHandler closes the
 * progress dialog and, on success, returns the orderId as RESULT_OK and finishes.
 */
package com.rallaren.owner.view.shequgou.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser2;
import com.rallaren.owner.parser.impl.FWCommonParser;
import com.rallaren.owner.view.common.PicSlots;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单评价：1-5星评分，低于4星时可选遇到的问题，文字评价和最多3张图片。
 * 有图片时先上传图片，再提交评价；成功后带回orderId
 */
public class OrderCommentActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = OrderCommentActivity.class.getSimpleName();
	/** 问题代码，与订单详情中问题的显示顺序一致 */
	private static final String[] PROBLEM_CODES = { "1", "3", "2" };
	/**
	 * Request code for the big-picture screen; it is handed to PicSlots and matched in
	 * onActivityResult, where the returned position is removed.
	 */
	private static final int REQUESTCODE_BIGPIC = 1;
	private Context context;
	private String orderId;
	/**
	 * 0 means no star tapped yet, and the submit button refuses to send while it is 0; after a tap
	 * it holds 1 to 5.
	 */
	private int score = 0;
	/**
	 * Star views in order; index i lights up when i is below score.
	 */
	private ImageView[] iv_scores = new ImageView[5];
	private TextView[] tv_problems = new TextView[3];
	/**
	 * The three thumbnail slots, managed together with the add button by pics.
	 */
	private ImageView[] iv_pics = new ImageView[3];
	private LinearLayout ll_comment_problems;
	private EditText et_comment_content;
	private ImageView iv_comment_addPic;
	/**
	 * Holds the chosen picture paths that sendData uploads.
	 */
	private PicSlots pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shequgou2_ordercomment);
		super.onCreate(savedInstanceState);
		// A non-null state means the system recreated the activity; the form is not restored, and
		// startMain is called instead.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}
	}

	private void initView() {
		context = this;
		// orderId comes only from the intent; it is sent with the comment and handed back in the
		// result intent.
		orderId = getIntent().getStringExtra("orderId");
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_evaluateService));
		int[] scoreIds = { R.id.iv_comment_score1, R.id.iv_comment_score2, R.id.iv_comment_score3, R.id.iv_comment_score4, R.id.iv_comment_score5 };
		for (int i = 0; i < 5; i++) {
			iv_scores[i] = (ImageView) findViewById(scoreIds[i]);
			// The tag holds the 1-based star number, which onClick reads back as the new score.
			iv_scores[i].setTag(i + 1);
			iv_scores[i].setOnClickListener(this);
		}
		int[] problemIds = { R.id.tv_comment_problem1, R.id.tv_comment_problem2, R.id.tv_comment_problem3 };
		int[] picIds = { R.id.iv_comment_pic1, R.id.iv_comment_pic2, R.id.iv_comment_pic3 };
		for (int i = 0; i < 3; i++) {
			tv_problems[i] = (TextView) findViewById(problemIds[i]);
			tv_problems[i].setOnClickListener(this);
			iv_pics[i] = (ImageView) findViewById(picIds[i]);
			// A 1-based slot tag, passed to PicSlots.showBigPic when the thumbnail is tapped.
			iv_pics[i].setTag(i + 1);
			iv_pics[i].setOnClickListener(this);
		}
		ll_comment_problems = (LinearLayout) findViewById(R.id.ll_comment_problems);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		iv_comment_addPic = (ImageView) findViewById(R.id.iv_comment_addPic);
		iv_comment_addPic.setOnClickListener(this);
		pics = new PicSlots(this, iv_pics, iv_comment_addPic, "comment", REQUESTCODE_BIGPIC);
		((Button) findViewById(R.id.btn_comment_submit)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment_score1:
		case R.id.iv_comment_score2:
		case R.id.iv_comment_score3:
		case R.id.iv_comment_score4:
		case R.id.iv_comment_score5:
			// Example: tapping the third star sets score to 3, lights stars 1 to 3, and shows the
			// problem panel because 3 is below 4.
			score = (Integer) v.getTag();
			for (int i = 0; i < 5; i++) {
				iv_scores[i].setImageResource(i < score ? R.drawable.wujiaoh_icon : R.drawable.wujiao_icon);
			}
			// 4星以下才选择遇到的问题
			ll_comment_problems.setVisibility(score < 4 ? View.VISIBLE : View.GONE);
			break;
		case R.id.tv_comment_problem1:
		case R.id.tv_comment_problem2:
		case R.id.tv_comment_problem3:
			// The selected state of the view is the only record of a chosen problem; submit2Server
			// reads isSelected from each one.
			v.setSelected(!v.isSelected());
			((TextView) v).setTextColor(getResources().getColor(v.isSelected() ? R.color.juhuangse : R.color.textColorGray));
			break;
		case R.id.iv_comment_addPic:
			WarmhomeUtils.choosePic(this);
			break;
		case R.id.iv_comment_pic1:
		case R.id.iv_comment_pic2:
		case R.id.iv_comment_pic3:
			// 大图页面可删除图片，返回删除的位置(从1开始)
			pics.showBigPic((Integer) v.getTag());
			break;
		case R.id.btn_comment_submit:
			// Only a missing rating blocks submission; text, problems and pictures may all be
			// empty.
			if (score == 0) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_report_pleaseGrade));
			} else {
				sendData();
			}
			break;
		default:
			break;
		}
	}

	private void sendData() {
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), context);
		WarmhomeUtils.setCancelable(false);
		// With no pictures the upload step is skipped and the comment is posted with an empty imgs
		// value.
		if (pics.paths.size() == 0) {
			submit2Server("");
		} else {
			// The upload reply goes to uploadHandler, which continues to submit2Server on success.
			HttpRequestUtils.postFile2Server4FW(WarmhomeContants.url_uploadPicture_service, pics.paths, new FWCommonParser(), uploadHandler);
		}
	}

	/** 图片上传结果：成功时obj为图片id列表 */
	Handler uploadHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A null list counts as a failed upload; the dialog is closed here because
			// submit2Server will not run to close it.
			ArrayList<String> fileIds = (ArrayList<String>) msg.obj;
			if (fileIds != null) {
				submit2Server(PicSlots.join(fileIds));
			} else {
				WarmhomeUtils.cancelDialog();
				LogUtil.i(TAG, "提交图片失败！");
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_failPictureUpload));
			}
		}
	};

	private void submit2Server(String imgs) {
		StringBuilder problems = new StringBuilder();
		// Problems are sent only below 4 stars, so anything selected at a low score and left
		// selected after raising it is dropped. Example: score 2 with the first and third problems
		// selected gives "1,2".
		if (score < 4) {
			for (int i = 0; i < 3; i++) {
				if (tv_problems[i].isSelected()) {
					// A comma goes only between codes, never before the first.
					problems.append(problems.length() == 0 ? "" : ",").append(PROBLEM_CODES[i]);
				}
			}
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("orderId", orderId);
		pMap.put("score", score + "");
		pMap.put("problems", problems.toString());
		pMap.put("content", et_comment_content.getText().toString());
		pMap.put("imgs", imgs);
		HttpRequestUtils.postRequest(WarmhomeContants.submitComment, pMap, new CommonParser2(), submitHandler, context);
	}

	Handler submitHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog opened in sendData is closed first, whatever the outcome.
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap == null) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			} else if ("001".equals(rMap.get("code"))) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_submitSucceed));
				Intent it = new Intent();
				it.putExtra("orderId", orderId);
				setResult(RESULT_OK, it);
				finish();
			} else {
				LogUtil.w(TAG, String.valueOf(rMap.get("msg")));
				WarmhomeUtils.toast(context, String.valueOf(rMap.get("msg")));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WarmhomeContants.PHOTOSREQUESTCODE) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// Content URIs are resolved to a file path through getDataColumn; any other scheme
				// uses the URI path directly.
				String path = "content".equals(uri.getScheme()) ? WarmhomeUtils.getDataColumn(context, uri, null, null) : uri.getPath();
				pics.add(path, 100);
			}
		} else if (requestCode == WarmhomeContants.CAMERAREQUESTCODE) {
			// The capture file is static state in WarmhomeUtils; it is added only if it exists on
			// disk.
			if (WarmhomeUtils.myCaptureFile != null && WarmhomeUtils.myCaptureFile.exists()) {
				pics.add(WarmhomeUtils.myCaptureFile.getPath(), 100);
			}
			// Cleared after every camera result, whether or not a file was added.
			WarmhomeUtils.myCaptureFile = null;
		} else if (requestCode == REQUESTCODE_BIGPIC && data != null) {
			// A missing position extra gives 0, which is passed to remove unchanged.
			pics.remove(data.getIntExtra("position", 0));
		}
	}
}
