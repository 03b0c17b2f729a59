package com.lansatec.mobileattendance;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

	@Test
	public void captchaShowsAtStartAndTapLoadsANewOne() throws Exception {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		final ImageView yzm = (ImageView) activity.findViewById(R.id.login_yzm_iv);
		waitFor("captcha image", () -> yzm.getDrawable() instanceof BitmapDrawable);
		final Object first = yzm.getDrawable();
		String firstCode = captcha();
		yzm.performClick();
		waitFor("new captcha image", () -> yzm.getDrawable() != first);
		assertNotEquals(firstCode, captcha());
	}

	@Test
	public void elevenDigitsFetchTheLiveRules() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		type(activity, "13800000001", "");
		waitFor("live rules", () -> prefs.getInt("pref_live_count", 0) == 2);
		assertEquals("2-6", prefs.getString("pref_live_group", null));
	}

	@Test
	public void rightCaptchaSignsInAndOpensHome() throws Exception {
		LoginActivity activity = loaded();
		type(activity, "13800000002", captcha());
		activity.findViewById(R.id.login_bt).performClick();
		waitFor("sign-in", activity::isFinishing);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertTrue(prefs.getBoolean("pref_is_login", false));
		assertEquals("13800000002", prefs.getString("pref_user", null));
		assertEquals("1002", prefs.getString("pref_userId", null));
		assertFalse(prefs.getString("pref_passport", "").isEmpty());
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badInputShowsTipsAndNoNetworkSendsNothing() throws Exception {
		LoginActivity activity = loaded();
		TextView tip = (TextView) activity.findViewById(R.id.login_tip);
		type(activity, "1380000000", "1234");
		activity.findViewById(R.id.login_bt).performClick();
		assertEquals("提醒:请输入正确手机号", tip.getText().toString());
		type(activity, "13800000002", "123");
		activity.findViewById(R.id.login_bt).performClick();
		assertEquals("提醒:请输入正确验证码", tip.getText().toString());
		type(activity, "13800000002", "abcd");
		activity.findViewById(R.id.login_bt).performClick();
		waitFor("server's tip", () -> tip.getText().toString().equals("提醒:验证码错误"));

		LoginActivity offline = loaded();
		shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowDialog.reset();
		type(offline, "13800000002", captcha());
		offline.findViewById(R.id.login_bt).performClick();
		assertEquals("网络连接不可用!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	private static LoginActivity loaded() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		ImageView yzm = (ImageView) activity.findViewById(R.id.login_yzm_iv);
		waitFor("captcha image", () -> yzm.getDrawable() instanceof BitmapDrawable);
		return activity;
	}

	private static void type(LoginActivity activity, String phone, String code) {
		((EditText) activity.findViewById(R.id.login_phone_et)).setText(phone);
		((EditText) activity.findViewById(R.id.login_yzm_et)).setText(code);
	}
}
