/*
 * Prepares pictures for upload. An image is decoded at reduced size, re-encoded as JPEG under a
 * size limit, and then either written to a cache file or decoded back into a Bitmap. decodeSampled
 * and compress are the shared steps behind both public methods.
 */
package com.rallaren.owner.common.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片处理：按大小压缩并保存到本地缓存目录
 */
public class FileUploadUtils {
	private static final String TAG = "FileUploadUtils";
	/** 读取图片时长边不超过的像素 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把图片(srcPath指定的文件，为空时用bitmap)压缩后保存到
	 * <外部存储>/<baseFileName>/imgcache/<subDir>/<fileName>
	 *
	 * @param sizeKB 压缩后的最大大小(KB)，0为不压缩
	 * @param fileName 为空时用当前时间
	 * @return 保存的路径，失败为null
	 */
	public static String savPic2Local(String srcPath, Bitmap bitmap, int sizeKB,
			String subDir, String fileName) {
		// A non-null srcPath wins; the bitmap argument is used only when srcPath is null.
		Bitmap bm = bitmap;
		if (srcPath != null) {
			bm = decodeSampled(srcPath);
		}
		if (bm == null) {
			return null;
		}
		String sdk = Environment.getExternalStorageDirectory().toString();
		// When external storage is not mounted, "-ext" is appended to the storage root path.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdk += "-ext";
		}
		File dir = new File(sdk + "/" + WarmhomeContants.baseFileName + "/imgcache/" + subDir);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. If the directory is missing, FileOutputStream
			// below throws an IOException and null is returned.
			dir.mkdirs();
		}
		if (fileName == null) {
			// The default name is the current time in milliseconds, with no extension.
			fileName = String.valueOf(System.currentTimeMillis());
		}
		File file = new File(dir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(compress(bm, sizeKB).toByteArray());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			LogUtil.e(TAG, "图片保存失败:" + file.getPath());
			return null;
		} finally {
			// Only a bitmap decoded here is recycled; a caller-supplied bitmap stays usable.
			if (srcPath != null) {
				bm.recycle();
			}
		}
		return file.getPath();
	}

	/**
	 * 读取本地图片，并压缩到sizeKB(KB)以内
	 */
	public static Bitmap getImage(String srcPath, int sizeKB) {
		Bitmap bm = decodeSampled(srcPath);
		if (bm == null) {
			return null;
		}
		byte[] data = compress(bm, sizeKB).toByteArray();
		// The sampled original is recycled. The returned bitmap is a new one decoded from the
		// compressed bytes.
		bm.recycle();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 按长边不超过MAX_SIDE采样读取 */
	private static Bitmap decodeSampled(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the dimensions and allocates no pixels. If the file cannot be
		// decoded, the second decodeFile returns null, which both callers treat as failure.
		BitmapFactory.decodeFile(srcPath, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// The sample size grows in powers of two until the long side fits. For a 4000x3000 image:
		// 4000/1 and 4000/2 = 2000 both exceed 1280, 4000/4 = 1000 fits, so sample is 4 and the
		// bitmap is about 1000x750.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/** JPEG压缩，逐步降低质量直到不大于sizeKB；sizeKB为0时质量100 */
	private static ByteArrayOutputStream compress(Bitmap bm, int sizeKB) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down 100, 90, … 10, so there are at most nine re-encodes. At quality 10
		// the loop stops even if the output is still larger than sizeKB. The size is compared in
		// whole KB: 205000 bytes / 1024 = 200, so it passes a limit of 200.
		while (sizeKB > 0 && baos.size() / 1024 > sizeKB && quality > 10) {
			quality -= 10;
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos;
	}
}
