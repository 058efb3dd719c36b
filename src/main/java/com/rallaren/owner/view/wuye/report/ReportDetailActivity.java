/*
 * Shows one report's details, fetched by the flowInstanceId passed in the launching intent.
 * initView binds the views and the two step-list adapters, then requests the data. If APPSTART is
 * not 1 it first runs autoLogin and requests only after a successful login; otherwise it requests
 * at once. The POST goes through HttpRequestUtils with ReportDetailParser, and requestHandler
 * fills the text fields, picture grid, step lists and evaluate button from the parsed map. The
 * evaluate and reply buttons open child screens, and when those return the data is fetched again
 * without a loading dialog. The finish override always hands back the last statusCode and
 * statusName together with result.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.FusionAdapter2;
import com.rallaren.owner.adapter.FusionAdapter3;
import com.rallaren.owner.adapter.PictureAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.ReportDetailParser;
import com.rallaren.owner.view.common.FlowDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>用途：</b> 报事详情<br/>
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	
	private Intent intent;
	
	private TextView tv_reportDetail_orderId,
					// 报事订单号栏
						tv_reportDetail_contentName,// 报事内容栏
						tv_reportDetail_content,// 报事内容
						tv_reportDetail_time,// 报事时间
						tv_reportDetail_appointmentTime,// 预约时间
						tv_reportDetail_houseNum; // 期望地址/报事地址
	
	private GridView gv_reportDetail_images;
	
	private LinearLayout ll_reportDetail_detailProgress, ll_reportDetail_communicateProgress;
	
	private WarmhomeListView lv_reportDetail_detailSteps, lv_reportDetail_communicateSteps;

	private FusionAdapter2 fusionAdapter2;
	
	private FusionAdapter3 fusionAdapter3;
	
	private Button btn_reportDetail_evaluate;// 评价按钮
	
	/**
	 * datas1 holds the flowNodeList rows shown by fusionAdapter2 and datas2 the communicateList
	 * rows shown by fusionAdapter3. Both stay null until a successful response.
	 */
	private ArrayList<HashMap<String, Object>> datas1 = null, datas2 = null;
	
	private HashMap<String, Object> map = null;
	
	/**
	 * statusCode and statusName stay null until a response with data arrives, so finish can return
	 * nulls.
	 */
	private String flowInstanceId = "", statusCode, statusName;
	
	/**
	 * True only for the first load; refreshes after a child screen set it to false, so the handler
	 * cancels a dialog only when one was shown.
	 */
	private boolean isShowDialog = false;
	
	/**
	 * Result code sent back in finish: 2 by default, and 1 once the evaluate screen has returned
	 * result code 1.
	 */
	private int result = 2;
	
	/**
	 * Receives the reply posted by HttpRequestUtils; msg.obj is cast to a map holding "error",
	 * "errorMessage" and "data".
	 */
	Handler requestHandler = new Handler() {
		Map<String, Object> rMap;
		int error;
		String errorMessage;

		@Override
		public void handleMessage(Message msg) {
			rMap = (Map<String, Object>) msg.obj;
			if (rMap != null && rMap.size() > 0) {
				// A non-empty reply map must hold an Integer under "error", since it is unboxed
				// directly.
				error = (Integer) rMap.get("error");
				errorMessage = (String) rMap.get("errorMessage");
				if (error == 0) {
					map = (HashMap<String, Object>) rMap.get("data");
					// Each field below is written only when present, so on a refresh a field that
					// has become empty keeps its earlier text.
					if (map != null) {
						statusCode = (String) map.get("statusCode");
						statusName = (String) map.get("statusName");
						if (!WarmhomeUtils.isEmpty(map.get("billsNo"))) {
							tv_reportDetail_orderId.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_billsNumber)
									+ map.get("billsNo").toString());
						}
						if (!WarmhomeUtils.isEmpty(map.get("eventDetail"))) {
							tv_reportDetail_contentName.setVisibility(View.VISIBLE);
							tv_reportDetail_content.setText(map.get("eventDetail").toString());
						}
						if (!WarmhomeUtils.isEmpty(map.get("createTime"))) {
							tv_reportDetail_time.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_time)
									+ map.get("createTime").toString());
						}
						if (!WarmhomeUtils.isEmpty(map.get("expireTime"))) {
							tv_reportDetail_appointmentTime.setVisibility(View.VISIBLE);
							tv_reportDetail_appointmentTime.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_reserveTime)
									+ map.get("expireTime").toString());
						}
						// 报事地址
						if (!WarmhomeUtils.isEmpty(map.get("applyAddr"))) {
							tv_reportDetail_houseNum.setVisibility(View.VISIBLE);
							tv_reportDetail_houseNum.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_houseNum)
									+ map.get("applyAddr").toString());
						} else if (!WarmhomeUtils.isEmpty(map.get("address"))) {// 公共区域
							tv_reportDetail_houseNum.setVisibility(View.VISIBLE);
							tv_reportDetail_houseNum.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_area)
									+ map.get("address").toString());
						}
						// Evaluation is offered only for status code "03"; any other code,
						// including null, hides the button.
						if ("03".equals(statusCode)) {
							btn_reportDetail_evaluate.setVisibility(View.VISIBLE);
						} else {
							btn_reportDetail_evaluate.setVisibility(View.GONE);
						}
						// 报事图片
						if (!WarmhomeUtils.isEmpty(map.get("createPicList"))) {
							// Tiles are 70dp square with 10dp gaps in three columns, converted to
							// pixels.
							int mWidth = WarmhomeUtils.dip2px(context, 70), 
									mHeight = WarmhomeUtils.dip2px(context, 70),
									verticalSpacing = WarmhomeUtils.dip2px(context, 10),
									horizontalSpacing = WarmhomeUtils.dip2px(context, 10);
							// The parser is expected to store this value as a list of maps;
							// anything else would fail the cast.
							ArrayList<HashMap<String, Object>> createPicLists = (ArrayList<HashMap<String, Object>>) map.get("createPicList");
							if (createPicLists != null && createPicLists.size() > 0) {
								// Rows are rounded up. For example, 7 pictures give 7/3 = 2 plus 1
								// for the remainder, so 3 rows. The width is 3*70 + 2*10 = 230dp
								// and the height is (70+10)*3 - 10 = 230dp, so the grid is sized
								// to fit without scrolling.
								int line = createPicLists.size() / 3;
								if (createPicLists.size() % 3 != 0) line ++;
								// The cast assumes the grid's parent is a LinearLayout.
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gv_reportDetail_images.getLayoutParams();
								lp.width = mWidth * 3 + horizontalSpacing * 2;
								lp.height = (mHeight + verticalSpacing) * line - verticalSpacing;
								gv_reportDetail_images.setLayoutParams(lp);
								PictureAdapter pictureAdapter = new PictureAdapter(context, mWidth, mHeight);
								pictureAdapter.setDatas1(PictureAdapter.DATATYPE_1, createPicLists);
								gv_reportDetail_images.setAdapter(pictureAdapter);
								gv_reportDetail_images.setVisibility(View.VISIBLE);
							} else {
								gv_reportDetail_images.setVisibility(View.GONE);
							}
						} else {
							gv_reportDetail_images.setVisibility(View.GONE);
						}
						// 处理明细
						if (!WarmhomeUtils.isEmpty(map.get("flowNodeList"))) {
							datas1 = (ArrayList<HashMap<String, Object>>) map.get("flowNodeList");
							ll_reportDetail_detailProgress.setVisibility(View.VISIBLE);
							fusionAdapter2.setDatas(datas1);
							fusionAdapter2.notifyDataSetChanged();
						} else {
							ll_reportDetail_detailProgress.setVisibility(View.GONE);
						}
						// 沟通记录
						if (!WarmhomeUtils.isEmpty(map.get("communicateList"))) {
							datas2 = (ArrayList<HashMap<String, Object>>) map.get("communicateList");
							ll_reportDetail_communicateProgress.setVisibility(View.VISIBLE);
							fusionAdapter3.setDatas(datas2);
							fusionAdapter3.notifyDataSetChanged();
						} else {
							ll_reportDetail_communicateProgress.setVisibility(View.GONE);
						}
					}
				} else {
					WarmhomeUtils.toast(ReportDetailActivity.this, errorMessage);
				}
			} else {
				WarmhomeUtils.toast(ReportDetailActivity.this, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
			// Runs for success, server errors and failed requests alike, so a shown dialog is
			// always closed.
			if (isShowDialog)
				WarmhomeUtils.cancelDialog();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_detail);
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			startMain();
		} else {
			initView();
		}
	}
	
	void initView(){
		context = this;
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_details));
		// Every request below is guarded by WarmhomeUtils.isEmpty(flowInstanceId), so with no id
		// the screen stays blank.
		flowInstanceId = getIntent().getStringExtra("flowInstanceId");
		tv_reportDetail_orderId = (TextView) findViewById(R.id.tv_reportDetail_orderId);
		tv_reportDetail_contentName = (TextView) findViewById(R.id.tv_reportDetail_contentName);
		tv_reportDetail_content = (TextView) findViewById(R.id.tv_reportDetail_content);
		tv_reportDetail_time = (TextView) findViewById(R.id.tv_reportDetail_time);
		tv_reportDetail_appointmentTime = (TextView) findViewById(R.id.tv_reportDetail_appointmentTime);
		tv_reportDetail_houseNum = (TextView) findViewById(R.id.tv_reportDetail_houseNum);
		gv_reportDetail_images = (GridView) findViewById(R.id.gv_reportDetail_images);
		ll_reportDetail_detailProgress = (LinearLayout) findViewById(R.id.ll_reportDetail_detailProgress);
		lv_reportDetail_detailSteps = (WarmhomeListView) findViewById(R.id.lv_reportDetail_detailSteps);
		ll_reportDetail_communicateProgress = (LinearLayout) findViewById(R.id.ll_reportDetail_communicateProgress);
		lv_reportDetail_communicateSteps = (WarmhomeListView) findViewById(R.id.lv_reportDetail_communicateSteps);
		
		btn_reportDetail_evaluate = (Button) findViewById(R.id.btn_reportDetail_evaluate);
		btn_reportDetail_evaluate.setOnClickListener(this);
		
		fusionAdapter2 = new FusionAdapter2(this);
		fusionAdapter3 = new FusionAdapter3(this);
		lv_reportDetail_detailSteps.setAdapter(fusionAdapter2);
		lv_reportDetail_communicateSteps.setAdapter(fusionAdapter3);
		// 点击处理明细查看流程详情；回复进入沟通界面
		lv_reportDetail_detailSteps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(context, FlowDetailActivity.class);
				intent.putExtra("flowInstanceId", flowInstanceId);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_reportDetail_reply).setOnClickListener(this);
		
		// APPSTART is set to 1 before autoLogin, so later instances skip this path. The detail is
		// requested only if the login callback reports true.
		if (WarmhomeContants.APPSTART != 1) {
			setNotificationType(1);
			WarmhomeContants.APPSTART = 1;
			WarmhomeUtils.autoLogin(this, new AutoLoginReturnListener() {
				
				@Override
				public void back(boolean b) {
					if(b && !WarmhomeUtils.isEmpty(flowInstanceId)) {
						isShowDialog = true;
						requestNetReportDetailData();
					}
				}
			});
		} else if(!WarmhomeUtils.isEmpty(flowInstanceId)) {
			isShowDialog = true;
			requestNetReportDetailData();
		}
	}
	
	private void requestNetReportDetailData() {
		if (isShowDialog) {
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), this);
			// The dialog can't be dismissed by the user; only the handler's cancelDialog closes
			// it.
			WarmhomeUtils.setCancelable(false);
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("flowInstanceId", flowInstanceId);
		HttpRequestUtils.postRequest(WarmhomeContants.url_reportDetail, pMap, new ReportDetailParser(), requestHandler, context);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 评价
		case R.id.btn_reportDetail_evaluate:
			intent = new Intent(this, ReportEvaluateActivity.class);
			intent.putExtra("flowInstanceId", flowInstanceId);
			// Request code 1 (evaluate) and 2 (reply) are the codes matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		// 回复
		case R.id.btn_reportDetail_reply:
			intent = new Intent(this, ReportManageActivity.class);
			intent.putExtra("flowInstanceId", flowInstanceId);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For evaluation only result code 1 counts, and data may be null. It also switches result
		// to 1 so the caller learns of the change.
		if (requestCode == 1) {
			switch (resultCode) {
			case 1:
				result = 1;
				if(!WarmhomeUtils.isEmpty(flowInstanceId)) {
					isShowDialog = false;
					requestNetReportDetailData();
				}
				break;
			default:
				break;
			}
		} else if (requestCode == 2 && data != null && !WarmhomeUtils.isEmpty(flowInstanceId)) {
			// 回复成功（带回Intent）后刷新沟通记录
			isShowDialog = false;
			requestNetReportDetailData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Any call to finish, including the default back handling, returns the latest status
		// fields with result (1 or 2).
		Intent it = new Intent();
		it.putExtra("statusCode", statusCode);
		it.putExtra("statusName", statusName);
		setResult(result, it);
		super.finish();
	}
}
