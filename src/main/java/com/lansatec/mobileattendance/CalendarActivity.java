/*
 * Date picker screen that returns the first day the user taps as a java.util.Date under key_time
 * with RESULT_OK, then closes.
 */
package com.lansatec.mobileattendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import java.util.Calendar;

public class CalendarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		CalendarView calendarView = (CalendarView) findViewById(R.id.calendar_view);
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// 选中日期的 00:00 作为 key_time 返回
				Calendar cal = Calendar.getInstance();
				// clear zeroes the time fields left over from getInstance; without it the Date
				// would carry the current clock time.
				cal.clear();
				// CalendarView and Calendar both count months from zero, so the value passes
				// through unchanged.
				cal.set(year, month, dayOfMonth);
				Intent data = new Intent();
				data.putExtra("key_time", cal.getTime());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
