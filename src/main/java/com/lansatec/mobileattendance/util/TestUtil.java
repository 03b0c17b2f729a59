/*
 * Counts calls made within one second of a first call and logs the running count under the tag
 * TEST. It also offers a plain error-level log helper.
 */
package com.lansatec.mobileattendance.util;

import android.util.Log;

public class TestUtil {

	private static int num = 0;
	private static long start_time = 0;
	
	
	public static void count() {
		if (num == 0) {
			start_time = System.currentTimeMillis();
			num++;

		} else {
			if (System.currentTimeMillis() - start_time <= 1000) {
				
				Log.e("TEST", "-------" + num + "-------");
				
				num++;
				
			} else {
				
				Log.e("TEST", "============================");
				
				// A call after the window has passed is not counted. It only resets num, so the
				// next call starts a new window.
				num = 0;
			}
		}

	}
	
	public static void loge(String msg) {
		Log.e("TEST", msg);
	}
	
	
}
