package com.lansatec.mobileattendance.util;

import android.content.Context;
import android.widget.Toast;

public class AlertUtil {

	/**
	 * 短提示
	 */
	public static void ToastMessageShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
