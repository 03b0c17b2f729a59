/*
 * Runs face detection, liveness actions (mouth, blink, head turn), face comparison and recording
 * as one process-wide singleton over the FaceRecognize engine and CameraInterface. Frames handed
 * to setmFrame wake a background thread that waits on lockPreview and runs processVideoFrame. That
 * method rotates portrait frames into dest, then pushes each frame to the engine for detection and
 * to the engine's recorder, and saves a pending snapshot. Results come back through the static
 * Callback* methods, which filter them by the static step flags set in startStep and stopStep
 * before forwarding them to the registered listeners. The usual order is getInstance, init,
 * startCapture or setPreview, startPreview, startDetectFace, then a liveness or verify step.
 */
package cn.lansatec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import cn.lansatec.callback.DetectCallBack;
import cn.lansatec.callback.LiveCallBack;
import cn.lansatec.callback.RecognizeCallBack;
import cn.lansatec.callback.SnapShotCallBack;
import cn.lansatec.camera.CameraInterface;
import cn.lansatec.camera.CaremaPreviewCallback;
import cn.lansatec.util.FileUtil;
import cn.lansatec.util.ImageUtil;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LogUtils;
import cn.lansatec.util.TimeUtil;
import cn.lansatec.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.calvetix.model.FaceInfo;
import org.calvetix.nativeservice.FaceRecognize;

/**
 * 人脸sdk接口
 * 
 */
