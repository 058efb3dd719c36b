/*
 * Shows a remote image in an ImageView by looking first in an in-memory map of soft references,
 * then in a file cache on external storage, and only then downloading a resized copy. On a miss,
 * loadImage4List4Activities starts getNetBitmap on a background thread. That thread saves the
 * picture to disk and posts the saved path to a Handler created on the caller's thread, which
 * reads the file, shows and caches it, and sizes the view. Every failure falls back to the bitmap
 * stored under the "default" key.
 */
package com.rallaren.owner.common.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/* 
 * 描述：加载图片的工具类
 */

public class PicLoadTool {
	private String TAG = PicLoadTool.class.getSimpleName();
	/**
	 * Keys are "default" for the fallback image and file names for the rest. The GC may clear soft
	 * references under memory pressure, so every read checks get() for null.
	 */
	private HashMap<String, SoftReference<Bitmap>> mCache;
	private Context context;
	private int defaultResource = R.drawable.icon_picture_no;// 默认图

	/**
	 * 构造函数，使用默认图
	 * 
	 * @param _context
	 *            上下文
	 */
	public PicLoadTool(Context _context) {
		this.context = _context;
		setDefaultPic();
	}

	/**
	 * 构造函数
	 * 
	 * @param _context
	 *            上下文
	 * @param _defaultResource
	 *            图片无法加载时默认显示的图片资源id
	 */
	public PicLoadTool(Context _context, int _defaultResource) {
		this.context = _context;
		this.defaultResource = _defaultResource;
		setDefaultPic();
	}

