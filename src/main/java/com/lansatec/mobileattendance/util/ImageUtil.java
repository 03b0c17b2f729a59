/*
 * Encodes a bitmap as quality-100 JPEG and returns Base64 text; the DEFAULT flag inserts a line
 * break every 76 characters.
 */
package com.lansatec.mobileattendance.util;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.lansatec.util.ImgUtil;

public class ImageUtil {

	/**
	 * 图片转 JPEG 的 Base64 字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		return Base64.encodeToString(ImgUtil.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG), Base64.DEFAULT);
	}
}