public class LansatecFaceSDK implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = LogUtils.makeLogTag("LansatecFaceSDK");
	/**
	 * Null until the first getInstance call, which sets it to the external storage root plus a
	 * separator and "lansatec" and creates that directory.
	 */
	private static String publicFilePath;
	public static String getPublicFilePath() {
		return publicFilePath;
	}
	//============================================ 单例成员变量开始 ============================================
	private static LansatecFaceSDK lansatecFaceSDK = null;
	//============================================ 单例成员变量结束 ============================================
	
	//============================================ 回调变量开始 ============================================
	private static LiveCallBack liveCallBack;									// 活体检测接口定义
	/**
	 * Each callback field holds a single listener, and setting it again replaces the previous one;
	 * every call site checks for null, so a null listener only silences that kind of event.
	 */
	private static RecognizeCallBack recognizeCallBack;							// 人脸识别接口定义
	private static DetectCallBack detectCallBack;								// 人脸检测回调
	private static SnapShotCallBack snapShotCallBack;							// 抓拍回调
	//============================================ 回调变量结束 ============================================
	
	//============================================ 预览成员变量开始 ============================================
	static int previewWidth = -1;		// 预览宽高
	/**
	 * Refreshed from the current view's size on each CallBackFaceDetect that has a view set; stays
	 * -1 until then.
	 */
	static int previewHight = -1;
	/**
	 * Static, and at most one of the two views is non-null: setPreview and startCapture set one
	 * and clear the other, and startPreview and CallBackFaceDetect use whichever is left.
	 */
	private static TextureView mTextureView; 	// 预览
	private static SurfaceView mSurfaceView;
	/**
	 * Only ever 0 or 90; 90 makes processVideoFrame use the rotated buffer dest and the
	 * camera_preview_afterR sizes instead of the raw frame.
	 */
	static int screenDegree = 0;		// 屏幕方向
	//============================================ 预览成员变量结束 ============================================
	
	//============================================ 检测计数成员变量开始 ============================================
	private static int fakefaceCount = 0;  		// 攻击计数
	/**
	 * Counts frames flagged as shake (faces[7] == -1) in total, not in a row; it is reset only by
	 * startStep and when it reaches shakeCountSetting.
	 */
	private static int shakeCount = 0;
	/**
	 * Consecutive frames with no face; any frame with a face resets it to 0, and so does
	 * startStep.
	 */
	private static int continueFrameMiss = 0; 	// 连续丢帧变量
	/**
	 * Set by startHeadRotateDetect; values 1 to 4 are matched against YawL, YawR, PitchU and
	 * PitchD in CallbackHeadRotateDetectResult.
	 */
	private static int headDirect = 0; 		  	// 转头动作变量
	//============================================ 检测计数成员变量结束 ============================================
	
	//============================================ 录像成员变量开始 ============================================
	MediaRecorder mediaRecorder;
	//============================================ 录像成员变量结束 ============================================
	
	//============================================ 快照成员变量开始 ============================================
	private long snap_time = 0L;
	/**
	 * snap_time is an absolute deadline in milliseconds; a value above 0 means a snapshot is
	 * pending, and it also keeps the video thread alive. processVideoFrame clears it after the
	 * first frame it handles.
	 */
	private String snap_path = "";
	//============================================ 快照成员变量结束 ============================================
	
	//============================================ 界面状态 ============================================
	static boolean isMouthOpen = false;
	/**
	 * Written by startStep and stopStep on the caller's thread and read by the static native
	 * callbacks. After startStep with a known code, exactly one of isMouthOpen, isHead, isVerfy
	 * and isEye is true.
	 */
	static boolean isHead = false;
	static boolean isVerfy = false;
	static boolean isEye = false;					// 眨眼
	/**
	 * Set in CallBackFaceDetect during a head step once the tracked angle reaches 30, and cleared
	 * only by startHeadRotateDetect; while true, 30 more missed frames are allowed before a
	 * lost-face alert.
	 */
	static boolean isbig30 = false;					// 超过30度
	/**
	 * Lost-face alerts fire only while this is true, and each alert clears it, so a lost face is
	 * reported once until a face is seen again.
	 */
	static boolean isFristDetectFace = false;		// 第一次检测到人脸
	/**
	 * Once a head result is accepted, this blocks every later head result until
	 * startHeadRotateDetect resets it.
	 */
	static boolean isHeadPass = false;				// 摇头活体检测结束
	//============================================ 界面状态 ============================================
	
	//============================================ 命令 ============================================
	private final int STEP_MOUTH = 1;		// 开口动作
	/**
	 * Step codes for startStep; only their equality matters.
	 */
	private final int STEP_HEAD  = 2;		// 转头动作
	private final int STEP_VERFY = 3;		// 人脸对比
	private final int STEP_EYE   = 4;		// 眨眼动作
	//============================================ 命令 ============================================
	
	Context mContext;
	/**
	 * Engine singleton shared by every method here, including the background video thread and the
	 * AsyncTask workers.
	 */
	FaceRecognize faceRecognize;	// natvie类
	
	//============================================ 初始化开始 ============================================
	/**
	 * 单利模式的getInstance()方法
	 */
	public static LansatecFaceSDK getInstance(Context context) {
		// Lazy singleton: the first call fixes the Context, and later calls return the same
		// instance and ignore their argument.
		if (lansatecFaceSDK == null) {
			lansatecFaceSDK = new LansatecFaceSDK(context);
			publicFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("lansatec").toString();
			FileUtil.mkDir(publicFilePath);
		}
		return lansatecFaceSDK;
	}

	/**
	 * 构造方法私有化
	 * 
	 * @param context
	 */
	private LansatecFaceSDK(Context context) {
		// The default level from FaceRecognizeConfig is applied here, so the shake, miss and fake
		// thresholds have values before init is called.
		this.mContext = context;
		faceRecognize = FaceRecognize.getInstance();
		// 设置活体等级
		setLiveLevel(FaceRecognizeConfig.livingLevel);
	}

	/**
	 * 设置预览控件 TextureView
	 * 
	 * @param tup
	 */
	public void setPreview(TextureView tup) {
		// screenDegree follows the orientation at the time of this call: 90 in portrait, 0
		// otherwise. Rotating later without calling this again leaves the old value.
		mTextureView = tup;// 设置预览控件
		mSurfaceView = null;
		if(Util.isScreenPortrait(mTextureView.getContext())){
			screenDegree = 90;
		}else{
			screenDegree = 0;
		}
	}

	/**
	 * 设置预览控件 SurfaceView
	 * 
	 * @param sup
	 */
	public void setPreview(SurfaceView sup) {
		// Same as the TextureView variant; the TextureView is cleared so startPreview takes the
		// SurfaceView branch.
		mSurfaceView = sup;// 设置预览控件
		mTextureView = null;
		if(Util.isScreenPortrait(mSurfaceView.getContext())){
			screenDegree = 90;
		}else{
			screenDegree = 0;
		}
	}
	
	/**
	 * Only snapShot uses this, so each snapshot request replaces the previous listener.
	 */
	private static void setSnapShotCallBack(SnapShotCallBack snapShotCallBack) {
		LansatecFaceSDK.snapShotCallBack = snapShotCallBack;
	}
	
	public static void setLiveCallBack(LiveCallBack liveCallBack) {
		LansatecFaceSDK.liveCallBack = liveCallBack;
	}

	public static void setRecognizeCallBack(RecognizeCallBack recognizeCallBack) {
		LansatecFaceSDK.recognizeCallBack = recognizeCallBack;
	}

	public static void setDetectCallBack(DetectCallBack detectCallBack) {
		LansatecFaceSDK.detectCallBack = detectCallBack;
	}
	//============================================ 初始化结束 ============================================

	/**
	 * 设置人脸检测界面状态
	 * 
	 * @param step
	 */
	private void startStep(int step) {
		// 初始化
		shakeCount = 0;
		// The counters restart so a new step does not inherit shake or missed-frame counts from
		// the last one; fakefaceCount is not reset here.
		continueFrameMiss = 0;
		// 摇头
		if (step == STEP_HEAD) {
			// A step value that matches no code clears all four flags, the same as stopStep.
			isHead = true;
		} else {
			isHead = false;
		}
		// 开口
		if (step == STEP_MOUTH) {
			isMouthOpen = true;
		} else {
			isMouthOpen = false;
		}
		// 人脸对比
		if (step == STEP_VERFY) {
			isVerfy = true;
		} else {
			isVerfy = false;
		}
		// 眨眼
		if (step == STEP_EYE) {
			isEye = true;
		} else {
			isEye = false;
		}
	}

	/*
	 * 停止人脸检测界面状态
	 */
	public static void stopStep() {
		// 开口
		isMouthOpen = false;
		// 摇头
		isHead = false;
		// 人脸对比
		isVerfy = false;
		// 眨眼
		isEye = false;
	}

	/**
	 * 推送一帧图像进行人脸检测
	 * 
	 * @param type
	 *            图像类型
	 * @param inBuffer
	 *            输入图像数据
	 * @param len
	 *            输入有效数据的长度
	 * @param width
	 *            图像的宽度
	 * @param height
	 *            图像的高度
	 * @param isTranspose
	 *            是否需要对输入图像进行转置
	 * @return
	 */
	public int pushFrame(int type, byte[] inBuffer, int len, int width, int height, int isTranspose) {
		// Passes the frame straight to the engine; processVideoFrame calls the engine itself with
		// type 0 instead of using this method.
		return faceRecognize.PushFrame(type, inBuffer, len, width, height, isTranspose);
	}

	//============================================ 识别销毁资源 ============================================
	/**
	 * 释放人脸采集识别资源
	 */
	public int destroy() {
		// Step flags are cleared before the engine is released, so callbacks that arrive late are
		// dropped. The camera and the video thread are not touched here.
		stopStep();
		LogUtils.LOGI(TAG, "destroy");
		return faceRecognize.Destroy();
	}
	//============================================ end ============================================

	//============================================ 活体检测 ============================================
	/**
	 * 开始开口动作检测
	 * 
	 * @param timeout
	 *            最长执行时间
	 */
	public int startOpenMouthDetect(int timeout) {
		LogUtils.LOGI(TAG, "startOpenMouthDetect");
		// The flag is set before the engine starts, so the first result already passes the
		// isMouthOpen check in CallbackMouthDetectResult.
		startStep(STEP_MOUTH);
		return faceRecognize.StartMouthOpenDetect(timeout);
	}

	/**
	 * 停止开口动作检测
	 */
	public void stopMouthOpenDetect() {
		LogUtils.LOGI(TAG, "stopMouthOpenDetect");
		// Flags are cleared before the engine stops, so a result that arrives during the stop is
		// dropped.
		stopStep();
		faceRecognize.StopMouthOpenDetect();
	}

	/**
	 * 开始眨眼动作检测 
	 * 
	 * @param timeout 
	 *            最长执行时间
	 */
	public int startEyeDetect(int timeout) {
		LogUtils.LOGI(TAG, "startEyeDetect");
		// Same order as the mouth step: isEye is set first so CallbackEyeDetectResult accepts the
		// engine's results.
		startStep(STEP_EYE);
		return faceRecognize.StartBlinkEyeDetect(timeout);
	}

	/**
	 * 停止眨眼动作检测
	 */
	public void stopEyeDetect() {
		LogUtils.LOGI(TAG, "stopEyeDetect");
		// Clears the flags first, as the mouth stop does.
		stopStep();
		faceRecognize.StopBlinkEyeDetect();
	}

	/**
	 * 开始转头动作检测
	 * 
	 * @param direct
	 *            转头方向
	 * @param angle
	 *            转头角度
	 * @param timeOut
	 *            最长执行时间
	 * @return
	 */
	public int startHeadRotateDetect(int direct, double angle, int timeOut) {
		LogUtils.LOGI(TAG, "");
		startStep(STEP_HEAD);
		headDirect = direct;			// 记住类型
		// Reset so this new head step can report a result again after an earlier one passed.
		isHeadPass = false;
		isbig30 = false;			// 初始化为false
		// The engine receives direct unchanged, so headDirect and the engine share the same 1 to 4
		// meaning.
		return faceRecognize.StartHeadRotateDetect(direct, angle, timeOut);
	}

	/**
	 * 停止转头动作检测(android调用)
	 */
	public void stopHeadRotateDetect() {
		LogUtils.LOGI(TAG, "stopHeadRotateDetect");
		// Clears isHead first so no head result is forwarded while the engine stops.
		stopStep();
		faceRecognize.StopHeadRotateDetect();
	}
	//============================================ end ============================================

	//============================================ 人脸识别 ============================================
	/**
	 * 进入人脸比对状态
	 * 
	 * @return 1
	 */
	public int defineFaceVerify() {
		// No engine call: it only sets isVerfy, which lets CallBackFaceVerifyResult through and
		// stops shake and fake counting in CallBackFaceDetect. It always returns 1.
		startStep(STEP_VERFY);
		return 1;
	}

	/**
	 * 用最好的身份证照片通过url进行人脸比对
	 * @param url		比对地址
	 */
	public void faceVerifyByUrl(String url) {
		LogUtils.LOGI(TAG, "faceVerifyByUrl");
		// The step is entered before the checks because every failure path ends in
		// callOnVerifyFaceImgResult, which calls stopStep.
		startStep(STEP_VERFY);
		// The ID photo comes from the engine's best-image record. When it is empty, the -1 result
		// is delivered at once on the caller's thread.
		final byte[] jpgDataA = getBestIdImageBuf();
		if (jpgDataA == null || jpgDataA.length == 0) {
			callOnVerifyFaceImgResult(-1, 0d, "");
			return;
		}
		 // The engine call is synchronous, so it runs in doInBackground; onPostExecute delivers
		 // the result on the main thread.
		 new AsyncTask<String, Integer, Integer>() {
			 FaceInfo faceInfo = null;
			@Override
			protected Integer doInBackground(String... params) {
				faceInfo = faceRecognize.StartFaceVerifySyn(url, jpgDataA);	// 同步方法，
				return 0;
			}
			@Override
			protected void onPostExecute(Integer result) {
				if (faceInfo == null) {
					callOnVerifyFaceImgResult(-1, 0d, "");
					return;
				}
				// Rounds to two decimals, for example 0.87654 gives 87.654, which rounds to 88,
				// giving 0.88.
				double score = Math.round(faceInfo.FaceVerifyScore * 100.0) / 100.0;
				String sessionID = null;
				try {
					// The session id is decoded as GBK and stays null when the engine returns
					// none, whereas the early failure paths pass "".
					if (faceInfo.sessionID != null && faceInfo.sessionID.length > 0)
						sessionID = new String(faceInfo.sessionID, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				callOnVerifyFaceImgResult(faceInfo.result, score, sessionID);
			}
		}.execute();
	}

	/**
	 * 人脸版本，需要验证服务
	 * 
	 * @param jpgDataA
	 * @param jpgDataB
	 */
	private void faceVerifyByTwoImages(final byte[] jpgDataA, final byte[] jpgDataB) {
		// Both buffers must be non-empty, or OnVerifyTwoImgResult gets -1 without the engine being
		// called.
		LogUtils.LOGI(TAG, "faceVerifyByTwoImages");
		startStep(STEP_VERFY);
		if (jpgDataA == null || jpgDataA.length == 0) {
			callOnVerifyTwoImgResult(-1, 0d, "");
			return;
		}
		if (jpgDataB == null || jpgDataB.length == 0) {
			callOnVerifyTwoImgResult(-1, 0d, "");
			return;
		}
		new AsyncTask<String, Integer, Integer>() {
			FaceInfo faceInfo = null;
			@Override
			protected Integer doInBackground(String... params) {
				// Compares the two supplied images directly; the live camera and the best-image
				// record are not used.
				faceInfo = faceRecognize.VerifyByImgsSyn(jpgDataA, jpgDataA.length, jpgDataB, jpgDataB.length);
				return 0;
			}
			@Override
			protected void onPostExecute(Integer result) {
				if (faceInfo == null) {
					callOnVerifyTwoImgResult(-1, 0d, "");
					return;
				}
				// Same two-decimal rounding and GBK session decoding as the URL path.
				double score = Math.round(faceInfo.FaceVerifyScore * 100.0) / 100.0;
				String sessionID = null;
				try {
					if (faceInfo.sessionID != null && faceInfo.sessionID.length > 0)
						sessionID = new String(faceInfo.sessionID, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				callOnVerifyTwoImgResult(faceInfo.result, score, sessionID);
			}
		}.execute();
	}
	
	/**
	 * 人脸版本，需要验证服务
	 * 
	 * @param imgPathA 
	 * @param imgPathB
	 */
	public void faceVerifyByTwoImages(String imgPathA, String imgPathB) {
		LogUtils.LOGI(TAG, "faceVerifyByTwoImages");
		byte[] jpgDataA = null;
		byte[] jpgDataB = null;
		try {
			// If reading B fails, A is already filled and B is null; if reading A fails, both are
			// null. Either way the catch still calls the byte variant, so the caller gets a -1
			// callback instead of silence.
			jpgDataA = FileUtil.file2byte(new File(imgPathA));
			jpgDataB = FileUtil.file2byte(new File(imgPathB));
			faceVerifyByTwoImages(jpgDataA, jpgDataB);
		} catch (IOException e) {
			faceVerifyByTwoImages(jpgDataA, jpgDataB);
			e.printStackTrace();
		}
	}
	
	/**
	 * 人脸版本，需要验证服务
	 * 
	 * @param bitmapA
	 * @param bitmapB
	 */	
	public void faceVerifyByTwoImages(Bitmap bitmapA, Bitmap bitmapB) {
		// Both bitmaps are compressed to JPEG before the byte variant checks them for emptiness.
		byte[] jpgDataA = ImgUtil.bitmapToByte(bitmapA, Bitmap.CompressFormat.JPEG);
		byte[] jpgDataB = ImgUtil.bitmapToByte(bitmapB, Bitmap.CompressFormat.JPEG);
		faceVerifyByTwoImages(jpgDataA, jpgDataB);
	}
	//============================================ 人脸识别 end ============================================
	
	//============================================ 摄像头接口开始 ============================================
	/**
	 * 获取版本号
	 */
	public String getVersion(){
		// Fixed string; no value comes from the engine.
		return "1.1";
	}
	/**
	 * 连接指定摄像头，使用当前预览分辨率
	 * 
	 * @param cameraId
	 *            1为前置摄像头，其他为后置摄像头
	 * @param textureView
	 *            设置预览控件
	 * @return 0 成功 -1 失败
	 */
	public int startCapture(int cameraId, TextureView textureView) {
		// Reuses the size already stored in CameraInterface, so the camera reopens at the last
		// requested preview size.
		return startCapture(cameraId, CameraInterface.camera_preview_w, CameraInterface.camera_preview_h, textureView);
	}

	/**
	 * 连接指定摄像头
	 * 
	 * @param cameraId
	 *            1为前置摄像头，其他为后置摄像头
	 * @param frameWidth
	 *            取图宽度
	 * @param frameHeight
	 *            取图高度
	 * @param textureView 
	 * 			  设置预览控件
	 * @return 0 成功 -1 失败
	 */
	@SuppressLint("InlinedApi")
	private int startCapture(int cameraId, int frameWidth, int frameHeight, TextureView textureView) {
		LogUtils.LOGI(TAG, "startCapture");
		Camera mCamera = null;
		int capture = -1;
		// set the camera id and size.
		CameraInterface.camera_preview_w = frameWidth;
		CameraInterface.camera_preview_h = frameHeight;
		// open the camera.
		if (1 == cameraId) {
			mCamera = CameraInterface.getInstance().doOpenCamera(null, Camera.CameraInfo.CAMERA_FACING_FRONT);
			CameraInterface.FACING_FRONT = true;
		} else {
			mCamera = CameraInterface.getInstance().doOpenCamera(null, Camera.CameraInfo.CAMERA_FACING_BACK);
			CameraInterface.FACING_FRONT = false;
		}
		// Returns 0 only when a Camera came back. The view and screenDegree are stored even when
		// opening failed.
		if (mCamera != null) {
			capture = 0;
		}
		mTextureView = textureView;
		mSurfaceView = null;
		if(Util.isScreenPortrait(mTextureView.getContext())){
			screenDegree = 90;
		}else{
			screenDegree = 0;
		}
		return capture;
	}
	
	/**
	 * 连接指定摄像头
	 * 
	 * @param cameraId
	 *            1为前置摄像头，其他为后置摄像头
	 * @param surfaceView
	 *            surfaceView需要设置合适的宽和高
	 * @return 0 成功 -1 失败
	 */
	public int startCapture(int cameraId, SurfaceView surfaceView) {
		return startCapture(cameraId, CameraInterface.camera_preview_w, CameraInterface.camera_preview_h, surfaceView);
	}

	/**
	 * 连接指定摄像头
	 * 
	 * @param cameraId
	 *            1为前置摄像头，其他为后置摄像头
	 * @param frameWidth
	 *            取图宽度
	 * @param frameHeight
	 *            取图高度
	 * @param surfaceView 
	 * 			  surfaceView需要设置合适的宽和高
	 * @return 0 成功 -1 失败
	 */
	@SuppressLint("InlinedApi")
	private int startCapture(int cameraId, int frameWidth, int frameHeight, SurfaceView surfaceView) {
		LogUtils.LOGI(TAG, "startCapture");
		Camera mCamera = null;
		int capture = -1;
		// set the camera id and size.
		CameraInterface.camera_preview_w = frameWidth;
		CameraInterface.camera_preview_h = frameHeight;
		// open the camera.
		if (1 == cameraId) {
			mCamera = CameraInterface.getInstance().doOpenCamera(null, Camera.CameraInfo.CAMERA_FACING_FRONT);
			CameraInterface.FACING_FRONT = true;
		} else {
			mCamera = CameraInterface.getInstance().doOpenCamera(null, Camera.CameraInfo.CAMERA_FACING_BACK);
			CameraInterface.FACING_FRONT = false;
		}
		if (mCamera != null) {
			capture = 0;
		}
		// As in the TextureView variant, this view replaces the other one and sets screenDegree
		// from the current orientation.
		mSurfaceView = surfaceView;
		mTextureView = null;
		if(Util.isScreenPortrait(mSurfaceView.getContext())){
			screenDegree = 90;
		}else{
			screenDegree = 0;
		}
		return capture;
	}

	
	/**
	 * 断开摄像头
	 * 
	 * @return 0
	 */
	public int stopCapture() {
		LogUtils.LOGI(TAG, "stopCapture");
		// Always returns 0, whether or not a camera was open.
		CameraInterface.getInstance().doStopCamera();
		return 0;
	}

	/**
	 * 开始预览
	 */
	public void startPreview() {
		LogUtils.LOGI(TAG, "startPreview");
		// The view that setPreview or startCapture set last is used; one of them must be set.
		if (mTextureView != null) {
			LogUtils.LOGI(TAG, "screenDegree=" + screenDegree);
			// Uses the surface of whichever view was set last, together with the screenDegree
			// captured at that time.
			CameraInterface.getInstance().doStartPreview(mTextureView.getSurfaceTexture(), screenDegree, true, mTextureView.getContext());
		} else {
			LogUtils.LOGI(TAG, "screenDegree=" + screenDegree);
			CameraInterface.getInstance().doStartPreview(mSurfaceView.getHolder(), screenDegree, true, mSurfaceView.getContext());
		}
	}

	/**
	 * 停止预览
	 */
	public void stopPreview() {
		LogUtils.LOGI(TAG, "stopPreview");
		// Only the preview stops; the video thread keeps waiting on lockPreview until nothing
		// needs frames.
		CameraInterface.getInstance().doStopPreview();
	}

	/**
	 * 开始录像
	 * 
	 * @param strFileName
	 * @return
	 */
	public int recordStart(String strFileName) {
		LogUtils.LOGI(TAG, "recordStart(" + strFileName + ")");
		int FrameWidth = screenDegree == 90 ? CameraInterface.camera_preview_afterR_w : CameraInterface.camera_preview_w;		// 竖屏时为旋转后的预览宽度
		int FrameHeight = screenDegree == 90 ? CameraInterface.camera_preview_afterR_h : CameraInterface.camera_preview_h;		// 竖屏时为旋转后的预览高度
		// The native recorder gets the field's value, 16000 by default.
		int SampleRate = this.rateAudioSample;
		int SampleChannel = 1;
		int SampleFormat = 16;
		int FrameRate = 25;
		int BitRate = 512;
		int ret = -1;
		// Ignored while already recording, and -1 is returned then. The native recorder gets the
		// preview size (rotated in portrait), 25 fps, bitrate 512, and mono 16-bit audio at
		// rateAudioSample.
		if (!bRecording) {
			ret = faceRecognize.RecordStart(strFileName, FrameWidth, FrameHeight, FrameRate, BitRate, SampleRate, SampleChannel, SampleFormat);
			if (ret == 0) {
				// recordTimeStamp is the zero point for the millisecond timestamps that
				// processVideoFrame passes with each recorded frame.
				bRecording = true;
				recordTimeStamp = System.currentTimeMillis();
				startVideo();
			}
		}
		return ret;
	}

	/**
	 * 结束录像
	 * 
	 * @return
	 */
	public int recordStop() {
		LogUtils.LOGI(TAG, "recordStop");
		int ret = -1;
		// Returns -1 when not recording. Clearing the flag first stops processVideoFrame from
		// feeding frames, and the video thread then ends on its own once detection and snapshot
		// are idle.
		if (bRecording) {
			bRecording = false;
			ret = faceRecognize.RecordStop();
		}
		return ret;
	}

	public boolean isbDetecting() {
		// Reports only whether frame-based detection is on, not whether a liveness step is active.
		return bDetecting;
	}

	/**
	 * At most one thread is referenced here; startVideo replaces it only when it is null or dead,
	 * and stopVideo joins and clears it.
	 */
	private Thread videoThread = null;

	public Thread getVideoThread() {
		return videoThread;
	}

	/**
	 * Handles frames while holding lockPreview, so setmFrame blocks until the current frame is
	 * done. A notify that comes while the thread is not waiting is lost, and only the latest
	 * mFrame is ever seen, so frames are skipped rather than queued.
	 */
	class VideoRecordRunnable implements Runnable {
		public void run() {
			LogUtils.LOGI(TAG, "VideoRecordRunnable.run(), bDetecting = " + bDetecting + ", bRecording = " + bRecording + ", snap_time = " + snap_time);
			// Lowest priority, so this work yields to the UI and camera threads.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			// The loop keeps running while any consumer needs frames: detection, recording or a
			// pending snapshot; the condition is checked again only after each processed frame.
			while (bDetecting || bRecording || snap_time > 0) {
				synchronized (lockPreview) {
					try {
						// A wake-up from stopVideo's notify also leads to one processVideoFrame
						// call on whatever mFrame holds at that moment.
						lockPreview.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					processVideoFrame(mFrame);
				}
			}
			if (null != detectCallBack) {
				// After the loop, the detect listener receives one record with all twelve values
				// at -1.
				detectCallBack.OnDetectFaceInfo(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
			}
			videoThread.interrupt();
		}
	}

	/**
	 * 处理预览数据，主要用于人脸识别和视频压缩
	 */
	private byte[] dest = new byte[CameraInterface.camera_preview_w * CameraInterface.camera_preview_h * 3 / 2];
	
	/**
	 * dest holds width × height × 3 / 2 bytes, sized from the preview at construction time. Frames
	 * shorter than dest are dropped; longer ones are used, but only dest.length bytes of them are
	 * recorded.
	 */
	protected void processVideoFrame(byte[] yuv_data) {
		if (yuv_data != null ) {
			// Starts the timer that the detection throttle below reads.
			TimeUtil.timeSpanStart();

			// 如果数组长度小于dest的长度 ，则返回
			if (yuv_data.length < dest.length) {
				LogUtils.LOGI(TAG, "processFrame()::" + "yuv_data.length =" + yuv_data.length + "dest.length=" + dest.length);
				return;
			}

			// Front portrait frames are rotated 90 degrees with a mirror into dest, and back
			// portrait frames are rotated 90 into dest. In landscape the raw frame is used; for
			// the front camera only, the value 5 is passed to PushFrame as its last argument.
			int rotation = 0;
			if (CameraInterface.FACING_FRONT) {
				if (screenDegree == 90) {
					ImageUtil.rotateYUV420SP_90R_Mirror(dest, yuv_data, CameraInterface.camera_preview_w, CameraInterface.camera_preview_h);
				} else {
					rotation = 5;
				}
			} else if (screenDegree == 90) {
				ImageUtil.nv21Rotate(yuv_data, CameraInterface.camera_preview_w, CameraInterface.camera_preview_h, dest, 90);
			}
			// 检测状态，如果为true，则检测人脸
			if (bDetecting) {
				if (screenDegree == 90) {
					// In portrait the rotated buffer is sent with the rotated size and last
					// argument 0; in landscape the raw frame is sent with its own size and
					// rotation.
					faceRecognize.PushFrame(0, dest, dest.length, CameraInterface.camera_preview_afterR_w, CameraInterface.camera_preview_afterR_h, 0);
				} else {
					faceRecognize.PushFrame(0, yuv_data, yuv_data.length, CameraInterface.camera_preview_w, CameraInterface.camera_preview_h, rotation);
				}
				// 每帧处理至少80毫秒
				long time = TimeUtil.timeSpanEnd();
				if (time < 80) {
					try {
						Thread.sleep(80 - time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// 录像状态，如果为true，则压缩视频
			if (bRecording) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// lockRecord serialises the engine's record pushes. The timestamp is milliseconds
				// since recordStart, for example 2500 for a frame 2.5 s later.
				synchronized (lockRecord) {
					byte[] frame = screenDegree == 90 ? dest : yuv_data;
					faceRecognize.RecordPushFrame(frame, dest.length, (int) (System.currentTimeMillis() - recordTimeStamp));
				}
			}
			
			// 快照(在进行人脸检测的过程中)
			if (snap_time > 0) {
				LogUtils.LOGI(TAG, "snapshot start");
				if (System.currentTimeMillis() <= snap_time) {
					Bitmap bmp = null;
					if (screenDegree == 90) {
						bmp = ImageUtil.yuv420p2bmp(dest, CameraInterface.camera_preview_afterR_w, CameraInterface.camera_preview_afterR_h);
					} else {
						bmp = ImageUtil.yuv420p2bmp(yuv_data, CameraInterface.camera_preview_w, CameraInterface.camera_preview_h);
					}
					ImgUtil.saveJPGE_After(bmp, snap_path, 90);
					if (snapShotCallBack != null) {
						snapShotCallBack.OnSnapShot(FaceEnumResult.EnumLocalSnapshotOk);
					}
					snap_time = 0;
				} else {
					if (snapShotCallBack != null) {
						snapShotCallBack.OnSnapShot(FaceEnumResult.EnumLocalSnapshotTimeout);
					}
					snap_time = 0;
				}
			}
		}
	}

	/**
	 * lockRecord guards the engine's record push; lockPreview guards mFrame and is the monitor the
	 * video thread waits on.
	 */
	private Object lockRecord = new Object();
	private Object lockPreview = new Object();

	// 预览回调
	private byte[] mFrame;

	/**
	 * Stores the caller's array reference, not a copy, and wakes the waiting video thread. With no
	 * waiter, the frame only replaces the previous one.
	 */
	public void setmFrame(byte[] mFrame) {
		synchronized (lockPreview) {
			this.mFrame = mFrame;
			lockPreview.notify();
		}
	}

	/**
	 * Together with snap_time, these two flags decide how long the video thread lives;
	 * startDetectFace, recordStart and snapShot start it.
	 */
	private boolean bDetecting = false;
	private boolean bRecording = false;
	private long recordTimeStamp = 0;
	private int rateAudioSample = 16000;

	//============================================ 启动线程、停止关闭资源 ============================================
	/**
	 * 启动线程
	 * 
	 * @return
	 */
	private int startVideo() {
		LogUtils.LOGI(TAG, "startVideo");
		// Only one video thread exists at a time and later callers share it; one that has ended by
		// itself (nothing needed frames any more) is replaced.
		if (null == videoThread || !videoThread.isAlive()) {
			LogUtils.LOGI(TAG, "null == videoThread");
			videoThread = new Thread(new VideoRecordRunnable());
			videoThread.start();
		} else {
			LogUtils.LOGI("video", "null != videoThread");
		}
		return 0;
	}

	/**
	 * 关闭线程，释放资源
	 * 
	 */
	private void stopVideo() {
		LogUtils.LOGI(TAG, "stopVideo()");
		// Clears any pending snapshot so it does not keep the thread alive; that snapshot's
		// callback then never fires.
		snap_time = 0;
		Log.e("video", "videoThread:" + videoThread + "bRecording:" + bRecording + "bDetecting:" + bDetecting+"snap_time="+snap_time);
		// Joins only when neither recording nor detection needs frames; otherwise the thread keeps
		// running. notify wakes the waiting thread so it processes once, sees the loop condition
		// false and exits, and join blocks the caller until it has.
		if (videoThread != null && bRecording == false && bDetecting == false && snap_time ==0) {
			try {
				synchronized (lockPreview) {
					lockPreview.notify();
				}
				videoThread.join();
				videoThread = null;
				LogUtils.LOGI("video", "videoThread null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//============================================ end ============================================

	//============================================ 抓拍开始 ============================================
	/**
	 * 判断当前cpu是否是大端字节序
	 * 
	 * @return
	 */
	private boolean testCPU() {
		// True only on a big-endian CPU; getBytes(short) uses this to pick the byte order.
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	}

	/**
	 * 获取short的byte数组
	 * 
	 * @param s
	 *            需要转为byte数组的short值
	 * @param bBigEnding
	 *            指定字节序
	 * @return
	 */
	private byte[] getBytes(short s, boolean bBigEnding) {
		// For example, s = 0x1234 gives {0x12, 0x34} big-endian and {0x34, 0x12} little-endian.
		// Each step keeps only the low byte, so the sign extension from >>= has no effect on the
		// result.
		byte[] buf = new byte[2];
		if (bBigEnding) {
			for (int i = buf.length - 1; i >= 0; i--) {
				buf[i] = (byte) (s & 0x00ff);
				s >>= 8;
			}
		} else {
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte) (s & 0x00ff);
				s >>= 8;
			}
		}
		return buf;
	}

	/**
	 * 根据当前cpu的字节序返回short的byte数组
	 * 
	 * @param s
	 *            需要转为byte数组的short值
	 * @return
	 */
	private byte[] getBytes(short s) {
		// Native byte order, so the bytes follow the CPU's own layout.
		return getBytes(s, testCPU());
	}

	/**
	 * 获取short数组的byte数组
	 * 
	 * @param s
	 *            需要转为byte数组的short值
	 * @param len
	 *            数组长度
	 * @return
	 */
	private byte[] Shorts2Bytes(short[] s, int len) {
		// Produces 2 × len bytes from the first len shorts; len must not exceed s.length.
		byte[] buf = new byte[len * 2];
		for (int iLoop = 0; iLoop < len; iLoop++) {
			byte[] temp = getBytes(s[iLoop]);
			for (int jLoop = 0; jLoop < 2; jLoop++) {
				buf[iLoop * 2 + jLoop] = temp[jLoop];
			}
		}
		return buf;
	}

	/**
	 * 存储最优质量图像 使用抓拍的方式
	 * 
	 * @param savefilename
	 *            图像文件存储路径
	 * @param timeout
	 *            超时
	 * @param callBack
	 *            回调
	 */
	public void snapShot(String savefilename, int timeout, SnapShotCallBack callBack) {
		LogUtils.LOGI(TAG, "snapShot");
		// timeout is in milliseconds from now, for example 3000 requested at time t gives a
		// deadline of t + 3000. A new call overwrites any pending path and deadline.
		snap_time = System.currentTimeMillis() + timeout;
		snap_path = savefilename;
		setSnapShotCallBack(callBack);
		// 开启线程
		startVideo();
	}
	//============================================ 抓拍 end ============================================

	//============================================ 人脸检测：开始、结束 ============================================
	/**
	 * 开启人脸检测 StartDetectFace
	 */
	public void startDetectFace() {
		LogUtils.LOGI(TAG, "StartDetectFace");
		// isFristDetectFace is reset so lost-face alerts wait until a face has been seen in this
		// session.
		bDetecting = true;
		isFristDetectFace = false;
		startVideo();
	}
	
	/**
	 * 结束人脸检测 StopDetectFace
	 */
	public void stopDetectFace() {
		LogUtils.LOGI(TAG, "StopDetectFace");
		bDetecting = false;
		isFristDetectFace = false;
		// Each active liveness step is stopped through its own method so the engine stops it too.
		// Verification has no engine stop, so only the flags are cleared for it.
		if (isMouthOpen) {
			stopMouthOpenDetect();
		}
		if (isHead) {
			stopHeadRotateDetect();
		}
		if (isVerfy) {
			stopStep();
		}
		if (isEye) {
			stopEyeDetect();
		}
		// Stops the video thread only if recording is off; a pending snapshot is cancelled inside
		// stopVideo.
		stopVideo();
	}
	//============================================ 人脸检测：开始、结束 end ============================================
	
	//============================================ 回掉native 人脸参数数组 ============================================
	/**
	 * faces的参数含义
	 * 
	 * faces[0] faceRect.left
	 * 
	 * faces[1] faceRect.top
	 * 
	 * faces[2] faceRect.right - faceRect.left
	 * 
	 * faces[3] faceRect.bottom - faceRect.top
	 * 
	 * faces[4]：float yaw 相对最后一帧人脸的左右角度变化情况 范围-90~90（左右都为+）
	 * 
	 * faces[5]：float pitch 相对最后一帧人脸的上下角度变化情况 范围-90~90（下为+） faces[6]：float
	 * roll 相对最后一帧的平面角度变化情况 范围-90~90（顺为+） faces[7]：float prob 0为正常人脸 -1表示抖动，-2
	 * 表示照片或屏幕攻击
	 * 
	 * faces[8]：float dleft 左右是否存在遮挡,1存在遮挡，2：正常 faces[9]：float dright
	 * 左右是否存在遮挡,1存在遮挡，2：正常 faces[10]：float deye 两只眼睛，1存在遮挡，97为正常 faces[11]：float
	 * dmouth 嘴巴，1存在遮挡，93为正常
	 */
	/* 人脸检测结果返回 */
	public static void CallBackFaceDetect(float[] faces) {
		// Static and driven by the static fields: it updates the missed-frame and shake/fake
		// counters, raises OnActionNotStandard alerts, then maps the face box from image to view
		// coordinates. faces must have at least 12 entries.
		LogUtils.LOGV(TAG, "CallBackFaceDetect");
		// 没有检测到人脸
		if (faces[2] <= 0 || faces[3] <= 0) {
			// 置为0，保证回调的宽高不为负
			faces[2] = 0; faces[3] = 0;
			// Counts consecutive frames without a face; any frame with a face resets it to 0.
			continueFrameMiss++;
			// 如果首次检测到人脸，且检测头部活动
			if (isFristDetectFace && isHead) {
				// 已超过30度，且丢帧大于阈值加30
				if (isbig30 && continueFrameMiss > FaceRecognizeConfig.headContinueFrameMissSetting + 30) {
					// 回调界面提示
					if (detectCallBack != null) {
						// This branch and the one below need opposite isbig30 values, so a frame
						// raises at most one head alert. For example, if
						// headContinueFrameMissSetting were 10, the alert comes on the 41st missed
						// frame after 30 degrees and on the 11th before.
						detectCallBack.OnActionNotStandard(FaceEnumResult.OnActionNotStandardMissFace);
					}
					isFristDetectFace = false;
					LogUtils.LOGI("OnActionNotStandard", " head角度大于30");
				}
				// 没有超过30度，且丢帧大于丢帧阈值
				if (continueFrameMiss > FaceRecognizeConfig.headContinueFrameMissSetting && !isbig30) {
					// 回调界面提示
					if (detectCallBack != null) {
						detectCallBack.OnActionNotStandard(FaceEnumResult.OnActionNotStandardMissFace);
					}
					isFristDetectFace = false;
					LogUtils.LOGI("OnActionNotStandard", " head丢帧"+FaceRecognizeConfig.headContinueFrameMissSetting);
				}
			}

			// Mouth and blink use >= with continueFrameMissSetting; at the standard level (2) the
			// alert comes on the second missed frame in a row.
			boolean isMouthOrEye = isEye || isMouthOpen;
			
			// 如果首次检测到人脸，且检测眨眼、开口
			if (isFristDetectFace && isMouthOrEye && continueFrameMiss >= FaceRecognizeConfig.continueFrameMissSetting) {
				// 回调界面提示
				if (detectCallBack != null) {
					detectCallBack.OnActionNotStandard(FaceEnumResult.OnActionNotStandardMissFace);
					LogUtils.LOGI("OnActionNotStandard", "不是head "+(isMouthOpen ? "isMouthOpen" : "")+(isEye ? "isEye" : "")+FaceRecognizeConfig.continueFrameMissSetting);
				}
				// Cleared even with no listener, so the alert is used up whether or not anyone
				// heard it.
				isFristDetectFace = false;
			}
		} else {
			// A face is present, which arms the lost-face alerts for later missed frames.
			isFristDetectFace = true;
			continueFrameMiss = 0;
		}

		// 转头检测时判断角度是否超过30度
		if (isHead) {
			// Yaw is checked when headDirect is 3 or 4, and pitch when it is 1 or 2. Once set,
			// isbig30 stays true for the rest of the step.
			if (Math.abs(faces[4]) >= 30 && headDirect > 2) {
				isbig30 = true;
			}
			boolean isLeftRight = headDirect == 1 || headDirect == 2;
			if (Math.abs(faces[5]) >= 30 && isLeftRight) {
				isbig30 = true;
			}
		}

		// Per the field list above, -1 marks shake and -2 a photo or screen attack. Neither is
		// counted while verifying.
		float shakeOrFake = faces[7];
		// 如果抖动
		if (shakeOrFake == -1 && !isVerfy) {
			shakeCount++;
			LogUtils.LOGV("OnActionNotStandard", "shakeCount" + (isMouthOpen ? "isMouthOpen" : "") + (isEye ? "isEye" : "") + (isHead ? "isHead" : "")+ shakeCount);
		}
		// 如果攻击
		if (shakeOrFake == -2 && !isVerfy) {
			fakefaceCount++;
			LogUtils.LOGV("OnActionNotStandard", "fakefaceCount" + (isMouthOpen ? "isMouthOpen" : "") + (isEye ? "isEye" : "")+ fakefaceCount);
		}
		// Counts are cumulative within a step; at the standard level (5), the fifth shake frame
		// raises the alert and the count starts again from 0.
		if (shakeCount >= FaceRecognizeConfig.shakeCountSetting) {
			if (detectCallBack != null) {
				detectCallBack.OnActionNotStandard(FaceEnumResult.OnActionNotStandardShake);
			}
			shakeCount = 0;
			LogUtils.LOGI("OnActionNotStandard", "shakeCount 退出");
		}
		// A fake alert needs isHeadFakeface as well; while that is false, fakefaceCount keeps
		// growing and is reset only at this point.
		if (fakefaceCount >= FaceRecognizeConfig.fakefaceCountSetting && FaceRecognizeConfig.isHeadFakeface) {
			if (detectCallBack != null) {
				detectCallBack.OnActionNotStandard(FaceEnumResult.OnActionNotStandardFackFace);
			}
			fakefaceCount = 0;
			LogUtils.LOGI("OnActionNotStandard", "fakefaceCount 退出");
		}
		// 定义计算后的人脸矩形区域参数
		int facesCompient[] = new int[8];
		// 计算预览图像的大小
		if (mSurfaceView != null) {
			// The view's size is read on every frame, so layout changes take effect without any
			// extra call.
			previewWidth = mSurfaceView.getWidth();
			previewHight = mSurfaceView.getHeight();
		} else if (mTextureView != null) {
			previewWidth = mTextureView.getWidth();
			previewHight = mTextureView.getHeight();
		} else {
			// 未指定预览控件时，直接回调原始坐标
			LogUtils.LOGI(TAG, "mSurfaceView mTextureView null ");
			// With no view set, the unscaled image coordinates go straight to the listener and the
			// scaling below is skipped.
			if (detectCallBack != null) {
				detectCallBack.OnDetectFaceInfo((int) faces[0], (int) faces[1], (int) faces[2], (int) faces[3], faces[4], faces[5], faces[6], faces[7], faces[8], faces[9], faces[10], faces[11]);
			}
			return;
		}
		// 如果旋转角度为90度,使用旋转后的宽高
		int PreviewImageWidth = CameraInterface.camera_preview_w;
		int PreviewImageHight = CameraInterface.camera_preview_h;
		if (screenDegree == 90) {
			PreviewImageWidth = CameraInterface.camera_preview_afterR_w;
			PreviewImageHight = CameraInterface.camera_preview_afterR_h;
		}
		// The height available for scaling is the view height minus CameraInterface.fixH.
		int logoHight = CameraInterface.fixH;
		// 根据参数x，y计算位置系数{left,top}
		facesCompient[0] = Math.round((faces[0] * previewWidth) / PreviewImageWidth);
		facesCompient[1] = Math.round((faces[1] * (previewHight - logoHight)) / PreviewImageHight) ;
		// 根据参数w,h计算大小系数{w,h}
		facesCompient[2] = Math.round((faces[2] * previewWidth) / PreviewImageWidth);
		facesCompient[3] = Math.round((faces[3] * (previewHight - logoHight)) / PreviewImageHight);
		if (detectCallBack != null) {
			detectCallBack.OnDetectFaceInfo(facesCompient[0], facesCompient[1], facesCompient[2], facesCompient[3], faces[4], faces[5], faces[6], faces[7], faces[8], faces[9], faces[10], faces[11]);
		}
	}
	
	/* 人脸检测状态返回 */
	public static void CallBackFaceDetectStatus(int ret) {
		LogUtils.LOGV("CallBack", "CallBackFaceDetectStatus ret=" + ret);
		// Forwarded as is; no step flag filters it.
		if (detectCallBack != null) {
			detectCallBack.OnDetectFaceStatus(ret);
		}
	}

	/* 开口动作回调 */
	public static void CallbackMouthDetectResult(int ret) {
		LogUtils.LOGI("CallBack", "CallbackMouthDetectResult ret=" + ret);
		// Mouth results are dropped unless the mouth step is active, so results arriving after a
		// stop never reach the listener.
		if (isMouthOpen) {
			if (liveCallBack != null) {
				liveCallBack.OnMouthDetectResult(ret);
			}
		}
	}

	/* 眨眼动作回调 */
	public static void CallbackEyeDetectResult(int ret) {
		LogUtils.LOGI("CallBack", "CallbackEyeDetectResult ret=" + ret);
		// Same filter as the mouth result, keyed on isEye.
		if (isEye) {
			if (liveCallBack != null) {
				liveCallBack.OnEyeDetectResult(ret);
			}
		}
	}

	/* 转头动作回调 */
	public static void CallbackHeadRotateDetectResult(int ret) {
		Log.e("CallBack", "CallbackHeadRotateDetectResult ret=" + ret);
		// Only one head result is accepted per step: isHeadPass blocks later successes, and an
		// error clears isHead.
		if (isHead && !isHeadPass) {
			if (liveCallBack != null) {
				// A code above YawR is treated as an error: it is forwarded and the step ends.
				// Otherwise, under HEAD_LIVE_LEVEL2 only the result matching headDirect (1 YawL, 2
				// YawR, 3 PitchU, 4 PitchD) goes on, and a mismatch is dropped without any
				// callback. At other levels any non-error result goes on.
				if (ret > FaceEnumResult.EnumLocalHeadRotateDetectYawR) {		//  所有的错误检测
					liveCallBack.OnHeadRotateDetectResult(ret);			// 直接回调
					stopStep();
				} else if (FaceRecognizeConfig.headLiveLevel != FaceRecognizeConfig.HEAD_LIVE_LEVEL2
						|| ((headDirect != 1 || ret == FaceEnumResult.EnumLocalHeadRotateDetectYawL)
						&& (headDirect != 2 || ret == FaceEnumResult.EnumLocalHeadRotateDetectYawR)
						&& (headDirect != 3 || ret == FaceEnumResult.EnumLocalHeadRotateDetectPitchU)
						&& (headDirect != 4 || ret == FaceEnumResult.EnumLocalHeadRotateDetectPitchD))) {
					// 等级为3时，摇头方向和指定方向不一致则提示动作不标准
					if (FaceRecognizeConfig.headLiveLevel == FaceRecognizeConfig.HEAD_LIVE_LEVEL3) {
						// At level 3 a mismatched direction reports the expected code as not
						// standard and leaves the step running, so a later correct turn can still
						// pass. For example, headDirect 2 with YawL reports YawR.
						if (headDirect == 1 && ret != FaceEnumResult.EnumLocalHeadRotateDetectYawL) {
							if (detectCallBack != null) {
								detectCallBack.OnActionNotStandard(FaceEnumResult.EnumLocalHeadRotateDetectYawL);
							}
							return;
						}
						if (headDirect == 2 && ret != FaceEnumResult.EnumLocalHeadRotateDetectYawR) {
							if (detectCallBack != null) {
								detectCallBack.OnActionNotStandard(FaceEnumResult.EnumLocalHeadRotateDetectYawR);
							}
							return;
						}
						if (headDirect == 3 && ret != FaceEnumResult.EnumLocalHeadRotateDetectPitchU) {
							if (detectCallBack != null) {
								detectCallBack.OnActionNotStandard(FaceEnumResult.EnumLocalHeadRotateDetectPitchU);
							}
							return;
						}
						if (headDirect == 4 && ret != FaceEnumResult.EnumLocalHeadRotateDetectPitchD) {
							if (detectCallBack != null) {
								detectCallBack.OnActionNotStandard(FaceEnumResult.EnumLocalHeadRotateDetectPitchD);
							}
							return;
						}
					}
					// liveCallBack is known to be non-null from the outer check. isHead stays
					// true, but isHeadPass now rejects any further results.
					liveCallBack.OnHeadRotateDetectResult(ret);
					isHeadPass = true;
				}

			}
		}
	}
	//============================================ 回掉native 人脸参数数组结束 ============================================

	/**
	 * 获取人脸对比结果
	 */
	public static void CallBackFaceVerifyResult(int ret, double score, String sessionID) {
		LogUtils.LOGI(TAG, "CallBackFaceVerifyResult score=" + score);
		// Ignored unless verification is active. The flag is cleared before forwarding, so a
		// duplicate result is dropped.
		if (isVerfy) {
			stopStep();
			// Same two-decimal rounding as elsewhere, for example 0.876 gives 87.6, which rounds
			// to 88, giving 0.88.
			double d = Math.round(score * 100) / 100.0; // 保留2位小数
			if (recognizeCallBack != null) {
				recognizeCallBack.OnFaceVerifyResult(ret, d, sessionID);
			}
		}
	}

	/* 注册人脸返回结果 */
	public static void CallBackRegistUserFaceResult(int ret) {
		// Only logged; no listener receives registration results.
		LogUtils.LOGI("CallBack", "CallBackRegistUserFaceResult ret=" + ret);
	}
	

	/**
	 * 截取当前身份证背照片
	 * 
	 * @param imgPath
	 *            传入的身份证图片路径
	 */
	public Bitmap getIDFaceImage(String imgPath) {
		byte[] imgArray = null;
		try {
			// A read failure returns null instead of calling the engine.
			imgArray = FileUtil.file2byte(new File(imgPath));
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		return getIDFaceImage(imgArray);
	}	
	
	/**
	 * 截取当前身份证背照片
	 * 
	 * @param idfaceBimap
	 *            传入的身份证图片
	 */
	public Bitmap getIDFaceImage(Bitmap idfaceBimap) {
		// The bitmap goes through ImgUtil.zoomBitmap with 800 and 600 before JPEG compression, so
		// the engine always gets the same target size.
		Bitmap idfaceBimapTemp = ImgUtil.zoomBitmap(idfaceBimap, 800, 600);
		byte[] imgArray = ImgUtil.bitmapToByte(idfaceBimapTemp, Bitmap.CompressFormat.JPEG);
		return getIDFaceImage(imgArray);
	}

	/**
	 * 截取当前身份证背照片
	 * 
	 * @param imgArray
	 *            传入的身份证图片的数据buf
	 */
	public byte[] getIDFaceImageBytes(byte[] imgArray) {
		// The engine cuts the face region out of the ID image. The returned buffer may be null or
		// empty, and the Bitmap variant checks for both.
		FaceInfo faceinfo = faceRecognize.getIDFaceImg(imgArray, imgArray.length);
		LogUtils.LOGI(TAG, "getIDFaceImageBytes length=" + faceinfo.idPicBuf);
		return faceinfo.idPicBuf;
	}

	/**
	 * 截取当前身份证背照片
	 * 
	 * @param imgArray
	 *            传入的身份证图片的数据buf
	 */
	public Bitmap getIDFaceImage(byte[] imgArray) {
		Bitmap idFaceImage = null;
		byte[] idfaceBuf = getIDFaceImageBytes(imgArray);
		// Decoding happens only for a non-empty buffer; otherwise the method returns null.
		if (idfaceBuf != null && idfaceBuf.length > 0) {
			idFaceImage = ImgUtil.jpgByteArrayToBitmap(idfaceBuf);
		}
		return idFaceImage;
	}

	/**
	 * 获取错误信息
	 * 
	 * @param ret
	 *            错误码
	 */
	public String getTipMsg(int ret) {
		byte[] strBytes;
		String returnMsg = "未知错误";
		// The engine's message is decoded as GBK. An empty buffer, or an unsupported encoding,
		// leaves the default message.
		strBytes = faceRecognize.GetErrorInfo(ret);
		if (strBytes.length > 0)
			try {
				returnMsg = new String(strBytes, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		LogUtils.LOGV(TAG, "getTipMsg ret=" + ret);
		return returnMsg;
	}
	
	/**
	 * 根据传入的图片路径和现场人脸进行对比
	 */
	public void faceVerifyByImg(String imgPath) {
		byte[] jpgDataB = null;
		try {
			// A read failure leaves the buffer null, so the byte variant reports -1 through
			// OnFaceVerifyResult.
			jpgDataB = FileUtil.file2byte(new File(imgPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		faceVerifyByImg(jpgDataB);
	}

	/**
	 * 根据传入的图片和现场人脸进行对比
	 */
	public void faceVerifyByImg(Bitmap bitmap) {
		byte[] jpgDataB = ImgUtil.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG);
		faceVerifyByImg(jpgDataB);
	}

	/**
	 * 根据传入的图片和现场人脸进行对比
	 */
	private void faceVerifyByImg(final byte[] jpgDataB) {
		// Compares the engine's best ID photo against the supplied image; both must be non-empty
		// or -1 is delivered at once.
		final byte[] jpgDataA = getBestIdImageBuf();
		if (jpgDataA == null || jpgDataA.length == 0) {
			callOnVerifyFaceImgResult(-1, 0d, "");
			return;
		}
		if (jpgDataB == null || jpgDataB.length == 0) {
			callOnVerifyFaceImgResult(-1, 0d, "");
			return;
		}
		new AsyncTask<String, Integer, Integer>() {
			FaceInfo faceInfo = null;
			@Override
			protected Integer doInBackground(String... params) {
				//在这里开始业务,比对人脸 
				startStep(STEP_VERFY);
				faceInfo = faceRecognize.VerifyByImgsSyn(jpgDataA, jpgDataA.length, jpgDataB, jpgDataB.length);
				return 0;
			}
			@Override
			protected void onPostExecute(Integer result) {
				if (faceInfo == null) {
					callOnVerifyFaceImgResult(-1, 0d, "");
				} else {
					double score = Math.round(faceInfo.FaceVerifyScore * 100.0) / 100.0;
					String sessionID = null;
					try {
						if (faceInfo.sessionID != null && faceInfo.sessionID.length > 0)
							sessionID = new String(faceInfo.sessionID, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The result goes to OnFaceVerifyResult with the same rounding and GBK
					// decoding as the URL path.
					callOnVerifyFaceImgResult(faceInfo.result, score, sessionID);
				}
			}
		}.execute();
	}

	/**
	 * 人脸版本，需要验证服务 2图比对回调
	 * 
	 * @param retCode		回调的错误码
	 * @param score			比对分数
	 * @param sessionID		比对会话id
	 */
	private void callOnVerifyTwoImgResult(int retCode, double score, String sessionID) {
		// The listener runs before stopStep, so isVerfy is still true while it executes.
		LogUtils.LOGV(TAG, "callOnVerifyTwoImgResult score=" + score);
		if (recognizeCallBack != null) {
			recognizeCallBack.OnVerifyTwoImgResult(retCode, score, sessionID);
		}
		stopStep();
	}

	/**
	 * 人脸版本，需要验证服务 图图比对回调
	 * 
	 * @param retCode		回调的错误码
	 * @param score			比对分数
	 * @param sessionID		比对会话id
	 */
	private void callOnVerifyFaceImgResult(int retCode, double score, String sessionID) {
		// Also used by the URL and live-image paths, with the same listener-first, stopStep-after
		// order.
		LogUtils.LOGW(TAG, "callOnVerifyFaceImgResult score=" + score);
		if (recognizeCallBack != null) {
			recognizeCallBack.OnFaceVerifyResult(retCode, score, sessionID);
		}
		stopStep();
	}

	/**
	 * 取得当前活体的最好人脸照片
	 * @return
	 */
	public Bitmap getBestFaceImage() {
		Bitmap bestImage = null;
		// The best live face is taken from the engine's current best-image record; with none, null
		// is returned.
		FaceInfo faceInfo = faceRecognize.GetBestImg();
		if (faceInfo.outBestImgBuf != null && faceInfo.outBestImgBuf.length > 0) {
			LogUtils.LOGI(TAG, "getBestFaceImage outBestImgBuf=" + faceInfo.outBestImgBuf.length);
			bestImage = ImgUtil.jpgByteArrayToBitmap(faceInfo.outBestImgBuf);
		} else {
			LogUtils.LOGI(TAG, "getBestFaceImage outBestImgBuf=null");
		}
		return bestImage;
	}
	

	/**
	 * 取得最好的身份证正照byte[]
	 * @return
	 */
	public byte[] getBestIdImageBuf() {
		byte[] idPicBuf = null;
		// Reads the same best-image record as getBestFaceImage, but returns the raw ID-photo bytes
		// without decoding them.
		FaceInfo faceInfo = faceRecognize.GetBestImg();
		if (faceInfo.idPicBuf != null && faceInfo.idPicBuf.length > 0) {
			LogUtils.LOGI(TAG, "getBestIdImage idPicBuf=" + faceInfo.idPicBuf.length);
			idPicBuf = faceInfo.idPicBuf;
		} else {
			LogUtils.LOGI(TAG, "getBestIdImage idPicBuf=null");
		}
		return idPicBuf;
	}

	/**
	 * 取得当前活体的最好人脸照片和身份证正照
	 * 
	 * @return [0] 最好人脸照片 [1] 身份证正照
	 */
	public Bitmap[] getBestFaceImgs() {
		// The array always has two slots; a slot stays null when the engine has no image for it.
		Bitmap[] bitmaps = new Bitmap[2];
		FaceInfo faceInfo = faceRecognize.GetBestImg();

		if (faceInfo.idPicBuf != null && faceInfo.idPicBuf.length > 0) {
			LogUtils.LOGI(TAG, "getBestFaceImgs idPicBuf=" + faceInfo.idPicBuf.length);
			bitmaps[1] = ImgUtil.jpgByteArrayToBitmap(faceInfo.idPicBuf);
		}
		if (faceInfo.outBestImgBuf != null && faceInfo.outBestImgBuf.length > 0) {
			LogUtils.LOGI(TAG, "getBestFaceImgs outBestImgBuf=" + faceInfo.outBestImgBuf.length);
			bitmaps[0] = ImgUtil.jpgByteArrayToBitmap(faceInfo.outBestImgBuf);
		}
		return bitmaps;
	}
	
	
	/**
	 * 初始化人脸识别
	 * 
	 * @param ipAddress
	 *            识别服务器地址
	 * @param timeOut
	 *            超时
	 * @param appid
	 *            appid
	 * @param appSecret
	 *            appSecret
	 * @param livelevel
	 *            活体等级
	 */
	public  int init(String ipAddress, int timeOut, String appid, String appSecret, int livelevel) {
		// The threshold level is set before the engine's Init; a level that matches no case leaves
		// the previous thresholds unchanged.
		setLiveLevel(livelevel);		// 设置活体等级
		return faceRecognize.Init(ipAddress, timeOut, appid, appSecret);
	}

	/**
	 * 设置活体检测等级
	 * 
	 * @param livingLevel
	 *            活体检测等级
	 */
	private void setLiveLevel(int livingLevel) {
		// Thresholds for CallBackFaceDetect: a higher level means fewer shake frames, missed
		// frames and fake frames are tolerated before OnActionNotStandard. Unknown levels fall to
		// default and change nothing.
		switch (livingLevel) {
		case FaceRecognizeConfig.LIVE_LEVEL_EASY:
			FaceRecognizeConfig.shakeCountSetting = 60;
			FaceRecognizeConfig.continueFrameMissSetting = 150;
			FaceRecognizeConfig.fakefaceCountSetting = 150;
			break;
		case FaceRecognizeConfig.LIVE_LEVEL_STANDARD:
			FaceRecognizeConfig.shakeCountSetting = 5;
			FaceRecognizeConfig.continueFrameMissSetting = 2;
			FaceRecognizeConfig.fakefaceCountSetting = 5;
			break;
		case FaceRecognizeConfig.LIVE_LEVEL_HARD:
			FaceRecognizeConfig.shakeCountSetting = 3;
			FaceRecognizeConfig.continueFrameMissSetting = 1;
			FaceRecognizeConfig.fakefaceCountSetting = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * 用户注册
	 * 
	 * @param userId
	 *            userId
	 * @param pwd
	 *            用户输入的密码
	 * @return 注册用户的状态
	 */
	public int registUser(String userId, String pwd) {
		return faceRecognize.RegistUser(userId, pwd);
	}

	/**
	 * 用户登录
	 * 
	 * @param userId
	 *            用户id
	 * @param pwd
	 *            用户填写的密码
	 * @return
	 */
	public int userLogin(String userId, String pwd) {
		return faceRecognize.UserLogin(userId, pwd);
	}

	/**
	 * 用户刷脸登录
	 * 
	 * @return
	 */
	public int userFaceLogin() {
		// These four calls only start or run operations in the engine; their return codes come
		// straight from it.
		return faceRecognize.StartFaceVerifyByLoginMode();
	}

	/**
	 * 注册用户人脸
	 * 
	 * @return
	 */
	public int registUserFace() {
		return faceRecognize.RegistUserFaceByLoginMode();
	}

	//============================================ 刷脸录像 ============================================
	Handler handler = new Handler() {
		// A Handler built with no arguments binds to the Looper of the thread that constructs this
		// instance, so getInstance must run on a thread that has one.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 延迟后重新设置预览回调
			if (msg.what == 100) {
				// Message 100 is sent 100 ms after the MediaRecorder starts and installs a new
				// preview callback on the current camera.
				LogUtils.LOGW(TAG, "延迟一秒设置回调");
				 Camera camera = CameraInterface.getInstance().getCameraDevice();
				camera.setPreviewCallback(new CaremaPreviewCallback());
			}
		}
	};

	public int startRecord(String path) {
		LogUtils.LOGW(TAG, "StartRecord path:" + path);
		int width = CameraInterface.camera_preview_w;
		int height = CameraInterface.camera_preview_h;
		 Camera camera = CameraInterface.getInstance().getCameraDevice();
		// The camera must be unlocked before MediaRecorder.setCamera can use it; calling lock
		// first makes sure this process holds it before unlocking.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			camera.lock();
			camera.unlock();
		}
		/** 提供用来录制音频和视频的类 主要用来录制视频 */
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		/** 设置视频角度 */
		mediaRecorder.setOrientationHint(270);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		/** 录制视频源为照相机 */
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		/** 包含有关各种质量级别的视频录制的信息 */
		CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		// The low-quality profile is used with its frame size replaced by the current preview
		// size.
		camcorderProfile.videoFrameWidth = width;
		camcorderProfile.videoFrameHeight = height;
		mediaRecorder.setProfile(camcorderProfile);
		/** 指定输出文件的路径 */
		mediaRecorder.setOutputFile(path);
		try {
			// The preview callback is installed before prepare and again 100 ms after start
			// through the handler. On any failure the recorder is torn down and -1 is returned.
			camera.setPreviewCallback(new CaremaPreviewCallback());
			/** 准备录制 */
			mediaRecorder.prepare();
			/** 开始录制 */
			mediaRecorder.start();
			handler.sendEmptyMessageDelayed(100, 100);
		} catch (Exception e) {
			e.printStackTrace();
			stopRecord();
			return -1;
		}
		return 0;
	}

	public void stopRecord() {
		LogUtils.LOGW(TAG, "StopRecord ");
		try {
			// Does nothing when no recorder exists. reset comes before release, the camera is
			// locked back for this process, and any exception is ignored.
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				// 锁定摄像头
				 CameraInterface.getInstance().getCameraDevice().lock();
			}
		} catch (Exception ex) {
		}
	}
	//============================================ 刷脸录像 end ============================================
}