	/**
	 * 设置默认图，必须执行，并在当图片无法加载时使用
	 */
	private void setDefaultPic() {
		mCache = new HashMap<String, SoftReference<Bitmap>>();
		// Decoded once here; the loaders decode it again if this reference has been cleared.
		SoftReference<Bitmap> bt = new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), defaultResource));
		mCache.put("default", bt);
	}

	// 下载图片
	private void getNetBitmap(final String strUrl, final Handler handler, final String fileName, final String type) {
		LogUtil.i("d", "getBitmap from net");
		LogUtil.i("mj", "path:" + strUrl);
		// Download and decoding run off the calling thread, and results return only through
		// handler messages.
		Thread d = new Thread() {
			public void run() {
				HttpURLConnection con = null;
				try {
					LogUtil.i("getNetBitmap", strUrl);
					URL url = new URL(strUrl);
					con = (HttpURLConnection) url.openConnection();
					con.setDoInput(true);
					con.setRequestProperty("token", WarmhomeContants.token);
					con.connect();
					InputStream in = con.getInputStream();
					Bitmap bm = BitmapFactory.decodeStream(in);
					if (bm != null) {
						// Only the saved path is sent, so the receiver reloads the image from that
						// file. That is also why the bitmap can be recycled below.
						String picPath = FileUploadUtils.savPic2Local(null, bm, 2048, type, fileName);
						Message msg = new Message();
						Map<String, String> map = new HashMap<String, String>();
						map.put("picPath", picPath);
						msg.obj = map;
						handler.sendMessage(msg);
					} else {
						// The handler ignores what, so 1 here and 0 in the catch blocks both leave
						// obj null and show the default image.
						handler.sendEmptyMessage(1);
					}
					if (bm != null)
						bm.recycle();
					if (in != null)
						in.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} catch (OutOfMemoryError e) {
					LogUtil.e(TAG, "getNetBitmap()内存溢出");
					Log.i(TAG, "内存溢出");
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		};
		d.start();
	}

	/**
	 * 用于加载ListView，GridView中的图片，也用于一般加载，但不能加载ImageView固定大小的图片
	 * 
	 * @param path
	 *            网路路径
	 * @param type
	 *            本地存储子目录
	 * @param iv
	 *            图片显示View
	 * @param width
	 *            所需图片显示宽度
	 * @param height
	 *            所需图片显示高度
	 */
	public synchronized void loadImage4List4Activities(String path, final String type, final ImageView iv, final int width, final int height) {
		// A no-argument Handler binds to the calling thread's Looper, so this method must run on a
		// thread that has one, normally the UI thread; the ImageView is then updated on that
		// thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;
				if (map != null) {
					String picPath = map.get("picPath");
					Bitmap bt = WarmhomeUtils.readBitMap4FilePath(context, picPath);
					iv.setImageBitmap(bt);
					setImageViewWidthHeight(iv, width, bt);
					// Cached under the text after the last '/' of the path the saver returned.
					String fileName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
					mCache.put(fileName, new SoftReference<Bitmap>(bt));
				} else {
					SoftReference<Bitmap> bt = mCache.get("default");
					if (bt == null || bt.get() == null) {
						mCache.put("default", new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), defaultResource)));
					}
					iv.setImageBitmap(mCache.get("default").get());
					setImageViewWidthHeight(iv, width, mCache.get("default").get());
				}
			}
		};
		if (path == null || "".equals(path)) {
			SoftReference<Bitmap> bt = mCache.get("default");
			if (bt == null || bt.get() == null) {
				mCache.put("default", new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), defaultResource)));
			}
			iv.setImageBitmap(mCache.get("default").get());
			setImageViewWidthHeight(iv, width, mCache.get("default").get());
		} else {
			// 加载自己内存的URL图片
			try {
				// If decoding fails, the path is used as given.
				path = URLDecoder.decode(path, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The path needs a '.' after its last '/', or substring throws. Example:
			// ".../img/photo.jpg" with width 200 and height 0 gives the key "photo2000".
			String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
			fileName += width;
			fileName += height;
			SoftReference<Bitmap> bt = mCache.get(fileName);
			if (bt == null || bt.get() == null) {
				String sdk = Environment.getExternalStorageDirectory().toString();
				// When external storage is not mounted, a sibling path ending in "-ext" is used
				// instead.
				if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					sdk += "-ext";
				}
				String ALBUM_PATH = sdk + "/" + WarmhomeContants.baseFileName + "/imgcache/" + type + "/" + fileName;
				File exitFile = new File(ALBUM_PATH);
				if (exitFile.exists()) {
					Bitmap bt_exit = WarmhomeUtils.readBitMap4FilePath(context, ALBUM_PATH);
					mCache.put(fileName, new SoftReference<Bitmap>(bt_exit));
					iv.setImageBitmap(bt_exit);
					setImageViewWidthHeight(iv, width, bt_exit);
				} else { // 按所需尺寸请求网路图片
					// A zero side is left open in the size suffix: 200x0 requests path + "!200x-",
					// 0x300 requests "!-x300", and any other pair such as 200x300 requests
					// "!200x300".
					if (width != 0 && height == 0) {
						getNetBitmap(path + "!" + width + "x-", handler, fileName, type);
					} else if (width == 0 && height != 0) {
						getNetBitmap(path + "!" + "-x" + height, handler, fileName, type);
					} else {
						getNetBitmap(path + "!" + width + "x" + height, handler, fileName, type);
					}
				}
			} else { // 从内存中取
				iv.setImageBitmap(bt.get());
				setImageViewWidthHeight(iv, width, bt.get());
			}
		}
	}

	/**
	 * Sets the view to full parent width and scales its height by the bitmap's aspect ratio using
	 * the given width: a 400x300 bitmap with width 200 gives 300/400*200 = 150. A null bitmap
	 * gives WRAP_CONTENT. The cast needs the view's params to be RelativeLayout.LayoutParams,
	 * otherwise it throws ClassCastException.
	 */
	public static void setImageViewWidthHeight(final ImageView iv, int width, Bitmap bt) {
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (bt != null) {
			height = (int) ((float) bt.getHeight() / (float) bt.getWidth() * width);
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		lp.height = height;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		iv.setLayoutParams(lp);

	}
}
