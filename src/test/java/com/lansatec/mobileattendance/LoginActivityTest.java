package com.lansatec.mobileattendance;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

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
}
