/*
 * Wraps one android.hardware.Camera behind a process-wide singleton. doOpenCamera opens a camera
 * by id and attaches CaremaPreviewCallback. One of the doStartPreview overloads then configures
 * preview and starts it on a SurfaceHolder or SurfaceTexture, and doStopPreview or doStopCamera
 * tear it down. Preview sizes live in public static fields so other classes can read the
 * dimensions in effect. When a size is chosen, the afterR fields hold it with width and height
 * swapped for an upright display. Start, reconnect and stop calls do nothing while no camera is
 * open.
 */
package cn.lansatec.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class CameraInterface {
	private static final String TAG = "CameraInterface";
	private Camera mCamera;
	private Camera.Parameters mParams;
	/**
	 * Tracks whether doStartPreview has run since the last stop or release; reconnectCamera
	 * doesn't change it.
	 */
	private boolean isPreviewing = false;
	
	public static boolean FACING_FRONT = false;
	public static int mCameraId = -1;
	public static int current_orientation=0;
	public static int current_rotation=180;
	/**
	 * Default preview is 640x480, with the swapped 480x640 pair for the rotated view;
	 * doStartPreview overwrites both pairs when it picks a supported size.
	 */
	public static int camera_preview_w=640;
	public static int camera_preview_h=480;
	public static int camera_preview_afterR_w=480;
	public static int camera_preview_afterR_h=640;
	public static int fixH=0;
	
	public static int draw_delay=600;
	public static boolean delay_start_camera=true;

	
	private static CameraInterface mCameraInterface;

	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	private CameraInterface() {

	}

	/**单例实现*/
	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	/**打开Camera*/
	public Camera doOpenCamera(CamOpenOverCallback callback,int cameraId) {
		Log.i(TAG, "Camera open....");

		try{
			// Any camera held from an earlier open is detached and released first, since only one
			// Camera reference is kept here.
			if (mCamera != null) {
				mCamera.setPreviewCallback(null); 
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				isPreviewing = false;
			}
			mCamera = Camera.open(cameraId);
			mCameraId=cameraId;

			// The callback runs after the device opens but before the frame callback is attached.
			// An exception from open or from the callback is logged, and the method returns the
			// current mCamera, which is null if open failed.
			if (callback != null) {
				callback.cameraHasOpened();
			}

			if (mCamera != null) {
				mCamera.setPreviewCallback(new CaremaPreviewCallback());
			}
		}catch(Exception e){
			Log.d("TAG", "Error is " + e.getMessage()); 
		} 

		return mCamera;
	}
	
	/**开始预览，无预览回调*/
	public void doStartPreview(SurfaceHolder holder, int rotate,Boolean isSetPreview,Context mContext) {
		// While a preview is running, this call stops it and returns without reconfiguring, and
		// the flag stays true.
		if (isPreviewing) {
			mCamera.stopPreview();
			return;
		}
		
		if (mCamera != null) {
			mParams=mCamera.getParameters();
			mCamera.setDisplayOrientation(rotate);
			
			// Continuous-picture focus is set only when the device lists it.
			List<String> listFocus=mParams.getSupportedFocusModes();
			if(listFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			{
				mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			
			if(isSetPreview){
				// When no landscape size is found, the static dimensions keep their previous
				// values and are still applied.
				Size preview_s=getOptimalPreviewSize(mParams.getSupportedPreviewSizes(), rotate,640,480);
				
				if(preview_s!=null){
					camera_preview_w=preview_s.width;
					camera_preview_h=preview_s.height;

					camera_preview_afterR_w=camera_preview_h;
					camera_preview_afterR_h=camera_preview_w;
				}
				mParams.setPreviewSize(camera_preview_w, camera_preview_h);
			}

			// Picture size is matched to the preview size; NV21 is the byte layout delivered to
			// the preview callback.
			mParams.setPictureSize(camera_preview_w, camera_preview_h);
			mParams.setPreviewFormat(ImageFormat.NV21);
			mCamera.setParameters(mParams);

			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
				mCamera.autoFocus(new AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if(success)
						{
							Log.e("1111", "聚焦成功");
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
			isPreviewing = true;
		}
	}

	/**
	 * Same as the SurfaceHolder overload but draws to a SurfaceTexture and sets no focus mode,
	 * picture size or autofocus.
	 */
	public void doStartPreview(SurfaceTexture surfaceTexture, int rotate,Boolean isSetPreview, Context mContext) {
		if (isPreviewing) {
			mCamera.stopPreview();
			return;
		}
		
		if (mCamera != null) {
			mParams=mCamera.getParameters();
			mCamera.setDisplayOrientation(rotate);
			
			if(isSetPreview){
				Size preview_s=getOptimalPreviewSize(mParams.getSupportedPreviewSizes(), rotate,640,480);
				if(preview_s!=null){
					camera_preview_w=preview_s.width;
					camera_preview_h=preview_s.height;

					camera_preview_afterR_w=camera_preview_h;
					camera_preview_afterR_h=camera_preview_w;
				}
				mParams.setPreviewSize(camera_preview_w, camera_preview_h);
			}
			mParams.setPreviewFormat(ImageFormat.NV21);
			mCamera.setParameters(mParams);

			try {
				mCamera.setPreviewTexture(surfaceTexture);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isPreviewing = true;
		}
	}

	//获取面积最接近的横向预览尺寸
	private Size getOptimalPreviewSize(List<Size> previewsizes, int rotate,int regw,int regh) {
		// Keeps only landscape sizes (width > height) and returns the one whose area is closest to
		// regw x regh. For 720x480, 640x480 and 1280x720 against 640x480 the area gaps are 38400,
		// 0 and 614400, so 640x480 wins. With no landscape size, get(0) throws, the exception is
		// caught and null is returned.
		Size finalsize=null;
		List<Size> tempsizes=null;
		try {
			tempsizes=new ArrayList<Camera.Size>();
			for(Size s:previewsizes)
			{
				if(s.width>s.height)
				{
					tempsizes.add(s);
				}
			}

			Collections.sort(tempsizes, new PreviewComparator(regw, regh));
			finalsize=tempsizes.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalsize;
	}

	class PreviewComparator implements Comparator<Size> {
		int w, h;

		/**
		 * Sort according to the difference in area from w * h
		 *
		 * @param w
		 * @param h
		 */
		public PreviewComparator(int w, int h) {
			this.w = w;
			this.h = h;
		}

		@Override
		public int compare(Size size1, Size size2) {
			// Sorts in ascending order of the absolute area gap to w x h; ties keep list order
			// because Collections.sort is stable.
			return Math.abs(size1.width * size1.height - (w * h)) - Math.abs(size2.width * size2.height - (w * h));
		}
	}

	/**重新开始预览*/
	public void reconnectCamera() {
		// Restarts preview with the current parameters without updating isPreviewing.
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	/**释放Camera*/
	public void doStopCamera() {
		// Detaches the frame callback, then releases the device and resets the state so a later
		// doOpenCamera starts from nothing.
		if (null != mCamera) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
			isPreviewing = false;
		}
	}

	/**停止预览*/
	public void doStopPreview() {
		if (null != mCamera) {
			if (isPreviewing) {
				mCamera.stopPreview();
				isPreviewing = false;
			}
		}
	}

	public Parameters getCameraParams() {
		if (mCamera != null) {
			// Parameters are re-read from the device on each call and cached in mParams.
			mParams = mCamera.getParameters();
			return mParams;
		}
		return null;
	}

	public Camera getCameraDevice() {
		return mCamera;
	}

	public int getCameraId() {
		return mCameraId;
	}
	
}
