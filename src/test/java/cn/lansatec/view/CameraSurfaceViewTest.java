package cn.lansatec.view;

import static com.lansatec.mobileattendance.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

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
		ShadowDialog.getLatestDialog().dismiss();
		FaceDetectionActivity.lansatecFaceSDK.startDetectFace();
		final AtomicReference<int[]> box = new AtomicReference<int[]>();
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
}
