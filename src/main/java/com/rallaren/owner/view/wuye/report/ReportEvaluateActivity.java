/*
 * Collects a resident's evaluation of a report flow: free text capped at 200 characters, a star
 * rating and up to three pictures from the gallery or camera. Picked pictures are re-saved as
 * local temp files, their paths kept in bigPicPaths in slot order, and shown in three thumbnail
 * views. Tapping a thumbnail opens a preview that can return a 1-based position to delete, and
 * later thumbnails then shift left. On submit, any pictures are uploaded first and rsHandler feeds
 * the returned file ids into submit2Server; without pictures the evaluation is posted at once, and
 * sumbitHandler finishes the screen on success.
 */
package com.rallaren.owner.view.wuye.report;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.MyImageView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.common.BigPicActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportEvaluateActivity extends BaseActivity implements View.OnClickListener {

	private Context	context;
	/**
	 * flowInstanceId comes from the launching intent and must be non-empty for submit to proceed;
	 * bigPicPath holds the path of the picture currently being handled in onActivityResult.
	 */
	private String	flowInstanceId, bigPicPath;
	private EditText et_reportEvaluate_content;
	private TextView tv_reportEvaluate_charactersNum;
	private MyImageView iv_reportEvaluate_pic1, iv_reportEvaluate_pic2,iv_reportEvaluate_pic3;
	private Button btn_reportEvaluate_addPic, btn_reportEvaluate_submit;
	private RatingBar rb_reportEvaluate_star;
	private Intent intent;
	/**
	 * Stays null until the first picture result arrives; index i backs thumbnail i+1, so entry
	 * order must match the visible slots.
	 */
	private ArrayList<String> bigPicPaths;//存放图片路径
	/**
	 * tempPicIndex grows with every added picture and is never lowered on deletion, so each copy
	 * is saved under a new name (temp0, temp1, ...). requestCodeBigPic is checked after the
	 * gallery and camera codes in onActivityResult, so it must differ from both.
	 */
	private int tempPicIndex=0,requestCodeBigPic = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_evaluate);
		super.onCreate(savedInstanceState);
		if (savedInstanceState!= null) {
			//检测activity是否被系统回收，若是，则重启app
			startMain();
		} else{
			initView();
		}
		
	}

	/**
	 * Reads flowInstanceId, wires every listener, makes the rating bar editable and gives the
	 * counter its initial text.
	 */
	private void initView() {
		context = ReportEvaluateActivity.this;
		title.setText(WarmhomeUtils.getResourcesString(context,R.string.string_report_evaluate));
		flowInstanceId = getIntent().getStringExtra("flowInstanceId");
		et_reportEvaluate_content = (EditText) findViewById(R.id.et_reportEvaluate_content);
		iv_reportEvaluate_pic1 = (MyImageView) findViewById(R.id.iv_reportEvaluate_pic1);
		iv_reportEvaluate_pic2 = (MyImageView) findViewById(R.id.iv_reportEvaluate_pic2);
		iv_reportEvaluate_pic3 = (MyImageView) findViewById(R.id.iv_reportEvaluate_pic3);
		btn_reportEvaluate_addPic = (Button) findViewById(R.id.btn_reportEvaluate_addPic);
		tv_reportEvaluate_charactersNum = (TextView) findViewById(R.id.tv_reportEvaluate_charactersNum);
		rb_reportEvaluate_star = (RatingBar) findViewById(R.id.rb_reportEvaluate_star);
		btn_reportEvaluate_submit = (Button) findViewById(R.id.btn_reportEvaluate_submit);
		et_reportEvaluate_content.addTextChangedListener(myWatcher);
		iv_reportEvaluate_pic1.setOnClickListener(this);
		iv_reportEvaluate_pic2.setOnClickListener(this);
		iv_reportEvaluate_pic3.setOnClickListener(this);
		btn_reportEvaluate_addPic.setOnClickListener(this);
		btn_reportEvaluate_submit.setOnClickListener(this);
		rb_reportEvaluate_star.setIsIndicator(false);
		tv_reportEvaluate_charactersNum.setText(WarmhomeUtils.getResourcesString(context,R.string.string_text_wordNum));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reportEvaluate_pic1:
			intent = new Intent(ReportEvaluateActivity.this,BigPicActivity.class);
			// Positions passed to the preview are 1-based and come back in its result to tell
			// deletePic which slot to clear.
			intent.putExtra("localpath", bigPicPaths.get(0));
			intent.putExtra("position", 1);
			startActivityForResult(intent, requestCodeBigPic);
			break;
		case R.id.iv_reportEvaluate_pic2:
			intent = new Intent(ReportEvaluateActivity.this,BigPicActivity.class);
			intent.putExtra("localpath", bigPicPaths.get(1));
			intent.putExtra("position", 2);
			startActivityForResult(intent, requestCodeBigPic);
			break;
		case R.id.iv_reportEvaluate_pic3:
			intent = new Intent(ReportEvaluateActivity.this,BigPicActivity.class);
			intent.putExtra("localpath", bigPicPaths.get(2));
			intent.putExtra("position", 3);
			startActivityForResult(intent, requestCodeBigPic);
			break;
		case R.id.btn_reportEvaluate_addPic:
			WarmhomeUtils.choosePic(ReportEvaluateActivity.this);
			break;
		case R.id.btn_reportEvaluate_submit:
			String content = et_reportEvaluate_content.getText().toString();
			// getRating is truncated, so 3.5 stars becomes 3; validation checks the text, then a
			// non-zero rating, then the flow id, and shows only the first failing message.
			int starNum = (int)rb_reportEvaluate_star.getRating();
			if (WarmhomeUtils.isEmpty(content))
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_report_evaluateContent));
			else if (starNum == 0)
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_report_pleaseGrade));
			else if (WarmhomeUtils.isEmpty(flowInstanceId))
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_text_submitFail));
			else
				sendData();
			break;	
		default:
			break;
		}
	}

	// 发送数据
	private void sendData() {
		// The dialog is made non-cancelable and is closed by rsHandler when the upload fails, or
		// by sumbitHandler once the evaluation request returns.
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,R.string.string_text_submiting), context);
		WarmhomeUtils.setCancelable(false);
		if (bigPicPaths == null || bigPicPaths.size() == 0)
			submit2Server(null);
		else
			picSubmit();
	}
	/**
	 * Removes picture position (1 to 3) from bigPicPaths and shifts later thumbnails one slot
	 * left, hiding the last occupied slot; num is the count before removal. With three pictures
	 * and position 1, pic1 takes pic2's bitmap, pic2 takes pic3's, and pic3 is cleared and hidden;
	 * with two pictures, only pic2 is hidden after the copy. The add button is shown again because
	 * at most two pictures remain.
	 */
	void deletePic(int position) {
		int num = bigPicPaths.size();
		bigPicPaths.remove(position-1);
		switch (position) {
		case 1:
			if (position < num) 
			{
				iv_reportEvaluate_pic1.setImageBitmap(((BitmapDrawable) iv_reportEvaluate_pic2.getDrawable()).getBitmap());
				if (position < num-1) {
					iv_reportEvaluate_pic2.setImageBitmap(((BitmapDrawable) iv_reportEvaluate_pic3.getDrawable()).getBitmap());
					iv_reportEvaluate_pic3.setImageBitmap(null);
					iv_reportEvaluate_pic3.setVisibility(View.GONE);
				} else {
					iv_reportEvaluate_pic2.setImageBitmap(null);
					iv_reportEvaluate_pic2.setVisibility(View.GONE);
				}
			} else {
				iv_reportEvaluate_pic1.setImageBitmap(null);
				iv_reportEvaluate_pic1.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (position < num) {
				iv_reportEvaluate_pic2.setImageBitmap(((BitmapDrawable) iv_reportEvaluate_pic3.getDrawable()).getBitmap());
				iv_reportEvaluate_pic3.setImageBitmap(null);
				iv_reportEvaluate_pic3.setVisibility(View.GONE);
			} else {
				iv_reportEvaluate_pic2.setImageBitmap(null);
				iv_reportEvaluate_pic2.setVisibility(View.GONE);
			}
			break;
		case 3:
			iv_reportEvaluate_pic3.setImageBitmap(null);
			iv_reportEvaluate_pic3.setVisibility(View.GONE);
			break;	
		default:
			break;
		}
		btn_reportEvaluate_addPic.setVisibility(View.VISIBLE);
	}
	// 多图片上传
	private void picSubmit() {
		// The whole path list is uploaded in one call, and the resulting file id list arrives on
		// rsHandler.
		HttpRequestUtils.postFile2Server(WarmhomeContants.url_uploadPicture_property,bigPicPaths,"1001",new CommonParser(), rsHandler);
	}

	// 图片提交服务器结果处理
	Handler rsHandler = new Handler() {
		// A null list means the upload failed, so the dialog is closed here. Otherwise the ids are
		// joined with commas and the trailing comma is dropped, so ["a","b"] becomes "a,b". The
		// dialog then stays open for sumbitHandler.
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<String> fileidList = (ArrayList<String>) msg.obj;
			if (fileidList != null) {
				StringBuilder fileIds = new StringBuilder();
				for (int i = 0; i < fileidList.size(); i++) 
					fileIds.append(fileidList.get(i) + ",");
				String temp = fileIds.toString();
				submit2Server(temp.substring(0, temp.length() - 1));
			} else {
				WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_text_failPictureUpload));
				LogUtil.i("uploadPic", "提交图片失败！");
				WarmhomeUtils.cancelDialog();
			}
		}
	};

	@SuppressWarnings("unchecked")
	Handler sumbitHandler = new Handler() {
		// Expects the parsed map to carry an Integer resCode and a resMsg. Code 0 shows success,
		// returns result 1 to the caller and finishes; any other code shows the server's message.
		// The dialog is closed on every path.
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null&&rMap.size()>0) {
				int resCode = (Integer)rMap.get("resCode");
				String resMsg = rMap.get("resMsg").toString();
				if (resCode == 0) {
					WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_report_evaluateSucceed));
					setResult(1);
					finish();
				} else
					WarmhomeUtils.toast(context,resMsg);
			} else
				WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_report_evaluateFailure));
			WarmhomeUtils.cancelDialog();
		}
	};

	/**
	 * Reads the text and rating again at send time instead of reusing the values checked in
	 * onClick; the fileIds key is left out entirely when no pictures were uploaded.
	 */
	private void submit2Server(String fileIds) {
		String content = et_reportEvaluate_content.getText().toString();
		int starNum = (int)rb_reportEvaluate_star.getRating();
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("flowInstanceId", flowInstanceId);
		pMap.put("appriaseDetail", content);
		pMap.put("appraiseResult", starLevel(starNum));
		if (fileIds != null) {
			pMap.put("fileIds", fileIds);
		}
		HttpRequestUtils.postRequest(WarmhomeContants.url_reportEvaluate, pMap,new CommonParser(), sumbitHandler, context);
	}
	
	/**
	 * Maps stars to a level code in reverse order: 5 stars gives "01", 4 gives "02" and 1 gives
	 * "05"; any other value falls back to "01".
	 */
	private String starLevel(int star) {
		String starLevel = "01";
		switch (star) {
		case 1:
			starLevel="05";
			break;
		case 2:
			starLevel="04";
			break;
		case 3:
			starLevel="03";
			break;
		case 4:
			starLevel="02";
			break;
		case 5:
			starLevel="01";
			break;
		default:
			break;
		}
		return starLevel;
	}
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WarmhomeContants.PHOTOSREQUESTCODE) {
			if(data!=null){
				if (bigPicPaths == null) bigPicPaths = new ArrayList<String>();
				Uri uri = data.getData();
				try {
					String encPath = uri.getEncodedPath();
					String decPath = URLDecoder.decode(encPath, "utf-8");
					// A decoded path containing a colon is treated as a document-style id: the
					// second colon-separated segment is looked up as an _id in external images.
					// This branch skips the type and size checks made by the other two.
					if (decPath.contains(":")) {
						String id = decPath.split(":")[1];
						Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						String selection = "_id=?";
						String[] selectionArgs = { id };
						this.bigPicPath = WarmhomeUtils.getDataColumn(context,
								contentUri, selection, selectionArgs);
					} else {
						String[] proj = { MediaStore.Images.Media.DATA };
						// Otherwise the path is read from the media DATA column, falling back to
						// the URI's own path when the query returns no cursor.
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);
						if (cursor != null) {
							int colunm_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							this.bigPicPath = cursor.getString(colunm_index);
							// Only names ending in jpg or png are accepted, and the check is
							// case-sensitive.
							if (!(bigPicPath.endsWith("jpg") || bigPicPath.endsWith("png"))) {
								Toast.makeText(ReportEvaluateActivity.this, WarmhomeUtils.getResourcesString(context,R.string.string_text_fileFontError), Toast.LENGTH_SHORT).show();
								return;
							}
							File pic = new File(bigPicPath);
							// Size is floored to whole MiB, so rejection starts at 11 MiB:
							// 11,534,336 bytes gives 11264 KiB, then 11, which exceeds 10, while a
							// 10.9 MiB file floors to 10 and passes.
							long realSize = (pic.length()/1024)/1024;
							if (realSize>10) {
								Toast.makeText(ReportEvaluateActivity.this, WarmhomeUtils.getResourcesString(context,R.string.string_text_pictureSizeRemind), Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							this.bigPicPath = uri.getPath();
							if (!(bigPicPath.endsWith("jpg") || bigPicPath.endsWith("png"))) {
								WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_text_fileFontError));
								return;
							}
							File pic = new File(bigPicPath);
							long realSize = (pic.length()/1024)/1024;
							if (realSize>10) {
								WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_text_pictureSizeRemind));
								return;
							}
						}
					}
					// The picture is re-saved through savPic2Local under the current temp name,
					// and the returned path replaces the source path for display and upload.
					bigPicPath = FileUploadUtils.savPic2Local(bigPicPath, null, 100, "Upload", "temp"+tempPicIndex);
					// The list size before adding picks the free slot: 0 fills pic1, 1 fills pic2,
					// and 2 fills pic3 and hides the add button, since three is the maximum.
					switch (bigPicPaths.size()) {
					case 0:
						iv_reportEvaluate_pic1.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
						iv_reportEvaluate_pic1.setVisibility(View.VISIBLE);
						break;
					case 1:
						iv_reportEvaluate_pic2.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
						iv_reportEvaluate_pic2.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_reportEvaluate_pic3.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
						iv_reportEvaluate_pic3.setVisibility(View.VISIBLE);
						btn_reportEvaluate_addPic.setVisibility(View.INVISIBLE);
						break;
					}
					tempPicIndex++;
					bigPicPaths.add(bigPicPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(requestCode == WarmhomeContants.CAMERAREQUESTCODE){
			if (bigPicPaths == null) 
				bigPicPaths = new ArrayList<String>();
			try {
				// The captured file is re-saved the same way. A failure returns before any slot
				// changes, and the shared capture file reference is cleared in every case so a
				// later result cannot reuse it.
				bigPicPath = FileUploadUtils.savPic2Local(WarmhomeUtils.myCaptureFile.getPath(), null, 200, "Upload","temp"+tempPicIndex);
			} catch (Exception e) {
				return;
			}finally{
				WarmhomeUtils.myCaptureFile=null;
			}
			switch (bigPicPaths.size()) {
			case 0:
				iv_reportEvaluate_pic1.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
				iv_reportEvaluate_pic1.setVisibility(View.VISIBLE);
				break;
			case 1:
				iv_reportEvaluate_pic2.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
				iv_reportEvaluate_pic2.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_reportEvaluate_pic3.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
				iv_reportEvaluate_pic3.setVisibility(View.VISIBLE);
				btn_reportEvaluate_addPic.setVisibility(View.INVISIBLE);
				break;
			}
			tempPicIndex++;
			bigPicPaths.add(bigPicPath);
		}else if(requestCode == requestCodeBigPic){
			if (data != null) {
				// 0 is the default when the preview returns no position, meaning there is nothing
				// to delete.
				int position = data.getIntExtra("position", 0);
				if (position == 0) 
					return;
				else if (position==1) 
					deletePic(1);
				else if (position==2) 
					deletePic(2);
				else if (position==3)
					deletePic(3);
			}
		}
	}
	protected void onDestroy() { 
		// A slot holding no BitmapDrawable throws here; the catch lets super.onDestroy still run.
		try {
			((BitmapDrawable) iv_reportEvaluate_pic1.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) iv_reportEvaluate_pic2.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) iv_reportEvaluate_pic3.getDrawable()).getBitmap().recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Keeps the content within 200 characters and shows the current length in the counter.
	 */
	TextWatcher myWatcher = new TextWatcher() {
		
		private	int		editStart, editEnd;
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// temp is set in onTextChanged, which runs before afterTextChanged for the same edit.
			tv_reportEvaluate_charactersNum.setText(temp.length()+ WarmhomeUtils.getResourcesString(context,R.string.string_text_wordNums));
			editStart = et_reportEvaluate_content.getSelectionStart();
			editEnd = et_reportEvaluate_content.getSelectionEnd();
			if (temp.length() > 200) {
				WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_text_wordNumIsOut));
				// Deletes from one before the selection start to the selection end, so a 201st
				// character typed at the end is removed. setText re-enters this watcher, now at
				// 200 characters, so the check stops there.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_reportEvaluate_content.setText(s);
				et_reportEvaluate_content.setSelection(tempSelection);
			}
		}
	};
}
