/*
 * Tests HomeActivity after signIn: the header from the server, the day's records with success and
 * failure styling, date picking through CalendarActivity, and location updates that stop after the
 * activity stops. It also tests the back-press warning with logout and the waiting dialog's
 * timeout. Records are made by posting straight to recordAttendance with the signed-in user's
 * preferences. Rows are found again by the place text each record carries. advance moves the
 * clock, and the main looper is idled where queued work has to run before a check.
 */
package com.lansatec.mobileattendance;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatec.mobileattendance.util.HttpUtil;
import com.lansatec.mobileattendance.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

	@Test
	public void headerShowsUserDepartmentCompanyAndPhoto() throws Exception {
		// The number is signed in and then registered with a 120x160 face, whose width the header
		// photo is later checked against.
		signIn("13800000004");
		register("13800000004", face(120, 160, false));
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ImageView head = (ImageView) home.findViewById(R.id.home_head_iv);
		// This waits until the company text is non-empty and the head image holds a bitmap
		// drawable. Only then are the texts and the 120-pixel photo width compared.
		waitFor("header", () -> text(home, R.id.home_com_tv).length() > 0 && head.getDrawable() instanceof BitmapDrawable);
		assertEquals("赵六", text(home, R.id.home_dep_tv));
		assertEquals("市场部", text(home, R.id.home_name_tv));
		assertEquals("示例商贸有限公司", text(home, R.id.home_com_tv));
		assertEquals(120, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		// A log entry under the UmengUpdateAgent tag must exist once the screen is set up.
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
	}

	@Test
	public void recordsOfTheDayShowSuccessAndFailure() throws Exception {
		signIn("13800000004");
		Bitmap picture = face(120, 160, false);
		register("13800000004", picture);
		// The nanoTime suffixes make each place unique, so rows left on the server by earlier runs
		// cannot match.
		String ok = "ok-" + System.nanoTime(), bad = "bad-" + System.nanoTime();
		// The registered face must give retCode 1 and the other face 0. Their rows must then show
		// the success and failure icon and time colour.
		assertEquals(1, record(picture, ok));
		assertEquals(0, record(face(120, 160, true), bad));
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		waitFor("both rows", () -> row(home, ok) != null && row(home, bad) != null);
		assertRow(home, row(home, ok), R.drawable.home_success, R.color.time_suc);
		assertRow(home, row(home, bad), R.drawable.home_failure, R.color.time_fail);
	}

	@Test
	public void dayPickedOnTheCalendarIsShown() throws Exception {
		signIn("13800000004");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.home_calendar_iv).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), started.getComponent().getClassName());
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started).setup().get();
		CalendarView view = (CalendarView) calendar.findViewById(R.id.calendar_view);
		// The date listener is read by reflection from the CalendarView delegate and called
		// directly, in place of a tap.
		Object delegate = ReflectionHelpers.getField(view, "mDelegate");
		CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
		// The month is zero-based, so 1 means February. The header must then read 2024-02-29 with
		// its weekday.
		listener.onSelectedDayChange(view, 2024, 1, 29);
		assertTrue(calendar.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		assertEquals("2024-02-29 星期四", text(home, R.id.home_item_day));
	}

	@Test
	public void locationIsUsedUntilStop() throws Exception {
		signIn("13800000004");
		// Both location permissions are granted before the activity is set up.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location(31.25, 121.5, 12.0));
		waitFor("location", () -> home.latitude == 31.25);
		assertEquals(12.0, home.altitude, 0);
		// signLocation is the latitude and longitude joined by a comma, and altitude is kept in
		// its own field. The same pair must also be logged under tag 111.
		assertEquals("31.25,121.5", home.signLocation);
		assertTrue(ShadowLog.getLogsForTag("111").stream().anyMatch(l -> l.msg.equals("31.25,121.5")));
		// After pause and stop, a later fix at 40,116 is simulated and the looper idled. The old
		// values must stay, so fixes after stop are not applied.
		controller.pause().stop();
		advance(10000);
		shadowOf(lm).simulateLocation(location(40.0, 116.0, 50.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.25, home.latitude, 0);
		assertEquals("31.25,121.5", home.signLocation);
	}

	@Test
	public void backPressWarnsAndLogoutReturnsToLogin() throws Exception {
		signIn("13800000004");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// a press left from another test within 2 s would make this one call System.exit
		ReflectionHelpers.setStaticField(HomeActivity.class, "isExit", false);
		// The first back press only shows a warning toast. Logout must then set pref_is_login
		// false (the default true makes a missing key fail), start LoginActivity and finish.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.home_out_iv).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("pref_is_login", true));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void waitingDialogTimesOutUnlessDismissed() throws Exception {
		signIn("13800000004");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// The shown dialog must still be up after 34 s and gone by 35 s, with the
		// network-unavailable toast.
		home.dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		advance(34000);
		assertTrue(home.dialog.isShowing());
		advance(1000);
		assertFalse(home.dialog.isShowing());
		assertEquals("网络连接不可用!", ShadowToast.getTextOfLatestToast());
		// A dialog dismissed after 1 s must add no toast over the next 60 s, so dismissing it
		// stops the timeout.
		int toasts = ShadowToast.shownToastCount();
		home.dialog.show();
		advance(1000);
		home.dialog.dismiss();
		advance(60000);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int record(Bitmap picture, String place) throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
		// This posts the picture as Base64 with the member id, number and passport from the
		// default preferences. Coordinates are fixed at 0,0, and the place doubles as the label
		// rows are found by. It returns data.retCode.
		return HttpUtil.post(SECURE_SERVER + "/mobile/recordAttendance", form("picture", ImageUtil.bitmapToBase64(picture),
				"mackNo", "test-device", "memberId", prefs.getString("pref_userId", ""), "mobileNo", prefs.getString("pref_user", ""),
				"passport", prefs.getString("pref_passport", ""), "coordinates", "0,0", "signLocation", place))
				.getJSONObject("data").getInt("retCode");
	}

	/**
	 * This returns the first child whose home_item_addr text equals the place, or null while the
	 * list does not show it yet.
	 */
	private static View row(HomeActivity home, String place) {
		ViewGroup list = (ViewGroup) home.findViewById(R.id.home_content_ll);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView addr = (TextView) list.getChildAt(i).findViewById(R.id.home_item_addr);
			if (addr != null && addr.getText().toString().equals(place)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void assertRow(HomeActivity home, View row, int icon, int color) {
		ImageView iv = (ImageView) row.findViewById(R.id.home_item_icon);
		// The icon is compared by the resource it was created from, and the time text by its
		// current colour.
		assertEquals(icon, shadowOf(iv.getDrawable()).getCreatedFromResId());
		assertEquals(home.getColor(color), ((TextView) row.findViewById(R.id.home_item_time)).getCurrentTextColor());
	}

	private static Location location(double lat, double lng, double alt) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAltitude(alt);
		// The time and elapsed-realtime nanos are filled from the current clocks, so the simulated
		// fix carries present timestamps.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}
}
