/*
 * Bitmap helpers that encode to bytes, decode JPEG bytes, save a JPEG file after creating its
 * parent folders, and scale to a given size.
 */
package cn.lansatec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述: 位图工具类
 */
public class ImgUtil {

	/**
	 * 位图压缩为字节(质量100)
	 */
	public static byte[] bitmapToByte(Bitmap bmp, Bitmap.CompressFormat format) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Lossless formats such as PNG ignore the quality value; for JPEG, 100 gives the largest
		// output.
		bmp.compress(format, 100, bos);
		return bos.toByteArray();
	}

	/**
	 * JPEG 字节解码为位图
	 */
	public static Bitmap jpgByteArrayToBitmap(byte[] data) {
		// BitmapFactory returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 位图保存为 JPEG 文件, 自动创建父目录
	 * 
	 * @param bitmap
	 *            位图
	 * @param path
	 *            文件路径
	 * @param quality
	 *            JPEG 质量
	 */
	public static void saveJPGE_After(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		File parent = file.getParentFile();
		// A bare file name has no parent, so directory creation is skipped.
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			// An IOException from opening or writing is caught and printed here, not passed to the
			// caller.
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缩放位图到指定宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The true flag turns on filtering, which smooths the scaled result.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

}
