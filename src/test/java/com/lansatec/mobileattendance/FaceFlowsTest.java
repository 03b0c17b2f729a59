/*
 * Runs activation from LoginActivity and clock-in from HomeActivity end to end. activate fills in
 * the number and captcha once the liveness rules and the captcha image are present, then clicks
 * the button. face builds whichever face screen was started for a result and stores its controller
 * in faceScreen. handBack waits for that screen to finish, tears it down and gives its result code
 * and intent back to the caller. records asks the server directly for today's attendance so counts
 * can be compared before and after.
 */
package com.lansatec.mobileattendance;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.activity.FaceDetectionActivity;
import cn.lansatec.activity.FaceRecognizeActivity;
import cn.lansatec.util.PreferencesUtils;

import com.lansatec.mobileattendance.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Activation (login_reg_bt) and clock-in (home_card_bt) end to end: the real button, the face
 * screen the employee's liveness rule chooses, frames from the front camera into the face-engine
 * stand-in, and the picture posted to the attendance-server stand-in.
 */
@RunWith(AppTestRunner.class)
public class FaceFlowsTest {

	@After
	public void tearDown() {
		closeCamera();
	}

	private LoginActivity activate(String mobileNo) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone_et)).setText(mobileNo);
		// This waits until pref_live_count is saved in the default preferences file, named after
		// the package with _preferences added.
		waitFor("the liveness rules", () -> context().getSharedPreferences(context().getPackageName() + "_preferences", 0)
				.contains("pref_live_count"));
		waitFor("the captcha", () -> ((android.widget.ImageView) login.findViewById(R.id.login_yzm_iv)).getDrawable() != null);
		((EditText) login.findViewById(R.id.login_yzm_et)).setText(captcha());
		login.findViewById(R.id.login_reg_bt).performClick();
		// The button must queue a face screen started for a result. The helper returns once one is
		// queued and leaves it for face to take.
		waitFor("the face screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
		return login;
	}

	/**
	 * face sets this and handBack uses it, so each handBack tears down the screen from the most
	 * recent face call.
	 */
	private ActivityController<? extends Activity> faceScreen;

	private <T extends Activity> T face(Activity caller, Class<T> type) {
		// getNextStartedActivityForResult takes the queued start off the list, so a second face
		// call needs a new click first, as the second clock-in attempt does.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		faceScreen = controller;
		behindLicence(controller.get());
		return controller.get();
	}

	/** The face screen finishes and goes; its result is handed back to the screen that asked for it. */
	private void handBack(Activity face, Activity caller, int requestCode) {
		waitFor("the face screen to finish", face::isFinishing);
		// The requestCode parameter is not used here. The result goes back with a new Intent
		// naming the face screen's class, after the surface is destroyed and the lifecycle ended.
		surfaceDestroyed(face);
		faceScreen.pause().stop().destroy();
		shadowOf(caller).receiveResult(new Intent(caller, face.getClass()), shadowOf(face).getResultCode(),
				shadowOf(face).getResultIntent());
	}

	private static void detectFace(FaceDetectionActivity screen, byte[] frame) {
		// This pushes at most 20 frames, each followed by 1700 ms of clock, and stops once the
		// screen is finishing.
		for (int i = 0; i < 20 && !screen.isFinishing(); i++) {
			push(frame);
			advance(1700);
		}
	}

	private static String tip(Activity login) {
		return ((TextView) login.findViewById(R.id.login_tip)).getText().toString();
	}

	@Test
	public void activationWithALivenessRulePassesBothActionsAndRegisters() throws Exception {
		LoginActivity login = activate("13800000001");
		FaceRecognizeActivity screen = face(login, FaceRecognizeActivity.class);
		// The private liveGroup list is read to check that the rule for this number gives two
		// actions.
		assertEquals(2, ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(screen, "liveGroup")).size());
		passLiveness(screen);
		handBack(screen, login, LoginActivity.REQ_FR);
		waitFor("activated", () -> tip(login).equals("提醒:激活成功"));
	}

	@Test
	public void activationWithoutARuleCapturesThroughFaceDetection() throws Exception {
		LoginActivity login = activate("13800000002");
		FaceDetectionActivity screen = face(login, FaceDetectionActivity.class);
		detectFace(screen, levelFace());
		handBack(screen, login, LoginActivity.REQ_FD);
		waitFor("activated", () -> tip(login).equals("提醒:激活成功"));
	}

	private HomeActivity home(String mobileNo) throws Exception {
		// The employee is registered with a 200x260 face and signed in before HomeActivity is
		// built. The clock-in button is clicked at once, so the face screen is already queued for
		// the caller.
		register(mobileNo, TestSupport.face(200, 260, false));
		signIn(mobileNo);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.home_card_bt).performClick();
		return home;
	}

	private static int rows(HomeActivity home) {
		return ((LinearLayout) home.findViewById(R.id.home_content_ll)).getChildCount();
	}

	/** Today's records of the signed-in employee, as the server has them. */
	private static int records() throws Exception {
		JSONObject result = HttpUtil.post(SECURE_SERVER + "/mobile/queryAttendance", form(
				"mobileNo", PreferencesUtils.getString(context(), "pref_user"),
				"signDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				"passport", PreferencesUtils.getString(context(), "pref_passport")));
		// attendanceList comes as a JSON string inside data, so it is parsed a second time before
		// counting.
		return new JSONArray(result.getJSONObject("data").getString("attendanceList")).length();
	}

	/** The success toast comes, and the list, reloaded, shows the one new record under the day. */
	private static void assertRecorded(HomeActivity home, int before) throws Exception {
		waitFor("the success toast", () -> {
			advance(100);
			return "考勤成功".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(before + 1, records());
		// The expected child count is one more than the new number of records. With 2 records
		// before, the list must end with 1 + 2 + 1 = 4 children.
		waitFor("the new record in the list", () -> rows(home) == 1 + before + 1);
	}

	@Test
	public void clockInWithARuleRecordsTheAttendance() throws Exception {
		HomeActivity home = home("13800000003");
		int before = records();
		FaceRecognizeActivity screen = face(home, FaceRecognizeActivity.class);
		passLiveness(screen);
		handBack(screen, home, HomeActivity.REQ_FR);
		assertRecorded(home, before);
	}

	@Test
	public void clockInTimesOutWhenTheActionIsNotDone() throws Exception {
		HomeActivity home = home("13800000006");
		FaceRecognizeActivity screen = face(home, FaceRecognizeActivity.class);
		passStartPage(screen);
		// Ten seconds of level-face frames go in, one per second, with no action done. The result
		// given back must show the timeout toast.
		for (int second = 0; second < 10; second++) {
			push(levelFace());
			advance(1000);
		}
		handBack(screen, home, HomeActivity.REQ_FR);
		// advance(0) runs the work posted by the relayed result before the toast is read.
		advance(0);
		assertEquals("检测超时,请按提示完成动作!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clockInThroughFaceDetectionPostsThePictureAndAnotherFaceFails() throws Exception {
		HomeActivity home = home("13800000005");
		int before = records();
		FaceDetectionActivity screen = face(home, FaceDetectionActivity.class);
		detectFace(screen, levelFace());
		handBack(screen, home, HomeActivity.REQ_FD);
		assertRecorded(home, before);

		home.findViewById(R.id.home_card_bt).performClick();
		screen = face(home, FaceDetectionActivity.class);
		// The second attempt uses a different box with the last flag true. The server is expected
		// to reject it, which must show the failure toast.
		detectFace(screen, frame(140, 220, 200, 260, FACE_LUMA, true));
		handBack(screen, home, HomeActivity.REQ_FD);
		waitFor("the failure toast", () -> {
			advance(100);
			return "考勤失败".equals(ShadowToast.getTextOfLatestToast());
		});
	}
}
