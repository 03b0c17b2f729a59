/*
 * Exercises FaceRecognizeActivity through the static fields of FaceRecognizeConfig. config resets
 * that shared state before each test, and each test changes only what it needs before start builds
 * the screen and moves it past the licence check. passLiveness and passStartPage drive the frames.
 * result waits for the screen to finish, checks RESULT_OK and returns the intent. The tests cover
 * a four-action liveness run, local, remote and caller-defined photo verification, a face lost
 * during an action, and the optional result page.
 */
package cn.lansatec.activity;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.FaceRecognizeConfig;
import cn.lansatec.R;
import cn.lansatec.util.ImgUtil;

import com.lansatec.mobileattendance.AppTestRunner;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class FaceRecognizeActivityTest {

	/**
	 * This field is kept so that assertVerifyResult and the result-page test can drive the
	 * lifecycle of the screen start last built.
	 */
	ActivityController<FaceRecognizeActivity> controller;

	@Before
	public void config() {
		// The FaceRecognizeConfig fields are static, so a value one test sets would carry into the
		// next unless it is reset here. setLiving gets only its first flag set.
		FaceRecognizeConfig.isResultPage = false;
		FaceRecognizeConfig.faceVerifyType = FaceRecognizeActivity.FACE_VERIFY_TYPE_NONE;
		FaceRecognizeConfig.livingLevel = 2;
		FaceRecognizeConfig.headrotateFlag = -1;
		FaceRecognizeConfig.nodFlag = -1;
		FaceRecognizeConfig.setLiving(true, false, false, false);
	}

	@After
	public void tearDown() {
		closeCamera();
	}

	private FaceRecognizeActivity start() {
		controller = Robolectric.buildActivity(FaceRecognizeActivity.class).setup();
		behindLicence(controller.get());
		return controller.get();
	}

	private Intent result(FaceRecognizeActivity activity) {
		waitFor("the result", () -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void licenceRefusalShowsTheDialogWhoseButtonClosesTheScreen() {
		FaceRecognizeActivity activity = Robolectric.buildActivity(FaceRecognizeActivity.class).setup().get();
		// The latest dialog is cast to the framework AlertDialog so its negative button can be
		// reached. advance(0) then lets pending main-thread work run before the finishing check.
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("appid/appSecret已过期,\n请联系示例科技技术支持!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyActionPassesInItsShuffledStepWithItsCountdown() {
		// All four setLiving flags are set. After passLiveness the run must return tip 4, living
		// true and a best-face file that exists.
		FaceRecognizeConfig.setLiving(true, true, true, true);
		FaceRecognizeActivity activity = start();
		assertNotNull(((ImageView) activity.findViewById(R.id.copyright_iv)).getDrawable());
		passLiveness(activity);
		Intent data = result(activity);
		assertEquals(4, data.getIntExtra(FaceRecognizeActivity.RETURN_TIP_MSG, -1));
		assertTrue(data.getBooleanExtra(FaceRecognizeActivity.RETURN_IS_LIVING, false));
		assertTrue(new File(data.getStringExtra(FaceRecognizeActivity.RETURN_BESTIDFACE_IMG_PATH)).isFile());
	}

	@Test
	public void verifyByPhotoPassesAlikeFailsOtherAndReportsAnUnreachableServer() throws Exception {
		// Two quality-90 JPEGs go into the cache directory. One comes from face(200, 260, false)
		// and the other from the same size with the last flag true, which the local case expects
		// not to match.
		File same = new File(context().getCacheDir(), "same.jpg");
		ImgUtil.saveJPGE_After(face(200, 260, false), same.getPath(), 90);
		File other = new File(context().getCacheDir(), "other.jpg");
		ImgUtil.saveJPGE_After(face(200, 260, true), other.getPath(), 90);

		FaceRecognizeConfig.faceVerifyType = FaceRecognizeActivity.FACE_VERIFY_TYPE_LOCAL;
		FaceRecognizeConfig.localPhotoPath = same.getPath();
		// Each call builds a fresh screen against the current config, so order matters. The same
		// local photo gives tip 5 and a pass, and the other photo gives 6 and a fail. The same
		// file as a URI through remote gives 5, and the loopback address on port 9 gives 7.
		assertVerifyResult(5, true);
		FaceRecognizeConfig.localPhotoPath = other.getPath();
		assertVerifyResult(6, false);
		FaceRecognizeConfig.faceVerifyType = FaceRecognizeActivity.FACE_VERIFY_TYPE_REMOTE;
		FaceRecognizeConfig.remotePhotoURL = same.toURI().toString();
		assertVerifyResult(5, true);
		FaceRecognizeConfig.remotePhotoURL = "http://127.0.0.1:9/photo.jpg";
		assertVerifyResult(7, false);
	}

	private void assertVerifyResult(int type, boolean pass) {
		FaceRecognizeActivity activity = start();
		passLiveness(activity);
		Intent data = result(activity);
		assertEquals(type, data.getIntExtra(FaceRecognizeActivity.RETURN_TIP_MSG, -1));
		// The default is the opposite of pass, so a missing extra fails the check.
		assertEquals(pass, data.getBooleanExtra(FaceRecognizeActivity.RETURN_IS_FACE_RECOGNIZE, !pass));
		// The screen is taken through its lifecycle before the next case overwrites the shared
		// controller field with a new one.
		controller.pause().stop().destroy();
	}

	@Test
	public void defineVerifyHandsTheBestIdFaceToTheCaller() {
		final String[] path = new String[1];
		FaceRecognizeConfig.faceVerifyType = FaceRecognizeActivity.FACE_VERIFY_TYPE_DEFINE;
		// The result comes through this callback instead of an intent. The one-element array lets
		// the lambda store the path it is handed so the test can check that the file exists.
		FaceRecognizeConfig.defineRecognizeCallBack = result -> path[0] = result;
		passLiveness(start());
		assertTrue(new File(path[0]).isFile());
	}

	@Test
	public void faceLostDuringAnActionEndsTheRunAsNotStandard() {
		FaceRecognizeConfig.setLiving(false, false, true, false);
		FaceRecognizeActivity activity = start();
		passStartPage(activity);
		// A frame built with an all-zero box. Six of them after the start page must end the run
		// with tip 9001.
		byte[] noFace = frame(0, 0, 0, 0, 0, false);
		for (int i = 0; i < 6; i++) {
			push(noFace);
		}
		assertEquals(9001, result(activity).getIntExtra(FaceRecognizeActivity.RETURN_TIP_MSG, -1));
	}

	@Test
	public void resultPageOkIsRelayedAndCancelRestartsTheFlow() {
		FaceRecognizeConfig.isResultPage = true;
		FaceRecognizeActivity activity = start();
		passLiveness(activity);
		// With isResultPage set, the outcome starts FaceRecognizeResultActivity instead. Its
		// intent must carry facedect_result_type 4.
		advance(100);
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(4, shown.getIntExtra("facedect_result_type", -1));

		FaceRecognizeResultActivity page = Robolectric.buildActivity(FaceRecognizeResultActivity.class, shown).setup().get();
		assertEquals("检测成功,感谢您的配合!", ((TextView) page.findViewById(R.id.face_result_des)).getText().toString());
		// Cancel finishes the page. Relaying its result code leaves the main screen open, and
		// after a pause and resume it must be back on pager page 0 with nStep 1.
		page.findViewById(R.id.face_result_cancel).performClick();
		assertTrue(page.isFinishing());
		shadowOf(activity).receiveResult(shown, shadowOf(page).getResultCode(), null);
		assertFalse(activity.isFinishing());
		controller.pause().resume();
		assertEquals(0, activity.mViewPager.getCurrentItem());
		assertEquals(1, activity.nStep);

		page = Robolectric.buildActivity(FaceRecognizeResultActivity.class, shown).setup().get();
		page.findViewById(R.id.face_result_ok).performClick();
		// The ok button must set result code 31. Relaying 31 then finishes the main screen with
		// tip 4 and living true.
		assertEquals(31, shadowOf(page).getResultCode());
		shadowOf(activity).receiveResult(shown, 31, null);
		Intent data = result(activity);
		assertEquals(4, data.getIntExtra(FaceRecognizeActivity.RETURN_TIP_MSG, -1));
		assertTrue(data.getBooleanExtra(FaceRecognizeActivity.RETURN_IS_LIVING, false));
	}
}
