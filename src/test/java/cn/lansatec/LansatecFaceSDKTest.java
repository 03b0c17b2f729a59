/*
 * Exercises the face SDK singleton under Robolectric: verifying two images, cropping an ID photo
 * face, capturing the best frame, tip messages, snapshots, raw frame recording, MediaRecorder
 * video and user login with face verify. Each test gets the instance, clears the detect callback
 * and installs a Verify recorder for recognize results. The camera is opened through
 * CameraSurfaceView, and closeCamera runs after every test. Frames are fed with push and results
 * are awaited with waitFor, so asynchronous SDK work is checked without real hardware.
 */
package cn.lansatec;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;

import cn.lansatec.callback.RecognizeCallBack;
import cn.lansatec.camera.CameraInterface;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.view.CameraSurfaceView;

import com.lansatec.mobileattendance.AppTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(AppTestRunner.class)
public class LansatecFaceSDKTest {

	/**
	 * One fixed frame reused by every push; its bytes are also compared with the recorded
	 * landscape output.
	 */
	private static final byte[] FACE_FRAME = frame(120, 160, 240, 320, FACE_LUMA, false);
	private LansatecFaceSDK sdk;
	private final Verify verify = new Verify();

	/** The last result a RecognizeCallBack got. */
	static class Verify implements RecognizeCallBack {
		/**
		 * volatile so that writes from SDK threads are seen by the test thread.
		 */
		volatile String kind;
		volatile int ret;
		volatile double score;

		public void OnFaceVerifyResult(int ret, double score, String sessionID) {
			set("face", ret, score);
		}

		public void OnVerifyTwoImgResult(int ret, double score, String sessionID) {
			set("two", ret, score);
		}

		private void set(String kind, int ret, double score) {
			this.ret = ret;
			this.score = score;
			// kind is written last, so a waiter that sees it also sees the ret and score from the
			// same call.
			this.kind = kind;
		}
	}

	@Before
	public void setUp() {
		sdk = LansatecFaceSDK.getInstance(context());
		// Clears any detect callback so that only the Verify recorder receives results.
		LansatecFaceSDK.setDetectCallBack(null);
		LansatecFaceSDK.setRecognizeCallBack(verify);
	}

	@After
	public void tearDown() {
		closeCamera();
	}

	/** The front camera opens as the face screens' preview view opens it. */
	private Camera openCamera() {
		CameraSurfaceView view = new CameraSurfaceView(context());
		// Calling surfaceCreated directly starts capture and preview without a real surface.
		view.surfaceCreated(view.getHolder());
		return CameraInterface.getInstance().getCameraDevice();
	}

