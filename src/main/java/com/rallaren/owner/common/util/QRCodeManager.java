/*
 * Encodes a string as a QR code with ZXing and shows it as a black-and-white bitmap in an
 * ImageView. An encoding failure is only logged and leaves the ImageView as it was.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeManager {
	private static final String TAG = "QRCodeManager";
	private Context context;

	public QRCodeManager(Context context) {
		this.context = context;
	}

	/** 把content生成二维码显示在iv中，边长取iv的宽度，未测量时为200dp */
	public void createQRCode(String content, ImageView iv) {
		int size = iv.getWidth();
		if (size <= 0) {
			// getWidth is 0 before layout, so a 200dp fallback keeps the encoder from getting a
			// zero size.
			size = DisplayUtil.dip2px(context, 200);
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A margin of one module keeps the border around the code thin.
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Fills row by row: pixel (x, y) goes to index y*width + x, the layout
					// setPixels expects with a stride of width.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			LogUtil.e(TAG, "二维码生成失败:" + e.getMessage());
		}
	}
}
