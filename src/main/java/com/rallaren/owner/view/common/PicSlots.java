/*
 * Manages the pictures chosen for a form. Gallery and camera results are compressed into local
 * files and shown in a fixed row of thumbnails; the large-picture page can delete one; upload
 * sends all of them and then calls Submit with their ids. paths holds the pictures, and every
 * change redraws the thumbnails from it in order. The owning Activity must forward
 * onActivityResult here, using the same requestBigPic it passed to the constructor.
 */
package com.rallaren.owner.view.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.ArrayList;

/**
 * 页面上待上传的图片，最多为缩略图的个数：压缩保存到本地(Upload目录，文件名为前缀加序号)后
 * 按顺序显示缩略图，满了隐藏添加按钮；点缩略图打开大图页，大图页删除时带回从1开始的位置
 */
public class PicSlots {

	/** 提交：fileIds为逗号分隔的图片文件id，没有图片时为null */
	public interface Submit {
		void submit2Server(String fileIds);
	}

	/** 压缩后的图片路径 */
	public final ArrayList<String> paths = new ArrayList<String>();
	private final Activity activity;
	private final ImageView[] iv_pics;
	private final View addPic;
	private final String namePrefix;
	private final int requestBigPic;
	/**
	 * Only ever grows, so each saved file in this instance gets a new name even after removals.
	 */
	private int tempPicIndex = 0;

	public PicSlots(Activity activity, ImageView[] iv_pics, View addPic, String namePrefix, int requestBigPic) {
		this.activity = activity;
		this.iv_pics = iv_pics;
		this.addPic = addPic;
		this.namePrefix = namePrefix;
		this.requestBigPic = requestBigPic;
	}

	/** position 从1开始 */
	public void showBigPic(int position) {
		Intent intent = new Intent(activity, BigPicActivity.class);
		// position is 1-based, e.g. 1 opens paths.get(0). It is sent along so the large-picture
		// page can return it on delete.
		intent.putExtra("localpath", paths.get(position - 1));
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, requestBigPic);
	}

	/** 压缩保存到本地后加入列表 */
	public void add(String srcPath, int sizeKB) {
		if (srcPath == null) {
			return;
		}
		String path = FileUploadUtils.savPic2Local(srcPath, null, sizeKB, "Upload", namePrefix + tempPicIndex);
		// A null path means compression or saving failed, so nothing is added and the counter
		// stays the same.
		if (path != null) {
			tempPicIndex++;
			paths.add(path);
			show();
		}
	}

	/** 大图页删除的第position张，0为没有删除 */
	public void remove(int position) {
		// Out-of-range positions are ignored, including the 0 returned when nothing was deleted.
		if (position > 0 && position <= paths.size()) {
			paths.remove(position - 1);
			show();
		}
	}

	private void show() {
		for (int i = 0; i < iv_pics.length; i++) {
			if (i < paths.size()) {
				iv_pics[i].setImageBitmap(FileUploadUtils.getImage(paths.get(i), 30));
				iv_pics[i].setVisibility(View.VISIBLE);
			} else {
				iv_pics[i].setImageBitmap(null);
				iv_pics[i].setVisibility(View.GONE);
			}
		}
		// The add button hides once every thumbnail slot is filled, e.g. 3 of 3.
		addPic.setVisibility(paths.size() < iv_pics.length ? View.VISIBLE : View.GONE);
	}

	/** 相册(压缩到100K)、拍照(200K)、大图页的结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == WarmhomeContants.PHOTOSREQUESTCODE) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// file: URIs already hold a path; other URIs are resolved through a content query.
				add("file".equals(uri.getScheme()) ? uri.getPath()
						: WarmhomeUtils.getDataColumn(activity, uri, null, null), 100);
			}
		} else if (requestCode == WarmhomeContants.CAMERAREQUESTCODE) {
			if (resultCode == Activity.RESULT_OK && WarmhomeUtils.myCaptureFile != null) {
				add(WarmhomeUtils.myCaptureFile.getPath(), 200);
			}
			// Cleared even on cancel, so a later result cannot add a stale capture file.
			WarmhomeUtils.myCaptureFile = null;
		} else if (requestCode == requestBigPic) {
			remove(data == null ? 0 : data.getIntExtra("position", 0));
		}
	}

	/**
	 * 有图片时先上传到物业(picType为图片类别)，成功后带文件id提交，失败时关闭进度框并提示；没有图片时直接提交
	 */
	public void upload(String picType, final Submit submit) {
		if (paths.size() == 0) {
			submit.submit2Server(null);
			return;
		}
		HttpRequestUtils.postFile2Server(WarmhomeContants.url_uploadPicture_property, paths, picType,
				new CommonParser(), new Handler() {
					@SuppressWarnings("unchecked")
					public void handleMessage(Message msg) {
						// msg.obj holds the uploaded file ids; null is treated as upload failure.
						ArrayList<String> fileIdList = (ArrayList<String>) msg.obj;
						if (fileIdList != null) {
							submit.submit2Server(join(fileIdList));
						} else {
							// Only the failure path closes the progress dialog; on success it
							// stays open for submit2Server.
							WarmhomeUtils.cancelDialog();
							WarmhomeUtils.toast(activity, WarmhomeUtils.getResourcesString(activity,
									R.string.string_text_failPictureUpload));
						}
					}
				});
	}

	/** 文件id以逗号连接 */
	public static String join(ArrayList<String> fileIdList) {
		StringBuilder fileIds = new StringBuilder();
		for (String fileId : fileIdList) {
			// Commas go only between ids, e.g. [a, b, c] gives "a,b,c"; an empty list gives an
			// empty string.
			if (fileIds.length() > 0) {
				fileIds.append(",");
			}
			fileIds.append(fileId);
		}
		return fileIds.toString();
	}
}