	private static void pushUntil(String what, BooleanSupplier done) {
		// Pushes at most 30 frames and stops early once done holds; the assert then names what
		// never happened.
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
			push(FACE_FRAME);
		}
		assertTrue(what, done.getAsBoolean());
	}

	private static String file(String name) {
		return new File(context().getCacheDir(), name).getPath();
	}

	private static Bitmap decode(String path) throws Exception {
		byte[] data = Files.readAllBytes(new File(path).toPath());
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private void awaitVerify(String kind) {
		waitFor(kind + " result", () -> kind.equals(verify.kind));
		// Clearing kind makes the next awaitVerify wait for a new result instead of matching the
		// old one.
		verify.kind = null;
	}

	@Test
	public void faceVerifyByTwoImagesScoresLikeness() {
		String a = file("a.jpg"), b = file("b.jpg");
		ImgUtil.saveJPGE_After(face(200, 260, false), a, 90);
		ImgUtil.saveJPGE_After(face(100, 130, false), b, 90);
		// The same face saved at 200x260 and at 100x130 must score above 0.9, so scaling alone
		// must not lower likeness.
		sdk.faceVerifyByTwoImages(a, b);
		awaitVerify("two");
		assertEquals(0, verify.ret);
		assertTrue("alike " + verify.score, verify.score > 0.9);

		// The Bitmap overload, with only the last face argument changed; this pair must score
		// below 0.5.
		sdk.faceVerifyByTwoImages(face(200, 260, false), face(200, 260, true));
		awaitVerify("two");
		assertEquals(0, verify.ret);
		assertTrue("different " + verify.score, verify.score < 0.5);

		// An unreadable second path must give ret -1 through the callback rather than an
		// exception.
		sdk.faceVerifyByTwoImages(a, file("missing.jpg"));
		awaitVerify("two");
		assertEquals(-1, verify.ret);
	}

	@Test
	public void idFaceImageIsTheFaceBox() throws Exception {
		// A 240x320 face drawn at (160,128) on a dark 800x600 canvas; the path, Bitmap and byte
		// overloads must each return exactly that box size.
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.rgb(30, 30, 30));
		// The JPEG is taken before the face is drawn, so it checks that a picture with no face
		// gives null.
		byte[] empty = ImgUtil.bitmapToByte(picture, Bitmap.CompressFormat.JPEG);
		canvas.drawBitmap(face(240, 320, false), 160, 128, null);
		String path = file("id.jpg");
		ImgUtil.saveJPGE_After(picture, path, 100);

		for (Bitmap crop : new Bitmap[] {sdk.getIDFaceImage(path), sdk.getIDFaceImage(picture),
				sdk.getIDFaceImage(Files.readAllBytes(new File(path).toPath()))}) {
			assertEquals(240, crop.getWidth());
			assertEquals(320, crop.getHeight());
		}
		assertNull(sdk.getIDFaceImage(empty));
		assertNull(sdk.getIDFaceImage(file("missing.jpg")));
	}

	@Test
	public void bestImagesComeFromDetectedFrames() {
		// Before any detection there is no best image.
		assertNull(sdk.getBestFaceImage());
		openCamera();
		sdk.startDetectFace();
		// Frames are pushed until detection has produced a best ID image buffer.
		pushUntil("best image", () -> sdk.getBestIdImageBuf() != null);
		assertTrue(sdk.getBestIdImageBuf().length > 0);
		Bitmap[] best = sdk.getBestFaceImgs();
		// The first image is 480 wide and 640 high, and the second is 240x320, the same box size
		// given when FACE_FRAME was built.
		assertEquals(480, best[0].getWidth());
		assertEquals(640, best[0].getHeight());
		assertEquals(240, best[1].getWidth());
		assertEquals(320, best[1].getHeight());
		assertEquals(640, sdk.getBestFaceImage().getHeight());
	}

	@Test
	public void tipMessageOfKnownAndUnknownCodes() {
		assertEquals("人脸检测成功", sdk.getTipMsg(FaceEnumResult.EnumLocalSnapshotOk));
		// An unknown code falls back to the generic unknown-error text.
		assertEquals("未知错误", sdk.getTipMsg(99999));
	}

	@Test
	public void snapShotSavesNextFrameOrTimesOut() throws Exception {
		openCamera();
		AtomicInteger snap = new AtomicInteger();
		String path = file("snap.jpg");
		// With a 3000 ms window, a pushed frame is saved to path and the callback gets the ok
		// code.
		sdk.snapShot(path, 3000, snap::set);
		pushUntil("snapshot", () -> snap.get() != 0);
		assertEquals(FaceEnumResult.EnumLocalSnapshotOk, snap.get());
		// The saved image is 480 wide, the same width as the best frame.
		assertEquals(480, decode(path).getWidth());

		snap.set(0);
		String late = file("late.jpg");
		// A 0 ms window plus a 5 ms sleep closes the window before any frame arrives, so the
		// callback must get the timeout code and no file may be written.
		sdk.snapShot(late, 0, snap::set);
		sleep(5);
		pushUntil("late snapshot", () -> snap.get() != 0);
		assertEquals(FaceEnumResult.EnumLocalSnapshotTimeout, snap.get());
		assertFalse(new File(late).exists());
	}

	@Test
	public void recordStartKeepsFramesUntilRecordStop() throws Exception {
		openCamera();
		String path = file("record.bin");
		assertEquals(0, sdk.recordStart(path));
		// A second start while already recording returns -1.
		assertEquals(-1, sdk.recordStart(path));
		// Whatever recordStart wrote before any frame counts as a header and is left out of the
		// frame arithmetic.
		long header = new File(path).length();
		// One NV21 frame of 480x640 is 480*640*3/2 = 460800 bytes.
		long frameBytes = 480 * 640 * 3 / 2;
		pushUntil("recorded frames", () -> new File(path).length() >= header + 2 * frameBytes);
		assertEquals(0, sdk.recordStop());
		// After stop the file must hold whole frames only, with no partial frame.
		assertEquals(0, (new File(path).length() - header) % frameBytes);
		// Stopping when nothing is recording returns -1.
		assertEquals(-1, sdk.recordStop());

		// in landscape the frames are recorded as the camera gives them
		RuntimeEnvironment.setQualifiers("+land");
		openCamera();
		String land = file("land.bin");
		assertEquals(0, sdk.recordStart(land));
		pushUntil("landscape frame", () -> new File(land).length() > frameBytes);
		assertEquals(0, sdk.recordStop());
		byte[] recorded = Files.readAllBytes(new File(land).toPath());
		// In landscape the header gives the camera size as 640x480, and FACE_FRAME follows byte
		// for byte.
		String head = "REC 640x480@25\n";
		assertEquals(head, new String(recorded, 0, head.length(), StandardCharsets.US_ASCII));
		assertArrayEquals(FACE_FRAME, Arrays.copyOfRange(recorded, head.length(), head.length() + FACE_FRAME.length));
	}

	@Test
	public void startRecordRecordsFromTheCameraUntilStopRecord() {
		Camera camera = openCamera();
		// Back-facing info for camera 0 and a profile for camera 0 at quality 0 give startRecord a
		// camera and a CamcorderProfile under Robolectric.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, 0, ShadowCamcorderProfile.createProfile(30, 0,
				MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 512000, 25, 640, 480,
				MediaRecorder.AudioEncoder.AAC, 64000, 16000, 1));
		assertEquals(0, sdk.startRecord(file("video.mp4")));
		MediaRecorder recorder = sdk.mediaRecorder;
		// Recording uses the already-open preview camera, which must be unlocked for MediaRecorder
		// to use it.
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		assertSame(camera, shadowOf(recorder).getCamera());
		assertFalse(shadowOf(camera).isLocked());
		advance(100);

		sdk.stopRecord();
		// Stopping releases the recorder and clears the field.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(sdk.mediaRecorder);
	}

	@Test
	public void usersLogInAndVerifyTheirFace() {
		// A new user registers with 0; a wrong password and an unknown user then give distinct
		// error codes.
		assertEquals(0, sdk.registUser("u1", "pw"));
		assertEquals(FaceEnumResult.EnumWebByDbPwdError, sdk.userLogin("u1", "bad"));
		assertEquals(FaceEnumResult.EnumEngineUserNotExist, sdk.userLogin("nobody", "pw"));
		assertEquals(0, sdk.userLogin("u1", "pw"));

		openCamera();
		sdk.startDetectFace();
		pushUntil("best image", () -> sdk.getBestIdImageBuf() != null);
		// Face registration runs after detection has produced a best image.
		assertEquals(0, sdk.registUserFace());
		// outside the verify step the result is dropped
		assertEquals(0, sdk.userFaceLogin());
		assertNull(verify.kind);
		// After defineFaceVerify the same call reaches the callback as a face result, with ret 0
		// and a score near 1.0.
		sdk.defineFaceVerify();
		assertEquals(0, sdk.userFaceLogin());
		assertEquals("face", verify.kind);
		assertEquals(0, verify.ret);
		assertEquals(1.0, verify.score, 0.001);
	}
}
