/*
 * Wraps one instant as both a Date and epoch milliseconds, with a SimpleDateFormat that renders it
 * as text. Each constructor fixes the instant and a pattern: the no-argument and Date forms use
 * minute precision, and the long form adds seconds. A bad pattern falls back to a default pattern,
 * and unparseable text falls back to the current time; both print to stdout instead of throwing.
 * getString(format) replaces the stored formatter, so later calls to getString() use the pattern
 * last passed in.
 */
package com.lansatec.mobileattendance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private Date mDate;
	/**
	 * Every constructor sets this field and mDate together, and no method changes either one
	 * afterwards.
	 */
	private long millionSeconds;
	private SimpleDateFormat sdf;
	private String formatDate;

	/**
	 * 默认格式yyyy-MM-dd HH:mm
	 */
	public DateUtils(){
		mDate = new Date();
		millionSeconds = mDate.getTime();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	/**
	 * 默认格式yyyy-MM-dd HH:mm:ss
	 */
	public DateUtils(long dateMillionSeconds){
		millionSeconds = dateMillionSeconds;
		mDate = new Date(millionSeconds);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * 默认格式yyyy-MM-dd HH:mm
	 */
	public DateUtils(Date date){
		// The given Date is kept as is, not copied, so a caller who later changes it alters
		// getDate and getString but not getLong.
		mDate = date;
		millionSeconds = mDate.getTime();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	/**
	 * 初始实例化
	 * @param stringDate  时间
	 * @param format 时间格式
	 */
	public DateUtils(String stringDate,String format){
		// A null, empty or all-blank format string uses the minute pattern.
		if (format!=null&&!format.trim().isEmpty()) {
			try {
				// SimpleDateFormat throws IllegalArgumentException for an invalid pattern, which
				// is caught here so the default pattern is used.
				sdf = new SimpleDateFormat(format);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("日期格式错误，转换成默认格式");
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}
		}else {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		try {
			// If parsing fails, the object holds the moment of construction instead of the text's
			// time.
			mDate = sdf.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
			mDate = new Date();
			System.out.println("解析错误，日期转换为当前日期！");
		}
		millionSeconds = mDate.getTime();
	}
	/**
	 * 获取long时间
	 * @return
	 */
	public long getLong() {
		return millionSeconds;
	}

	/**
	 * 获取Date时间
	 * @return
	 */
	public Date getDate() {
		return mDate;
	}
	/**
	 * 获取String时间
	 * @return
	 */
	public String getString() {
		return sdf.format(mDate);
	}
	/**
	 * 获取String时间
	 * @param format  时间格式
	 * @return
	 */
	public String getString(String format){
		if (format!=null&&!format.trim().isEmpty()) {
			try {
				// If this pattern is invalid, sdf keeps its previous formatter, and the output
				// uses the old pattern.
				sdf = new SimpleDateFormat(format);
			} catch (Exception e) {
				System.out.println("日期格式错误，转换为默认格式");
				e.printStackTrace();
			}
			// The new formatter stays in sdf, so it also changes what later no-argument getString
			// calls return.
			return sdf.format(mDate);
		}else {
			return getString();
		}
	 
	}

}
