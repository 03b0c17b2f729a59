/*
 * Measures elapsed milliseconds from one shared static start time, so timeSpanStart must run
 * before timeSpanEnd.
 */
package cn.lansatec.util;

/**
 * 类描述: 计时工具类
 */
public class TimeUtil {

	private static long startTime = 0L;

	/** 开始计时 */
	public static void timeSpanStart() {
		startTime = System.currentTimeMillis();
	}

	/** 距开始计时的毫秒数 */
	public static long timeSpanEnd() {
		// Without a prior start, startTime is 0 and the result is the whole current time in
		// milliseconds.
		return System.currentTimeMillis() - startTime;
	}

}
