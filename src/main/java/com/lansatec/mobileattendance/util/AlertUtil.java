/*
 * Shows a short toast at once on the calling thread, by passing no Handler to ToasterUtil.
 */
package com.lansatec.mobileattendance.util;

import android.content.Context;

import cn.lansatec.util.ToasterUtil;

public class AlertUtil {

	/**
	 * 短提示
	 */
	public static void ToastMessageShort(Context context, String message) {
		ToasterUtil.showToast(context, null, message);
	}
}
