/*
 * Converts density-independent pixels to whole screen pixels using the display density.
 */
package cn.lansatec.util;

import android.content.Context;

/**
 * 类描述: 屏幕尺寸转换工具类
 */
public class DisplayUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 2.75 gives 8.25 + 0.5 =
		// 8.75, so 8.
		return (int) (dpValue * scale + 0.5f);
	}

}
