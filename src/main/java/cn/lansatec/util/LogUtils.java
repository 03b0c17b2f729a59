/*
 * Thin wrappers over android.util.Log at the verbose, info, warning and error levels; the tag
 * helper returns its input unchanged.
 */
package cn.lansatec.util;

import android.util.Log;

/**
 * 类描述: 日志工具类
 */
public class LogUtils {

	/** 生成日志TAG */
	public static String makeLogTag(String str) {
		return str;
	}

	public static void LOGV(String tag, String message) {
		Log.v(tag, message);
	}

	public static void LOGI(String tag, String message) {
		Log.i(tag, message);
	}

	public static void LOGW(String tag, String message) {
		Log.w(tag, message);
	}

	public static void LOGE(String tag, String message) {
		Log.e(tag, message);
	}

}
