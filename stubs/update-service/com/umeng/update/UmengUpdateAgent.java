package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the third-party update service (Umeng), which is not available here. It keeps
 * the Wi-Fi flag and only logs that an update check was asked for.
 */
public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	// 没有更新服务, 只记录日志
	public static void update(Context context) {
		Log.i(TAG, "update check requested (no update service); only Wi-Fi: " + updateOnlyWifi);
	}
}
