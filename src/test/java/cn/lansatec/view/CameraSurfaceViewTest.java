/*
 * Checks how CameraSurfaceView, the shared CameraInterface instance and LansatecFaceSDK work
 * together. The first test goes through FaceDetectionActivity: creating its surface opens and
 * previews the front camera, pushed frames reach the DetectCallBack with the box scaled to the
 * view, and destroying the surface releases the device. The second calls the SDK directly. It
 * shows that startPreview shows on the last view given to startCapture across a camera switch and
 * a stop and restart. It also shows that continuous-picture focus is not set when the supported
 * modes are only auto and continuous video.
 */
package cn.lansatec.view;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.TextureView;

import cn.lansatec.LansatecFaceSDK;
import cn.lansatec.activity.FaceDetectionActivity;
import cn.lansatec.callback.DetectCallBack;
import cn.lansatec.camera.CameraInterface;

import com.lansatec.mobileattendance.AppTestRunner;
import com.lansatec.mobileattendance.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class CameraSurfaceViewTest {

	@After
	public void tearDown() {
		closeCamera();
	}

	@Test
	public void surfaceOpensFrontCameraFeedsDetectionAndReleasesIt() {
		FaceDetectionActivity activity = Robolectric.buildActivity(FaceDetectionActivity.class).setup().get();
		// The licence dialog is dismissed directly rather than through behindLicence. Detection is
		// then started by hand on the static SDK instance before the callback is set.
		ShadowDialog.getLatestDialog().dismiss();
		FaceDetectionActivity.lansatecFaceSDK.startDetectFace();
		final AtomicReference<int[]> box = new AtomicReference<int[]>();
		// Only callbacks with a positive width are stored, so a frame with no face cannot
		// overwrite a box already captured.
		LansatecFaceSDK.setDetectCallBack(new DetectCallBack() {
			public void OnDetectFaceInfo(int left, int top, int width, int height, float pitch, float yaw, float roll,
					float mouth, float eye, float glasses, float smile, float quality) {
				if (width > 0) {
					box.set(new int[] {left, top, width, height});
				}
			}
			public void OnDetectFaceStatus(int status) {
			}
			public void OnActionNotStandard(int type) {
			}
		});

		surfaceCreated(activity);
		Camera camera = CameraInterface.getInstance().getCameraDevice();
		assertNotNull(camera);
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

		CameraSurfaceView view = (CameraSurfaceView) activity.findViewById(R.id.textureview);
		assertTrue(view.getWidth() > 0);
		// Frames are pushed until the first box arrives, at most 20 of them.
		for (int i = 0; i < 20 && box.get() == null; i++) {
			push(frame(120, 160, 240, 320, FACE_LUMA, false));
		}
		// the 480x640 portrait box scaled to the view (less the logo strip)
		int w = view.getWidth(), h = view.getHeight() - CameraInterface.fixH;
		assertArrayEquals(new int[] {Math.round(120f * w / 480), Math.round(160f * h / 640),
				Math.round(240f * w / 480), Math.round(320f * h / 640)}, box.get());

		surfaceDestroyed(activity);
		assertNull(CameraInterface.getInstance().getCameraDevice());
	}

	@Test
	public void previewStartsOnTheLastViewGivenWhenCamerasAreSwitchedOrReopened() {
		LansatecFaceSDK sdk = LansatecFaceSDK.getInstance(context());
		CameraSurfaceView view = new CameraSurfaceView(context());
		sdk.setPreview(new TextureView(context()));
		// The test treats 0 as success. The TextView given to setPreview is a different view from
		// the one passed to startCapture, and the preview display is checked against the latter's
		// holder.
		assertEquals(0, sdk.startCapture(1, view));
		// a camera that focuses continuously for video only
		Camera front = CameraInterface.getInstance().getCameraDevice();
		Camera.Parameters parameters = front.getParameters();
		// The supported focus modes are changed on the shadow and applied before startPreview, so
		// the focus chosen there can only come from auto and continuous video.
		shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		front.setParameters(parameters);
		sdk.startPreview();
		assertSame(view.getHolder(), shadowOf(front).getPreviewDisplay());
		assertTrue(shadowOf(front).isPreviewing());
		assertNotEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, front.getParameters().getFocusMode());

		// switched while previewing
		assertEquals(0, sdk.startCapture(0, view));
		sdk.startPreview();
		Camera back = CameraInterface.getInstance().getCameraDevice();
		// Switching to camera 0 while previewing must release the earlier front device and preview
		// on the new one.
		assertTrue(shadowOf(front).isReleased());
		assertTrue(shadowOf(back).isPreviewing());

		// closed, then opened again
		sdk.stopCapture();
		assertEquals(0, sdk.startCapture(1, view));
		sdk.startPreview();
		assertTrue(shadowOf(CameraInterface.getInstance().getCameraDevice()).isPreviewing());
	}
}
