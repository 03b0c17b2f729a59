/*
 * Drives FaceDetectionActivity under Robolectric. Each test builds the screen, gets past the
 * licence check with behindLicence, then calls push and advance until the screen finishes or a
 * BEST_FACE message is queued, and reads the result through the activity shadow. tearDown calls
 * closeCamera after every test. Three outcomes are covered: a saved face crop, a user cancel whose
 * later teardown leaves no BEST_FACE message pending, and the refused-licence dialog closing the
 * screen.
 */
package cn.lansatec.activity;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;


import com.lansatec.mobileattendance.AppTestRunner;
import com.lansatec.mobileattendance.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class FaceDetectionActivityTest {

	@After
	public void tearDown() {
		closeCamera();
	}

	/** The screen behind the refused licence check, as its onResume goes on when init succeeds. */
	private static FaceDetectionActivity start() {
		FaceDetectionActivity activity = Robolectric.buildActivity(FaceDetectionActivity.class).setup().get();
		behindLicence(activity);
		return activity;
	}

	@Test
	public void faceInFramesReturnsSavedIdFace() throws Exception {
		final FaceDetectionActivity activity = start();
		// Each poll pushes one frame built with the box arguments 120,160,240,320 and moves the
		// clock 1700 ms. It stops adding frames once the activity is finishing, so no frame lands
		// after the result is set.
		waitFor("result", () -> {
			if (!activity.isFinishing()) {
				push(frame(120, 160, 240, 320, FACE_LUMA, false));
				advance(1700);
			}
			return activity.isFinishing();
		});
		// The result intent and code are read only after finishing is seen, so both are already
		// set by the activity.
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The default true makes a missing extra fail the check, so the extra has to be present
		// and false.
		assertFalse(result.getBooleanExtra(FaceDetectionActivity.RETURN_IS_USER_CANCEL, true));
		String path = result.getStringExtra(FaceDetectionActivity.RETURN_BESTIDFACE_IMG_PATH);
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		// The returned path is read from disk and decoded with an Options object, which fills in
		// the MIME type and the decoded width and height checked below.
		byte[] saved = Files.readAllBytes(Paths.get(path));
		assertNotNull(BitmapFactory.decodeByteArray(saved, 0, saved.length, jpeg));
		assertEquals("image/jpeg", jpeg.outMimeType);
		// the face crop, not the whole frame
		assertEquals(240, jpeg.outWidth);
		assertEquals(320, jpeg.outHeight);
	}

	@Test
	public void buttonCancelsAndEndsThePolling() {
		ActivityController<FaceDetectionActivity> controller = Robolectric.buildActivity(FaceDetectionActivity.class).setup();
		FaceDetectionActivity activity = controller.get();
		behindLicence(activity);
		// This pushes at most 20 frames, 10 ms apart, and stops as soon as the handler has a
		// BEST_FACE message pending, so that message is still queued when the button is clicked.
		for (int i = 0; i < 20 && !activity.mMainHandler.hasMessages(FaceDetectionActivity.BEST_FACE); i++) {
			push(frame(120, 160, 240, 320, FACE_LUMA, false));
			advance(10);
		}
		assertTrue(activity.mMainHandler.hasMessages(FaceDetectionActivity.BEST_FACE));
		// Clicking the start image while BEST_FACE is pending must finish with RESULT_OK and
		// RETURN_IS_USER_CANCEL true. The default false makes a missing extra fail.
		activity.findViewById(R.id.lansatec_step1_start_img).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(FaceDetectionActivity.RETURN_IS_USER_CANCEL, false));
		// Pause, stop and destroy run together, and the check after them needs no BEST_FACE
		// message left on mMainHandler.
		controller.pause().stop().destroy();
		assertFalse(activity.mMainHandler.hasMessages(FaceDetectionActivity.BEST_FACE));
	}

	@Test
	public void refusedLicenceDialogClosesScreen() {
		FaceDetectionActivity activity = Robolectric.buildActivity(FaceDetectionActivity.class).setup().get();
		// Without behindLicence the set-up screen keeps the licence dialog as the latest one.
		// Clicking its negative button is expected to finish the screen, and waitFor polls until
		// it does.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("appid/appSecret已过期"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("screen closed", activity::isFinishing);
	}
}
