package com.lansatec.mobileattendance.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * 图片转 JPEG 的 Base64 字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
