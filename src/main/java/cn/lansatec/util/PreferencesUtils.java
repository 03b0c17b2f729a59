/*
 * Reads and writes int, string and boolean values in the app's default SharedPreferences, looking
 * that store up again on each call.
 */
package cn.lansatec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 类描述: 默认 SharedPreferences 读写工具类
 */
public class PreferencesUtils {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPrefs(context).getInt(key, defaultValue);
	}

	public static String getString(Context context, String key) {
		// A missing key yields null through this overload.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPrefs(context).getString(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously and returns whether the write reached storage, so each put
		// blocks the calling thread until then.
		return getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean putString(Context context, String key, String value) {
		return getPrefs(context).edit().putString(key, value).commit();
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPrefs(context).edit().putInt(key, value).commit();
	}

}
