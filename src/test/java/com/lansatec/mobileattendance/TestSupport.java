package com.lansatec.mobileattendance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import cn.lansatec.LansatecFaceSDK;
import cn.lansatec.activity.FaceDetectionActivity;
import cn.lansatec.activity.FaceRecognizeActivity;
import cn.lansatec.camera.CameraInterface;
import cn.lansatec.util.PreferencesUtils;
import cn.lansatec.view.CameraSurfaceView;

import com.lansatec.mobileattendance.util.HttpUtil;
import com.lansatec.mobileattendance.util.ImageUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What the tests share: the main looper driven while real threads (AsyncTask, the SDK's video
 * thread, the attendance-server stand-in) work, the camera's surface and frames, and the server.
 *
 * Frames are 640x480 NV21 as the front camera gives them; the SDK turns them to 480x640 portrait by
 * transposing, so a face is given here in portrait coordinates and written transposed.
 */
public final class TestSupport {

	public static final String SERVER = "https://attendance-server.example";
	public static final String SECURE_SERVER = "https://attendance.example";
	public static final int FACE_LUMA = 220;

	private TestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is due on the main looper until the condition holds (20 s of real time at most). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Moves the main looper's clock on, running what falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The code of the last captcha image the server drew, as a person reads it off the image. */
	public static String captcha() throws Exception {
		try (InputStream in = new URL(SERVER + "/stub/captcha").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** Signs the employee in as LoginActivity does and keeps what it keeps, liveness rules too. */
	public static void signIn(String mobileNo) throws Exception {
		HttpUtil.getHttpGetBitmap(SERVER + "/mobile/getCaptcha?" + System.nanoTime());
		JSONObject result = HttpUtil.post(SERVER + "/mobile/signIn", form("mobileNo", mobileNo, "captcha", captcha()));
		Context c = context();
		PreferencesUtils.putBoolean(c, "pref_is_login", true);
		PreferencesUtils.putString(c, "pref_user", mobileNo);
		PreferencesUtils.putString(c, "pref_passport", result.getJSONObject("data").getString("captcha"));
		PreferencesUtils.putString(c, "pref_userId", result.getJSONObject("data").getString("memberId"));
		// typing the number on the login screen has fetched the liveness rules
		JSONObject rules = HttpUtil.post(SERVER + "/mobile/getLiveRules", form("mobileNo", mobileNo)).getJSONObject("data");
		PreferencesUtils.putInt(c, "pref_live_count", rules.getInt("liveCount"));
		PreferencesUtils.putString(c, "pref_live_group", rules.getString("liveGroup"));
	}

	/** Registers a face picture for the employee, as the activation does. */
	public static void register(String mobileNo, Bitmap picture) throws Exception {
		HttpUtil.getHttpGetBitmap(SERVER + "/mobile/getCaptcha?" + System.nanoTime());
		JSONObject result = HttpUtil.post(SERVER + "/mobile/register", form("picture", ImageUtil.bitmapToBase64(picture),
				"mackNo", "test-device", "captcha", captcha(), "mobileNo", mobileNo));
		if (result.optInt("status") != 0) {
			fail("register: " + result);
		}
	}

	public static LinkedList<BasicNameValuePair> form(String... pairs) {
		LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return params;
	}

	/** The preview surface of a face screen comes up, as it does on a device once the window shows. */
	public static void surfaceCreated(Activity activity) {
		CameraSurfaceView view = (CameraSurfaceView) activity.findViewById(R.id.textureview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	public static void surfaceDestroyed(Activity activity) {
		CameraSurfaceView view = (CameraSurfaceView) activity.findViewById(R.id.textureview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** What a test opened of the camera and detection is closed for the next one (the SDK is a singleton). */
	public static void closeCamera() {
		LansatecFaceSDK sdk = LansatecFaceSDK.getInstance(null);
		sdk.stopDetectFace();
		sdk.stopPreview();
		sdk.stopCapture();
	}

	/**
	 * A camera frame: dark background and one face, a bright box at (left, top, width, height) of
	 * the portrait picture with two darker eyes and a mouth; luma scales the whole face (a blink
	 * darkens it). eyesLow puts the eyes under the mouth: another person.
	 */
	public static byte[] frame(int left, int top, int width, int height, double luma, boolean eyesLow) {
		int w = CameraInterface.camera_preview_w, h = CameraInterface.camera_preview_h;
		byte[] nv21 = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(nv21, 0, w * h, (byte) 30);
		java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		for (int py = top; py < top + height; py++) {
			for (int px = left; px < left + width; px++) {
				int value = (int) (facePixel(px - left, py - top, width, height, eyesLow) * luma / FACE_LUMA);
				// portrait (px, py) is camera (py, px)
				nv21[px * w + py] = (byte) value;
			}
		}
		return nv21;
	}

	/** The face of frame() alone, as a picture. */
	public static Bitmap face(int width, int height, boolean eyesLow) {
		int[] colors = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int v = facePixel(x, y, width, height, eyesLow);
				colors[y * width + x] = 0xff000000 | v << 16 | v << 8 | v;
			}
		}
		return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int facePixel(int x, int y, int width, int height, boolean eyesLow) {
		int eyeRow = eyesLow ? height * 3 / 4 : height / 4;
		int mouthRow = eyesLow ? height / 4 : height * 3 / 4;
		boolean eye = Math.abs(y - eyeRow) < height / 10
				&& (Math.abs(x - width / 4) < width / 8 || Math.abs(x - width * 3 / 4) < width / 8);
		boolean mouth = Math.abs(y - mouthRow) < height / 12 && Math.abs(x - width / 2) < width / 4;
		return eye ? 130 : mouth ? 150 : FACE_LUMA;
	}

	/** A face looking straight at the camera, a little below the centre as the start page wants. */
	public static byte[] levelFace() {
		return frame(140, 220, 200, 260, FACE_LUMA, false);
	}

	/**
	 * The licence check refuses (the dialog is up): start the screen's flow as the success branch of
	 * its onResume does, leaving the dialog aside.
	 */
	public static void behindLicence(Activity activity) {
		ShadowDialog.getLatestDialog().dismiss();
		if (activity instanceof FaceRecognizeActivity) {
			ReflectionHelpers.callInstanceMethod(activity, "showCycleImg");
			ReflectionHelpers.callInstanceMethod(activity, "startTimerRunnable", ClassParameter.from(int.class, 1));
			Handler handler = ReflectionHelpers.getField(activity, "mMainHandler");
			handler.sendEmptyMessageDelayed(123 /* DETECT_FACE */, 1800);
		} else {
			FaceDetectionActivity.lansatecFaceSDK.startDetectFace();
		}
		surfaceCreated(activity);
	}

	/** Up to the first action: detection starts, a level face passes the start page. */
	public static void passStartPage(FaceRecognizeActivity activity) {
		advance(1800);
		push(levelFace());
		advance(1000);
		advance(200);
	}

	/**
	 * A person in front of the camera through FaceRecognizeActivity: a level face for the start
	 * page, then the action each step asks for, until the verify step.
	 */
	public static void passLiveness(FaceRecognizeActivity activity) {
		passStartPage(activity);
		List<Integer> actions = ReflectionHelpers.getField(activity, "liveGroup");
		int total = ReflectionHelpers.getField(activity, "totalStep");
		for (int step = 1; step < total; step++) {
			push(levelFace());
			switch (actions.get(step - 1)) {
			case 1: // turn left or right
				int left = (Integer) ReflectionHelpers.getField(activity, "headrotateFlag") == 1 ? 20 : 260;
				push(frame(left, 220, 200, 260, FACE_LUMA, false));
				break;
			case 3: // head up or down
				int top = (Integer) ReflectionHelpers.getField(activity, "nodFlag") == 3 ? 60 : 360;
				push(frame(140, top, 200, 260, FACE_LUMA, false));
				break;
			case 4: // blink
				push(frame(140, 220, 200, 260, FACE_LUMA * 0.75, false));
				break;
			default: // open mouth
				push(frame(140, 220, 200, 330, FACE_LUMA, false));
				break;
			}
			push(levelFace());
			if ((Integer) ReflectionHelpers.getField(activity, "nStep") != step + 1) {
				fail("step " + step + " (action " + actions.get(step - 1) + ") was not passed");
			}
			advance(2000);
		}
	}

	/**
	 * The front camera delivers a frame once the SDK's video thread waits for one, then the frame is
	 * given the time it takes there (at least 80 ms) until the thread waits again.
	 */
	public static void push(byte[] frame) {
		Camera camera = CameraInterface.getInstance().getCameraDevice();
		awaitVideoThread();
		shadowOf(camera).invokePreviewCallback(frame);
		sleep(100);
		awaitVideoThread();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitVideoThread() {
		Thread thread = LansatecFaceSDK.getInstance(null).getVideoThread();
		long end = System.currentTimeMillis() + 5000;
		while (thread != null && thread.isAlive() && thread.getState() != Thread.State.WAITING
				&& System.currentTimeMillis() < end) {
			sleep(5);
		}
	}
}
