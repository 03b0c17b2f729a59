/*
 * Helpers for the screen orientation and the app cache directory.
 */
package cn.lansatec.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 类描述: 通用工具类
 */
public class Util {

	/** 当前是否竖屏 */
	public static boolean isScreenPortrait(Context context) {
		// Landscape, square and undefined orientations all count as not portrait.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** 应用缓存目录路径 */
	public static String getAppCachePath(Context context) {
		// The internal cache is private to the app and may be cleared by the system.
		return context.getCacheDir().getAbsolutePath();
	}

}
