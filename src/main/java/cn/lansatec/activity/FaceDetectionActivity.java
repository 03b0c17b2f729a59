/*
 * Runs a face capture screen: it starts the SDK's detection on resume and waits for the first
 * detection callback with a positive face width. It then polls the SDK for its best face images
 * and saves them as JPEGs in the app cache until an ID-face image path exists, and returns that
 * path to the caller as an activity result. The polling loop alternates between faceDetectRunnable
 * and MainHandler, with about 1.7 s between checks. Detection stops in onStop, and onDestroy drops
 * pending messages, unregisters the callback and destroys the SDK.
 */
package cn.lansatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lansatec.LansatecFaceSDK;
import cn.lansatec.FaceRecognizeConfig;
import cn.lansatec.R;
import cn.lansatec.callback.DetectCallBack;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LogUtils;
import cn.lansatec.util.NullUtils;
import cn.lansatec.util.Util;
import cn.lansatec.view.CameraSurfaceView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述: 身份证人脸比对页面
 */
@SuppressLint("NewApi")
public class FaceDetectionActivity extends Activity implements DetectCallBack,
		View.OnClickListener {
	private final String TAG=this.getClass().getSimpleName();
	/**
	 * Static so other classes reach the same SDK instance fetched in initData().
	 */
	public static LansatecFaceSDK lansatecFaceSDK;
	CameraSurfaceView mTextureView;
	MainHandler mMainHandler;
	Bitmap mCopyright;
	ImageView copyright_iv;
	Button face_tip_1_img;
	/**
	 * Only BEST_FACE is handled by MainHandler's switch; other codes fall through to the base
	 * handler.
	 */
	public static final int BEST_FACE = 100;
	public static final int FACE_CLEAR = 101;
	public static final int UPDATE_FACE_RECT = 102;
	/**
	 * Intent extra keys for the result built in setFaceResult: the saved ID-face image path, which
	 * is null if none was saved since the last onResume, and whether the user pressed the
	 * on-screen button.
	 */
	public static final String RETURN_BESTIDFACE_IMG_PATH="bestidface_img_path";
	public static final String RETURN_IS_USER_CANCEL="is_user_cancel";
	/**
	 * Set by getBestFace and cleared in each onResume; a non-empty best_idface_path is what ends
	 * the polling loop.
	 */
	String best_face_path,best_idface_path;
	boolean isUserCancel=false;
	Runnable faceDetectRunnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_dect1);
		initData();
		initView();

		FaceRecognizeConfig.publicFilePath = LansatecFaceSDK
				.getPublicFilePath();

		// One polling step: once an ID-face image has been saved it returns the result and
		// finishes. Otherwise it schedules BEST_FACE 1700 ms later, whose handling fetches the
		// images and reposts this runnable, so the loop repeats until a path appears or onDestroy
		// clears the handler.
		faceDetectRunnable=new Runnable() {
			@Override
			public void run() {
				if(NullUtils.isNotEmpty(best_idface_path)){
					setFaceResult();
				}else{
					mMainHandler.sendEmptyMessageDelayed(BEST_FACE,1700);
				}
			}
		};
	}

	/**
	 * Created with the no-argument constructor from onCreate, so this handler and the runnables
	 * posted through it run on the main looper.
	 */
	public class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BEST_FACE:
					getBestFace();
					mMainHandler.postDelayed(faceDetectRunnable,10);
					break;
			}
			super.handleMessage(msg);
		}
	}

	private void initData() {
		mMainHandler=new MainHandler();
		lansatecFaceSDK=LansatecFaceSDK.getInstance(this);
		// Registers this activity for detection callbacks; onDestroy unregisters it by passing
		// null.
		LansatecFaceSDK.setDetectCallBack(this);
	}

	private void getBestFace() {
		// Index 0 is saved as best_face.jpg and index 1 as best_id_face.jpg at JPEG quality 90;
		// only a non-null index 1 sets the path that stops polling.
		Bitmap[] bestFaces = lansatecFaceSDK.getBestFaceImgs();
		if(bestFaces[0]!=null){
			best_face_path = Util.getAppCachePath(this)+"/best_face.jpg";
			ImgUtil.saveJPGE_After(bestFaces[0], best_face_path, 90);
		}
		if(bestFaces[1]!=null){
			best_idface_path = Util.getAppCachePath(this)+"/best_id_face.jpg";
			ImgUtil.saveJPGE_After(bestFaces[1], best_idface_path, 90);
		}
	}

	private void initView() {
		mTextureView = (CameraSurfaceView) findViewById(R.id.textureview);

		// 设置手机屏幕只能为全亮(不会暗下去)
		mTextureView.setKeepScreenOn(true);

		// 根据机器比例进行适配
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();

		// The preview height is the screen width scaled by 640/480, so a width of 1080 gives a
		// 1080 x 1440 preview, while the face frame below is a width x width square.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width, width * 640 / 480);
		mTextureView.setLayoutParams(params);
		FrameLayout facerectview = (FrameLayout) findViewById(R.id.facerectview);
		LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
				width, width);
		facerectview.setLayoutParams(headParams);

		copyright_iv = (ImageView) findViewById(R.id.copyright_iv);

		face_tip_1_img = (Button) findViewById(R.id.lansatec_step1_start_img);
		face_tip_1_img.setOnClickListener(this);

	}

	private void setFaceResult() {
		Intent mIntent = new Intent();
		mIntent.putExtra(RETURN_BESTIDFACE_IMG_PATH, best_idface_path);
		mIntent.putExtra(RETURN_IS_USER_CANCEL,isUserCancel);
		// RESULT_OK is used for both completion and cancel; callers tell them apart by
		// RETURN_IS_USER_CANCEL.
		setResult(Activity.RESULT_OK, mIntent);
		finish();
	}

	/**
	 * Set by the first face callback with a positive width, so later callbacks don't start a
	 * second polling loop.
	 */
	boolean isFristDetectFace = false;

	@Override
	public void OnDetectFaceStatus(int status) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paths are cleared before detection restarts so that a path saved before the pause can't
		// satisfy the runnable's check.
		best_face_path=null;
		best_idface_path=null;
		initRet = lansatecFaceSDK.init(FaceRecognizeConfig.faceServer, FaceRecognizeConfig.faceVerifyTimeout,
						FaceRecognizeConfig.appid, FaceRecognizeConfig.appSecret,
						FaceRecognizeConfig.livingLevel);
		// A nonzero init result shows the dialog, which finishes the activity on its button, and
		// detection is not started.
		if (initRet != 0) {
			dialog();
		}else{
			//SDK加水印
			try {
				// The watermark image is optional: a missing asset is only logged and detection
				// still starts.
				InputStream copyright = getAssets().open("yc_copyright.png");
				mCopyright = BitmapFactory.decodeStream(copyright);
				copyright.close();

				if (mCopyright != null) {
					copyright_iv.setImageBitmap(mCopyright);
				}

			} catch (IOException e) {
				LogUtils.LOGW(TAG,"Jar中没有mCopyright 图片文件");
				e.printStackTrace();
			}
			//开始抓拍
			lansatecFaceSDK.startDetectFace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending BEST_FACE message and runnable so no polling step runs after the SDK
		// is destroyed.
		mMainHandler.removeCallbacksAndMessages(null);
		LansatecFaceSDK.setDetectCallBack(null);
		lansatecFaceSDK.destroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

		lansatecFaceSDK.stopDetectFace();
	}

	/**
	 * Holds the last SDK init result; it is -1 until onResume runs.
	 */
	int initRet = -1;

	protected void dialog() {
		new AlertDialog.Builder(this)
				.setMessage("appid/appSecret已过期,\n请联系示例科技技术支持!")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	// 用于控制人脸检测的回调及动画，是否已经抓拍到人脸
	@Override
	public void OnDetectFaceInfo(int left, int top, int width, int height,
                                 float facePitch, float faceYaw, float faceRoll, float dMouthOpened,
                                 float dEyeClosed, float dWearGlasses, float dSmile, float faceQuality) {
		LogUtils.LOGV(TAG,"width=" + width);

		// 如果当前抓拍不为空
		if (width > 0) {
			if (isFristDetectFace == false) {
				mMainHandler.postDelayed(faceDetectRunnable,10);
			}
			isFristDetectFace = true;
		}
	}

	@Override
	public void OnActionNotStandard(int action) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lansatec_step1_start_img:
				// Marks a user cancel before taking the back path, which returns the result with
				// whatever ID-face path exists so far.
				isUserCancel=true;
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * 按下back 键回调
	 */
	@Override
	public void onBackPressed() {
		// The result is set before the default back handling so the caller receives the extras.
		setFaceResult();
		super.onBackPressed();
	}
}
