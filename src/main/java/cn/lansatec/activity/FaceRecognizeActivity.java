/*
 * Runs one face-liveness and face-verification session inside an Activity: after the SDK is
 * initialised, the user is asked to hold their face steady, then to do a shuffled series of
 * actions (blink, turn left or right, look up or down, open mouth), and finally the face is
 * verified and a result code is returned. Control moves through MainHandler messages: SDK
 * callbacks and 1-second countdown runnables post messages, and NEXT_STEP calls executeStep, which
 * either starts the next action or calls doFaceVerify. Shared state is nStep, liveGroup and the
 * per-step view fields face_step_*. executeLiving must set those view fields before its start
 * message is handled. Every outcome goes through setFaceResult, which either opens
 * FaceRecognizeResultActivity or returns an Intent to the caller.
 */
package cn.lansatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.FaceEnumResult;
import cn.lansatec.LansatecFaceSDK;
import cn.lansatec.FaceRecognizeConfig;
import cn.lansatec.R;
import cn.lansatec.callback.DetectCallBack;
import cn.lansatec.callback.LiveCallBack;
import cn.lansatec.callback.RecognizeCallBack;
import cn.lansatec.callback.SnapShotCallBack;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LogUtils;
import cn.lansatec.util.NullUtils;
import cn.lansatec.util.Util;
import cn.lansatec.view.CameraSurfaceView;
import cn.lansatec.view.CustomViewPager;
import cn.lansatec.view.RoundProgressBarWidthNumber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************
 * 人脸识别主界面
 **********************************************/
@SuppressLint("NewApi")
public class FaceRecognizeActivity extends Activity implements DetectCallBack, LiveCallBack, RecognizeCallBack,
        SnapShotCallBack {

    private final String TAG = getClass().getSimpleName();

    // 人脸比对方式
    public static final int FACE_VERIFY_TYPE_NONE = 0;
    /**
     * Compared with FaceRecognizeConfig.faceVerifyType in doFaceVerify: NONE skips verification,
     * LOCAL and REMOTE verify against a photo path or URL, and any other value, DEFINE included,
     * takes the custom-callback branch.
     */
    public static final int FACE_VERIFY_TYPE_LOCAL = 1;
    public static final int FACE_VERIFY_TYPE_REMOTE = 2;
    public static final int FACE_VERIFY_TYPE_DEFINE = 3;

    /**
     * Static, so the last instance obtained in onCreate is shared by every FaceRecognizeActivity
     * and reachable from outside; onDestroy calls destroy on it.
     */
    public static LansatecFaceSDK lansatecFaceSDK;
    // view
    CameraSurfaceView mTextureView; // 图片显示区域

    // 返回结果的键：是否活体、是否通过比对、结果类型、是否用户取消
    public static final String RETURN_IS_LIVING = "return_is_living";
    public static final String RETURN_IS_FACE_RECOGNIZE = "return_is_face_recognize";
    public static final String RETURN_TIP_MSG = "return_tip_msg";
    public static final String RETURN_IS_USER_CANCEL = "return_is_user_cancel";

    // 用户进行操作时，传回来的变量为String类
    public static final String RETURN_FACE_SESSION_ID = "return_face_session_id";
    /**
     * The two image-path extras are written only while is_living is true in setFaceResult, but
     * always in onActivityResult.
     */
    public static final String RETURN_BESTFACE_IMG_PATH = "return_best_face";
    public static final String RETURN_BESTIDFACE_IMG_PATH = "return_bestidface_img_path";

    // 用户进行操作时，传回来的变量为Double类
    public static final String RETURN_FACE_SCORE = "return_face_score";
    /**
     * Becomes true only in doFaceVerify, after every action step has passed, and is set back to
     * false when an action countdown runs out.
     */
    private boolean is_living = false;
    private boolean is_face_pass = false;
    private String face_session_id = "";
    private String best_face_path = null;
    private String best_idface_path = null;
    private double face_score = 0.0;
    /**
     * Integer code returned under RETURN_TIP_MSG and sent to the result page: 4 when verification
     * is skipped, 5 on a pass, 6 on a fail, 7 on the SDK network-error result, 3 or 8 on an action
     * timeout, or the type reported by OnActionNotStandard.
     */
    private int resultType;

    // 消息类型
    static final int START_FACEVERIFY = 117;
    /**
     * Message codes for MainHandler; the numbers only need to be distinct from each other within
     * this handler.
     */
    static final int UPDATE_STEP_PROCRESS = 109;
    static final int START_RECOGNIZE_NOD = 110;
    static final int START_RECOGNIZE_EYE = 111;
    static final int START_RECOGNIZE_HEADROTATE = 112;
    static final int START_RECOGNIZE_MOUTHOPEN = 113;
    static final int START_SNAPSHOT = 116;
    static final int UPDATE_MESSAGE = 118;
    static final int UPDATE_UI = 100;
    static final int TOAST_TIP = 106;
    static final int NEXT_STEP = 101;
    static final int BEST_FACE = 121;
    static final int SET_RESULT = 122;
    static final int DETECT_FACE = 123;

    /**
     * 1 means turn left and 2 means turn right; passed to startHeadRotateDetect and used to pick
     * the step's image and text.
     */
    int headrotateFlag;
    int nodFlag;
    /**
     * Set in onResume and returned by getFaceRecognize, so it is null until the first onResume.
     */
    private static FaceRecognizeActivity faceRecognizeActivity;

    /**
     * Action codes for the enabled checks: 4 blink, 1 left/right turn, 3 up/down nod, 2 mouth
     * open. At most four entries, one per config flag.
     */
    ArrayList<Integer> liveGroup;
    /**
     * Seconds left in the current action countdown; reset to 8 by startTimerRunnable and
     * decremented once per tick.
     */
    int faceMouthTimerCount = 8;
    // 步骤
    ArrayList<View> viewList;
    /**
     * 1-based step counter: step k (k < totalStep) runs liveGroup.get(k - 1) on page k, and step
     * totalStep runs verification on the last page.
     */
    int nStep = 1; // 当前步骤
    /**
     * Starts at 1 and initView adds one per action, so it equals liveGroup.size() + 1. With two
     * actions it is 3, and the third step is verification.
     */
    int totalStep = 1; // 一共的步骤数
    //动作没有检测到
    boolean isActionNotStandard = false;

    //动画
    private AnimationDrawable animationDrawable;

    //界面
    View view0;
    View view1;
    View view2;
    View view3;
    View view4;
    View view6;
    ViewPagerAdapter viewPagerAdapter;

    CustomViewPager mViewPager;

    /**
     * Ticks of the first-step timer, used to replay the "main" sound every 10 ticks. executeStep
     * sets it to -1 at step 1, which makes OnActionNotStandard ignore reports until the next
     * startTimerRunnable resets it to 0.
     */
    int cycleImgCount = 0; // 圆圈提示声音计数
    ImageView face_tip_1_img; // 第一步开始提示
    ImageView face_step_img; // 不同动作，不同图片
    RoundProgressBarWidthNumber face_step_procress; // 动作进度条
    TextView face_step_tv; // 不同动作，不同文字提示
    ImageView copyright_iv; // 版权图片
    Bitmap mCopyright;
    ImageView face_timer_cycle_img; // 圆圈动画

    /**
     * Holds the currently scheduled countdown; each run re-posts this same field, so
     * removeCallbacks on it cancels the whole countdown.
     */
    Runnable faceTimerRunnable;
    /**
     * Set in onStop and cleared in onResume; while true, NEXT_STEP and the action-detected
     * callbacks do nothing.
     */
    boolean isStop;
    SoundPool sndPool; // 声音池
    private Map<String, Integer> poolMap; // 声音池Map
    /**
     * Sound ID looked up in poolMap for the last sound played; onStop passes it to stop.
     */
    int currentStreamID; // 当前声音id
    /**
     * Updated from OnDetectFaceInfo whenever a face is found; the first-step timer waits until its
     * absolute value is between 1 and 15.
     */
    float facePitchDegree; // 人脸Pitch角
    /**
     * Decides the timeout code: 3 if a face was seen at any point since onResume, 8 if none was
     * ever seen.
     */
    boolean isFirstDetectFace; // 第一次检测到人脸
    /**
     * Makes the int form of setFaceResult act once per onResume, so a late callback after the
     * first result cannot start a second result page or call setResult again.
     */
    boolean isSetResult; // 已经setResult

    MainHandler mMainHandler;

    /**
     * Created in initData on the thread that runs onCreate, so every case runs on that thread's
     * looper; SDK callbacks and runnables post here instead of touching views directly.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_FACEVERIFY:
                    // Only forwards to NEXT_STEP, so it starts whatever step nStep currently
                    // points to.
                    mMainHandler.sendEmptyMessage(NEXT_STEP);
                    break;
                case UPDATE_MESSAGE:
                    break;
                case UPDATE_UI:
                    break;
                case START_SNAPSHOT:
                    // getExternalFilesDir(null) can return null when external storage is
                    // unavailable, which would throw here.
                    String strPath = getExternalFilesDir(null).getAbsolutePath() + "/mobilebank_snapshot.jpg";
                    lansatecFaceSDK.snapShot(strPath, 1000, FaceRecognizeActivity.this);
                    break;
                case TOAST_TIP:
                    break;
                case NEXT_STEP:
                    if (!isStop) {
                        // BEST_FACE is queued before executeStep runs, so the best-face images are
                        // saved before any start message that executeStep posts is handled.
                        mMainHandler.obtainMessage(BEST_FACE).sendToTarget();
                        executeStep();
                    }
                    break;
                case START_RECOGNIZE_EYE:
                    // 开始眨眼人脸识别
                    animationDrawable = (AnimationDrawable) face_step_img.getDrawable();
                    animationDrawable.start();
                    if (FaceRecognizeConfig.isSound) {
                        currentStreamID = poolMap.get("detection_type_eye_blink");
                        sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                    }
                    // Detection runs in the SDK; success comes back through OnEyeDetectResult, and
                    // the type 4 countdown ends the session if it does not arrive in time.
                    lansatecFaceSDK.startEyeDetect(10);
                    face_step_procress.setMax(8);
                    face_step_procress.setProgress(8);
                    mViewPager.setCurrentItem(nStep, true);
                    startTimerRunnable(4);
                    break;
                case START_RECOGNIZE_HEADROTATE:
                    // 开始摇头人脸识别
                    switch (headrotateFlag) {
                        case 1:// 左转
                            animationDrawable = (AnimationDrawable) face_step_img.getDrawable();
                            animationDrawable.start();
                            if (FaceRecognizeConfig.isSound) {
                                currentStreamID = poolMap.get("detection_type_yaw_left");
                                sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                            }
                            break;
                        case 2:// 右转
                            animationDrawable = (AnimationDrawable) face_step_img.getDrawable();
                            animationDrawable.start();
                            if (FaceRecognizeConfig.isSound) {
                                currentStreamID = poolMap.get("detection_type_yaw_right");
                                sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                            }
                            break;
                    }
                    // The page is switched after the direction-specific sound and animation start;
                    // a headrotateFlag other than 1 or 2 skips both and still starts detection.
                    mViewPager.setCurrentItem(nStep, true);
                    lansatecFaceSDK.startHeadRotateDetect(headrotateFlag, 15, 10);
                    face_step_procress.setMax(8);
                    face_step_procress.setProgress(8);
                    startTimerRunnable(2);

                    break;
                case START_RECOGNIZE_NOD:
                    // 开始点头人脸识别
                    switch (nodFlag) {
                        case 3:// 上
                            animationDrawable = (AnimationDrawable) face_step_img.getDrawable();
                            animationDrawable.start();
                            if (FaceRecognizeConfig.isSound) {
                                currentStreamID = poolMap.get("detection_type_pitch_up");
                                sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                            }
                            break;

                        case 4:// 下
                            animationDrawable = (AnimationDrawable) face_step_img.getDrawable();
                            animationDrawable.start();
                            if (FaceRecognizeConfig.isSound) {
                                currentStreamID = poolMap.get("detection_type_pitch_down");
                                sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                            }
                            break;
                    }
                    mViewPager.setCurrentItem(nStep, true);
                    // Nods use the same SDK call as head turns, with nodFlag (3 or 4) as the
                    // direction argument.
                    lansatecFaceSDK.startHeadRotateDetect(nodFlag, 15, 10);
                    face_step_procress.setMax(8);
                    face_step_procress.setProgress(8);
                    startTimerRunnable(2);

                    break;
                case START_RECOGNIZE_MOUTHOPEN:
                    // 开始张嘴人脸识别
                    if (FaceRecognizeConfig.isSound) {
                        currentStreamID = poolMap.get("detection_type_mouth_open");
                        sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                    }
                    // The mouth step does not start an animation because initStepViews gives it a
                    // plain drawable, which would fail the AnimationDrawable cast.
                    mViewPager.setCurrentItem(nStep, true);
                    lansatecFaceSDK.startOpenMouthDetect(10);
                    face_step_procress.setMax(8);
                    face_step_procress.setProgress(8);
                    // Type 3 is the mouth countdown; it behaves the same as types 2 and 4.
                    startTimerRunnable(3);
                    break;
                case UPDATE_STEP_PROCRESS:
                    // The object is the remaining seconds posted by a countdown tick, from 8 down
                    // to 0.
                    Integer progress = (Integer) msg.obj;
                    face_step_procress.setProgress(progress);
                    break;
                case BEST_FACE:
                    getBestFace();
                    break;
                case SET_RESULT:
                    // The object is the result code chosen by the sender; the ring animation is
                    // hidden whatever the code is.
                    Integer resultCode = (Integer) msg.obj;
                    setFaceResult(resultCode, FaceRecognizeConfig.isResultPage);
                    hideCycleImg();
                    break;
                case DETECT_FACE:
                    // Posted 1800 ms after a successful init in onResume, so face detection starts
                    // after the first-step timer has begun.
                    lansatecFaceSDK.startDetectFace();
                    break;
                default:
                    break;
            }

            // Falls through to the base Handler after every case, including the cases that do
            // nothing here.
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_dect);

        // Order matters: initData builds liveGroup, initView sizes the pages from it, and
        // initStepViews fills pages that initView created.
        initSoundPool();
        initData();
        initView();
        initStepViews();

        // The SDK is obtained after initData has registered the static callbacks; init itself runs
        // later in onResume.
        lansatecFaceSDK = LansatecFaceSDK.getInstance(this);
        FaceRecognizeConfig.publicFilePath = LansatecFaceSDK.getPublicFilePath();
        try {
            // If the asset cannot be opened, the IOException is logged and the ImageView keeps its
            // layout content.
            InputStream copyright = getAssets().open("yc_copyright.png");
            mCopyright = BitmapFactory.decodeStream(copyright);
            copyright.close();
            if (mCopyright != null) {
                copyright_iv.setImageBitmap(mCopyright);
            }
        } catch (IOException e) {
            LogUtils.LOGW(TAG, "Jar中没有mCopyright 图片文件");
            e.printStackTrace();
        }
    }

    /**
     * 显示appid or appsecret 错误信息
     */
    protected void dialog() {
        // Shown when SDK init returns non-zero; the only button dismisses it and finishes the
        // activity without setting a result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("appid/appSecret已过期,\n请联系示例科技技术支持!");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                FaceRecognizeActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Returns the instance stored by the most recent onResume.
     */
    public static FaceRecognizeActivity getFaceRecognize() {

        return faceRecognizeActivity;
    }

    /**
     * face result
     */
    public void setFaceResult(boolean result, double faceScore, String faceSessionId, String tipMsg) {

        // Public form that takes a finished comparison; it does not read or set isSetResult, so
        // every call opens a page or finishes.
        face_score = faceScore;
        face_session_id = faceSessionId;
        is_face_pass = result;

        if (result) {
            resultType = 5;
        } else {
            resultType = 6;
        }
        // Unlike the int form, the result page also gets the tip message text.
        if (FaceRecognizeConfig.isResultPage) {
            Intent mIntent = new Intent(FaceRecognizeActivity.this, FaceRecognizeResultActivity.class);
            mIntent.putExtra("facedect_result_type", resultType);
            mIntent.putExtra("facedect_result_msg", tipMsg);
            startActivityForResult(mIntent, 23);
        } else {
            Intent mIntent = new Intent();
            mIntent.putExtra(RETURN_IS_LIVING, is_living);
            mIntent.putExtra(RETURN_IS_FACE_RECOGNIZE, is_face_pass);
            // The tip key carries the integer resultType, not a text message.
            mIntent.putExtra(RETURN_TIP_MSG, resultType);
            mIntent.putExtra(RETURN_FACE_SESSION_ID, face_session_id);
            mIntent.putExtra(RETURN_FACE_SCORE, face_score);
            if (is_living) {
                mIntent.putExtra(RETURN_BESTFACE_IMG_PATH, best_face_path);
            }
            if (is_living) {
                mIntent.putExtra(RETURN_BESTIDFACE_IMG_PATH, best_idface_path);
            }
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }
    }

    private void initData() {
        // The handler must exist before the callbacks are registered, because SDK callbacks post
        // to it.
        mMainHandler = new MainHandler();
        setAllCallBack();

        // Filled in a fixed order from the config flags and then shuffled below, so each onCreate
        // can ask for the actions in a different order; with all four flags on, one run might be
        // [1, 4, 2, 3].
        liveGroup = new ArrayList<Integer>();
        if (FaceRecognizeConfig.isEyeOpen) {
            liveGroup.add(4);
        }
        if (FaceRecognizeConfig.isHeadLROpen) {
            liveGroup.add(1);
        }
        if (FaceRecognizeConfig.isHeadUDOpen) {
            liveGroup.add(3);
        }
        if (FaceRecognizeConfig.isMouthOpen) {
            liveGroup.add(2);
        }
        // 打乱动作顺序
        Collections.shuffle(liveGroup);
    }

    private void initStepViews() {
        // 左右flag
        if (FaceRecognizeConfig.headrotateFlag == -1) {
            // (int)(random * 4) is 0 to 3, % 2 folds it to 0 or 1, and + 1 gives 1 or 2; for
            // example 0.6 * 4 = 2.4 becomes 2, then 0, then 1, which is a left turn.
            headrotateFlag = (int) (Math.random() * 4) % 2 + 1;
        } else {
            headrotateFlag = FaceRecognizeConfig.headrotateFlag;

        }
        // 上下flag
        if (FaceRecognizeConfig.nodFlag == -1) {
            // Same folding as above with + 3, so the result is 3 (up) or 4 (down).
            nodFlag = (int) (Math.random() * 4) % 2 + 3;
        } else {
            nodFlag = FaceRecognizeConfig.nodFlag;
        }
        int size = liveGroup.size();
        for (int i = 0; i < size; i++) {
            // Page i + 1 belongs to action i because page 0 is the start prompt. face_step_tv and
            // face_step_img are only temporaries here; executeLiving sets them again for each
            // step.
            face_step_tv = (TextView) viewList.get(i + 1).findViewById(R.id.lansatec_face_step_tv);
            face_step_img = (ImageView) viewList.get(i + 1).findViewById(R.id.lansatec_face_step_img);
            switch (liveGroup.get(i)) {
                case 4:
                    face_step_img.setImageResource(R.anim.lansatec_eye_anim);
                    face_step_tv.setText("眨眼");
                    break;

                case 1:
                    if (headrotateFlag == 1) {
                        face_step_img.setImageResource(R.anim.lansatec_left_anim);
                        face_step_tv.setText("向左转头");
                    }
                    if (headrotateFlag == 2) {
                        face_step_img.setImageResource(R.anim.lansatec_right_anim);
                        face_step_tv.setText("向右转头");
                    }
                    break;

                case 3:
                    if (nodFlag == 3) {
                        face_step_img.setImageResource(R.anim.lansatec_up_anim);
                        face_step_tv.setText("抬头");
                    }
                    if (nodFlag == 4) {
                        face_step_img.setImageResource(R.anim.lansatec_down_anim);
                        face_step_tv.setText("低头");
                    }
                    break;

                case 2:
                    face_step_img.setImageResource(R.drawable.lansatec_face_mouth);
                    face_step_tv.setText("张嘴");
                    break;
            }
        }

        // Page size + 1 is the last page, added by initView after the action pages and used for
        // verification.
        face_step_tv = (TextView) viewList.get(size + 1).findViewById(R.id.lansatec_face_step_tv);
        face_step_img = (ImageView) viewList.get(size + 1).findViewById(R.id.lansatec_face_step_img);
        face_step_tv.setText("人脸考勤中");
        face_step_img.setImageResource(R.drawable.lansatec_face_head);
    }

    /**
     * 初始化声音
     */
    private void initSoundPool() {
        poolMap = new HashMap<String, Integer>();
        // One stream at most, so a new sound replaces one still playing; each load returns a sound
        // ID kept in poolMap under the key the handlers use.
        sndPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);

        poolMap.put("main", sndPool.load(this, R.raw.lansatec_main, 1));
        poolMap.put("detection_type_mouth_open", sndPool.load(this, R.raw.lansatec_detection_mouth_open, 1));
        poolMap.put("detection_type_yaw_left", sndPool.load(this, R.raw.lansatec_detection_yaw_left, 1));
        poolMap.put("detection_type_yaw_right", sndPool.load(this, R.raw.lansatec_detection_yaw_right, 1));
        poolMap.put("detection_type_pitch_up", sndPool.load(this, R.raw.lansatec_detection_pitch_up, 1));
        poolMap.put("detection_type_pitch_down", sndPool.load(this, R.raw.lansatec_detection_pitch_down, 1));
        poolMap.put("next_step", sndPool.load(this, R.raw.lansatec_next_step, 1));
        poolMap.put("detection_type_eye_blink", sndPool.load(this, R.raw.lansatec_detection_eye_blink, 1));
        poolMap.put("close", sndPool.load(this, R.raw.lansatec_detection_mouth_close, 1));
        poolMap.put("nextok_step", sndPool.load(this, R.raw.lansatec_nextok_step, 1));

    }

    /**
     * get bestface
     */
    private void getBestFace() {
        // Runs again until both paths are filled; once both images are saved, later BEST_FACE
        // messages do nothing.
        if (NullUtils.isEmpty(best_face_path) || NullUtils.isEmpty(best_idface_path)) {
            // Index 0 is saved as best_face.jpg and index 1 as best_id_face.jpg, both as JPEG at
            // quality 90; a null entry leaves its path unchanged.
            Bitmap[] bestFaces = lansatecFaceSDK.getBestFaceImgs();
            if (bestFaces[0] != null) {
                best_face_path = Util.getAppCachePath(FaceRecognizeActivity.this) + "/best_face.jpg";
                ImgUtil.saveJPGE_After(bestFaces[0], best_face_path, 90);
            }
            if (bestFaces[1] != null) {
                best_idface_path = Util.getAppCachePath(FaceRecognizeActivity.this) + "/best_id_face.jpg";
                ImgUtil.saveJPGE_After(bestFaces[1], best_idface_path, 90);
            }
        }
        Log.e("111", "getBestFace=" + best_idface_path);
    }

    private void initView() {
        mTextureView = (CameraSurfaceView) findViewById(R.id.textureview);
        mTextureView.setKeepScreenOn(true);

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Gives the preview a 480:640 shape across the full screen width; a width of 1080 gives
        // 1080 * 640 / 480 = 1440.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 640 / 480);
        mTextureView.setLayoutParams(params);

        copyright_iv = (ImageView) findViewById(R.id.copyright_iv);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        LayoutInflater lf = LayoutInflater.from(this);

        viewList = new ArrayList<View>();
        // 第一步开始
        view0 = lf.inflate(R.layout.layout_face_dect_step1, null);
        face_tip_1_img = (ImageView) view0.findViewById(R.id.lansatec_step1_start_img);
        AnimationDrawable animationDrawable = (AnimationDrawable) face_tip_1_img.getDrawable();
        animationDrawable.start();
        // The start page animation is started here and stopped by the first-step timer once the
        // face pitch is in range.
        viewList.add(view0);
        // 中间步骤
        int size = liveGroup.size();
        // One action page per liveGroup entry, up to four, each also adding one to totalStep.
        if (size >= 1) {
            totalStep++;
            view1 = lf.inflate(R.layout.layout_face_dect_step3, null);
            viewList.add(view1);
        }
        if (size >= 2) {
            totalStep++;
            view2 = lf.inflate(R.layout.layout_face_dect_step3, null);
            viewList.add(view2);
        }
        if (size >= 3) {
            totalStep++;
            view3 = lf.inflate(R.layout.layout_face_dect_step3, null);
            viewList.add(view3);
        }
        if (size >= 4) {
            totalStep++;
            view4 = lf.inflate(R.layout.layout_face_dect_step3, null);
            viewList.add(view4);
        }

        LogUtils.LOGE(TAG, "总步骤totalStep=" + totalStep);
        // 最后步骤人脸考勤中
        view6 = lf.inflate(R.layout.layout_face_dect_step3, null);
        viewList.add(view6);

        viewPagerAdapter = new ViewPagerAdapter(viewList);
        mViewPager.setAdapter(viewPagerAdapter);

        face_timer_cycle_img = (ImageView) findViewById(R.id.face_timer_cycle_img);

    }

    private void setAllCallBack() {
        // The SDK stores these callbacks statically, so registering replaces any earlier listener;
        // the snapshot callback is passed per call instead.
        LansatecFaceSDK.setDetectCallBack(this);
        LansatecFaceSDK.setLiveCallBack(this);
        LansatecFaceSDK.setRecognizeCallBack(this);
    }

    class ViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public ViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the prebuilt views in mListViews, so removing them only detaches them and
            // keeps them for reuse.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject matches by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public void executeStep() {
        // Entering the first action sets cycleImgCount to -1, so OnActionNotStandard reports are
        // ignored until that action's countdown starts.
        if (nStep == 1) {
            cycleImgCount = -1;
        }
        // Example with two actions: totalStep is 3, so steps 1 and 2 run liveGroup[0] and
        // liveGroup[1], and step 3 verifies.
        if (totalStep == nStep) {// 走到最后一步进行人脸比对
            doFaceVerify();
        } else {// 走活体流程
            // nStep is 1-based, so liveGroup is indexed with nStep - 1.
            executeLiving(liveGroup.get(nStep - 1));
        }
    }

    /**********************************************
     * 人脸比对
     **********************************************/

    private void doFaceVerify() {
        // Stops any action countdown so it cannot end the session with a timeout during
        // verification.
        mMainHandler.removeCallbacks(faceTimerRunnable);
        showCycleImg();
        // Reaching this step means every action passed, so liveness is recorded as true before any
        // verification result arrives.
        is_living = true;
        // With no verification, result 4 is posted at once and the progress ring and page change
        // below are skipped.
        if (FaceRecognizeConfig.faceVerifyType == FACE_VERIFY_TYPE_NONE) {
            mMainHandler.obtainMessage(SET_RESULT, 4).sendToTarget();
        } else {
            if (FACE_VERIFY_TYPE_LOCAL == FaceRecognizeConfig.faceVerifyType) {
                lansatecFaceSDK.faceVerifyByImg(FaceRecognizeConfig.localPhotoPath);
            } else if (FACE_VERIFY_TYPE_REMOTE == FaceRecognizeConfig.faceVerifyType) {
                lansatecFaceSDK.faceVerifyByUrl(FaceRecognizeConfig.remotePhotoURL);
            } else {
                // In the custom branch, the SDK call runs first and then the callback receives the
                // saved ID-face path, which can still be null if no image was saved.
                if (FaceRecognizeConfig.defineRecognizeCallBack != null) {
                    lansatecFaceSDK.defineFaceVerify();
                    FaceRecognizeConfig.defineRecognizeCallBack.OnDefineFaceVerifyResult(best_idface_path);
                }
            }

            // nStep equals totalStep here, which is the index of the last page, so its progress
            // ring is hidden before that page is shown.
            face_step_procress = (RoundProgressBarWidthNumber) viewList.get(nStep).findViewById(
                    R.id.lansatec_face_step_procress);
            face_step_procress.setVisibility(View.GONE);
            mViewPager.setCurrentItem(nStep, true);
        }
    }

    private void setFaceResult(int result, boolean isPage) {
        // isSetResult is cleared only in onResume, so a second result posted by a late callback is
        // ignored.
        if (!isSetResult) {// 防止setResult重复执行
            isSetResult = true;
            resultType = result;
            // The result page is started with request code 23; its return is handled in
            // onActivityResult.
            if (isPage) {

                Intent mIntent = new Intent(FaceRecognizeActivity.this, FaceRecognizeResultActivity.class);
                mIntent.putExtra("facedect_result_type", result);
                startActivityForResult(mIntent, 23);

            } else {
                Intent mIntent = new Intent();
                mIntent.putExtra(RETURN_IS_LIVING, is_living);
                mIntent.putExtra(RETURN_IS_FACE_RECOGNIZE, is_face_pass);
                mIntent.putExtra(RETURN_TIP_MSG, resultType);
                mIntent.putExtra(RETURN_FACE_SESSION_ID, face_session_id);
                mIntent.putExtra(RETURN_FACE_SCORE, face_score);
                mIntent.putExtra(RETURN_IS_USER_CANCEL, false);
                // Image paths are returned only when the liveness steps all passed.
                if (is_living) {
                    mIntent.putExtra(RETURN_BESTFACE_IMG_PATH, best_face_path);
                }
                if (is_living) {
                    mIntent.putExtra(RETURN_BESTIDFACE_IMG_PATH, best_idface_path);
                }
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 31 from the result page returns the stored fields to the caller; any other
        // code leaves this activity open, and onResume then starts the whole session again.
        if (resultCode == 31) {
            Intent mIntent = new Intent();
            mIntent.putExtra(RETURN_IS_LIVING, is_living);
            mIntent.putExtra(RETURN_IS_FACE_RECOGNIZE, is_face_pass);
            mIntent.putExtra(RETURN_TIP_MSG, resultType);
            mIntent.putExtra(RETURN_FACE_SESSION_ID, face_session_id);
            mIntent.putExtra(RETURN_FACE_SCORE, face_score);
            mIntent.putExtra(RETURN_BESTFACE_IMG_PATH, best_face_path);
            mIntent.putExtra(RETURN_BESTIDFACE_IMG_PATH, best_idface_path);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void executeLiving(int i) {
        // The page for this step is at index nStep. The face_step_* fields must point at it before
        // the start message is handled, because the handler uses them.
        View view = viewList.get(nStep);
        switch (i) {
            case 4:
                face_step_procress = (RoundProgressBarWidthNumber) view.findViewById(R.id.lansatec_face_step_procress);
                face_step_tv = (TextView) view.findViewById(R.id.lansatec_face_step_tv);
                face_step_img = (ImageView) view.findViewById(R.id.lansatec_face_step_img);
                mMainHandler.obtainMessage(START_RECOGNIZE_EYE).sendToTarget();
                break;

            case 1:
                face_step_procress = (RoundProgressBarWidthNumber) view.findViewById(R.id.lansatec_face_step_procress);
                face_step_tv = (TextView) view.findViewById(R.id.lansatec_face_step_tv);
                face_step_img = (ImageView) view.findViewById(R.id.lansatec_face_step_img);
                mMainHandler.obtainMessage(START_RECOGNIZE_HEADROTATE).sendToTarget();
                break;

            case 3:
                face_step_procress = (RoundProgressBarWidthNumber) view.findViewById(R.id.lansatec_face_step_procress);
                face_step_tv = (TextView) view.findViewById(R.id.lansatec_face_step_tv);
                face_step_img = (ImageView) view.findViewById(R.id.lansatec_face_step_img);
                mMainHandler.obtainMessage(START_RECOGNIZE_NOD).sendToTarget();
                break;

            case 2:
                face_step_procress = (RoundProgressBarWidthNumber) view.findViewById(R.id.lansatec_face_step_procress);
                face_step_tv = (TextView) view.findViewById(R.id.lansatec_face_step_tv);
                face_step_img = (ImageView) view.findViewById(R.id.lansatec_face_step_img);
                mMainHandler.obtainMessage(START_RECOGNIZE_MOUTHOPEN).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Not used in this flow; verification results arrive through OnFaceVerifyResult.
     */
    @Override
    public void OnVerifyTwoImgResult(int ret, double score, String sessionID) {

    }

    @Override
    public void OnDetectFaceInfo(int left, int top, int width, int height, float facePitch, float faceYaw,
                                 float faceRoll, float dMouthOpened, float dEyeClosed, float dWearGlasses, float dSmile,
                                 float faceQuality) {

        // A width of 0 or less is treated as no face in this frame, which leaves the recorded
        // pitch unchanged.
        if (width > 0) {// 是否检测到人脸
            if (!isFirstDetectFace) {
                isFirstDetectFace = true;
            }
            // Only the pitch angle is kept; position, yaw, roll and the other values are ignored.
            facePitchDegree = facePitch;
        }

    }

    @Override
    public void OnFaceVerifyResult(int ret, double score, String sessionID) {

        face_session_id = sessionID;
        face_score = score;

        // The score must be strictly above the threshold; if the threshold were 0.7, a score of
        // exactly 0.7 with ret 0 would give result 6.
        if (ret == 0 && score > FaceRecognizeConfig.scoreThreshold) {
            is_face_pass = true;
            mMainHandler.obtainMessage(SET_RESULT, 5).sendToTarget();
        } else if (ret == FaceEnumResult.EnumLocalNetErrorConSer) {
            is_face_pass = false;
            mMainHandler.obtainMessage(SET_RESULT, 7).sendToTarget();
        } else {
            is_face_pass = false;
            mMainHandler.obtainMessage(SET_RESULT, 6).sendToTarget();
        }
    }

    @Override
    public void OnActionNotStandard(int type) {
        // Only the first report counts until onResume resets the flag, and it ends the session
        // with the reported type as the result code.
        if (!isActionNotStandard) {
            if (cycleImgCount != -1) {
                mMainHandler.obtainMessage(SET_RESULT, type).sendToTarget();
                isActionNotStandard = true;
            }

        }
    }

    @Override
    public void OnDetectFaceStatus(int ret) {
    }

    @Override
    public void OnHeadRotateDetectResult(int ret) {
        // 转头、抬头、低头动作检测到后进入下一步
        if (!isStop) {
            // Any of the four direction results advances the step, without comparing it with
            // headrotateFlag or nodFlag.
            if (ret == FaceEnumResult.EnumLocalHeadRotateDetectYawR) {
                doNextStep();
            } else if (ret == FaceEnumResult.EnumLocalHeadRotateDetectYawL) {
                doNextStep();
            } else if (ret == FaceEnumResult.EnumLocalHeadRotateDetectPitchU) {
                doNextStep();
            } else if (ret == FaceEnumResult.EnumLocalHeadRotateDetectPitchD) {
                doNextStep();
            }
        }
    }

    @Override
    public void OnEyeDetectResult(int ret) {
        if (!isStop) {
            // Only the blink result advances; any other value is ignored and the countdown keeps
            // running.
            if (ret == FaceEnumResult.EnumLocalDetectBlinkEye) {
                doNextStep();
            }
        }

    }

    @Override
    public void OnMouthDetectResult(int ret) {
        // isStop blocks the advance after onStop, so a late detection cannot move the step on
        // while the activity is hidden.
        if (!isStop && ret == FaceEnumResult.EnumLocalDetectMouthOpen) {
            doNextStep();
        }

    }

    @Override
    public void OnSnapShot(int ret) {

    }

    private void doNextStep() {
        LogUtils.LOGI("OnActionNotStandard", "doNextStep");
        // Both branches also use 2000, so the next step always starts two seconds after a success.
        int nextDelayTime = 2000;
        if (sndPool != null) {// 判空防止闪退

            // nStep equals liveGroup.size() when the action just finished is the last one, so the
            // completion sound is played instead of the next-step sound.
            if (liveGroup.size() == nStep) {
                if (FaceRecognizeConfig.isSound) {
                    currentStreamID = poolMap.get("nextok_step");
                    sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                    nextDelayTime = 2000;
                }
            } else {
                if (FaceRecognizeConfig.isSound) {
                    currentStreamID = poolMap.get("next_step");
                    sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                    nextDelayTime = 2000;
                }
            }

        }
        // Cancels the current action's countdown so it cannot post a timeout after the action has
        // succeeded.
        if (faceTimerRunnable != null) {
            mMainHandler.removeCallbacks(faceTimerRunnable);
        }
        // nStep is increased here, before the delay, so executeStep then picks the next action or
        // verification.
        nStep++;

        mMainHandler.sendEmptyMessageDelayed(NEXT_STEP, nextDelayTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets all per-session state, so returning from the result page or from the background
        // starts over from the first page.
        isFirstDetectFace = false;
        isSetResult = false;
        isStop = false;
        isActionNotStandard = false;
        nStep = 1;
        faceMouthTimerCount = 8;
        mViewPager.setCurrentItem(0);
        faceRecognizeActivity = this;
        // A non-zero return shows the dialog and starts no timers or detection.
        int initRet = lansatecFaceSDK.init(FaceRecognizeConfig.faceServer, FaceRecognizeConfig.faceVerifyTimeout,
                FaceRecognizeConfig.appid, FaceRecognizeConfig.appSecret, FaceRecognizeConfig.livingLevel);
        if (initRet != 0) {
            dialog();
        } else {
            showCycleImg();
            startTimerRunnable(1);
            // Starts face detection 1800 ms after the first-step timer is scheduled.
            mMainHandler.sendEmptyMessageDelayed(DETECT_FACE, 1800);
        }
    }

    private void showCycleImg() {
        face_timer_cycle_img.setVisibility(View.VISIBLE);
        // Loads the rotation from resources and runs it at constant speed through
        // LinearInterpolator; hideCycleImg clears it.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.lansatec_cycle_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        face_timer_cycle_img.startAnimation(operatingAnim);
    }

    private void startTimerRunnable(int type) {
        // Type 1 waits for a steady face, and types 2, 3 and 4 are the 8-second countdowns for
        // turn or nod, mouth and blink.
        cycleImgCount = 0;
        faceTimerRunnable = new Runnable() {

            @Override
            public void run() {
                if (type == 1) {// 第一步timer
                    // The pitch must be strictly between 1 and 15 degrees in absolute value; the
                    // starting value 0 never passes, so this needs at least one detected face.
                    if (Math.abs(facePitchDegree) < 15 && Math.abs(facePitchDegree) > 1) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) face_tip_1_img.getDrawable();
                        animationDrawable.stop();
                        hideCycleImg();
                        mMainHandler.removeCallbacks(faceTimerRunnable);
                        // NEXT_STEP after 200 ms starts the first action; nStep is still 1 here.
                        mMainHandler.sendEmptyMessageDelayed(NEXT_STEP, 200);
                    } else {
                        mMainHandler.postDelayed(faceTimerRunnable, 1000);

                        // Ticks 0, 10, 20 and so on play the "main" prompt, so it repeats about
                        // every 10 seconds while no suitable face is seen.
                        if (cycleImgCount % 10 == 0) {
                            if (FaceRecognizeConfig.isSound) {
                                currentStreamID = poolMap.get("main");
                                sndPool.play(currentStreamID, 1, 1, 0, 0, 1);
                            }
                        }
                        cycleImgCount++;
                    }
                }

                // Tick trace from 8: ticks post 8, 7, ..., 0. After posting 0 the count drops to
                // -1, so the ninth tick, about 9 seconds in, ends the session.
                if (type == 2) {// 转头、点头timer
                    mMainHandler.obtainMessage(UPDATE_STEP_PROCRESS, faceMouthTimerCount).sendToTarget();
                    faceMouthTimerCount--;
                    // A face seen at any point since onResume gives timeout code 3; otherwise code
                    // 8.
                    if (faceMouthTimerCount >= 0) {
                        mMainHandler.postDelayed(faceTimerRunnable, 1000);
                    } else {
                        mMainHandler.removeCallbacks(faceTimerRunnable);
                        is_living = false;
                        if (isFirstDetectFace) {
                            mMainHandler.obtainMessage(SET_RESULT, 3)
                                    .sendToTarget();
                        } else {
                            mMainHandler.obtainMessage(SET_RESULT, 8)
                                    .sendToTarget();
                        }

                    }
                }

                // Same countdown and timeout codes as the turn and nod timer.
                if (type == 3) {// 张嘴timer
                    mMainHandler.obtainMessage(UPDATE_STEP_PROCRESS, faceMouthTimerCount).sendToTarget();
                    faceMouthTimerCount--;
                    if (faceMouthTimerCount >= 0) {
                        mMainHandler.postDelayed(faceTimerRunnable, 1000);
                    } else {
                        mMainHandler.removeCallbacks(faceTimerRunnable);
                        is_living = false;
                        if (isFirstDetectFace) {
                            mMainHandler.obtainMessage(SET_RESULT, 3)
                                    .sendToTarget();
                        } else {
                            mMainHandler.obtainMessage(SET_RESULT, 8)
                                    .sendToTarget();
                        }
                    }
                }

                // Same countdown and timeout codes as the turn and nod timer.
                if (type == 4) {// 眨眼timer
                    mMainHandler.obtainMessage(UPDATE_STEP_PROCRESS, faceMouthTimerCount).sendToTarget();
                    faceMouthTimerCount--;
                    if (faceMouthTimerCount >= 0) {
                        mMainHandler.postDelayed(faceTimerRunnable, 1000);
                    } else {
                        mMainHandler.removeCallbacks(faceTimerRunnable);
                        is_living = false;
                        if (isFirstDetectFace) {
                            mMainHandler.obtainMessage(SET_RESULT, 3)
                                    .sendToTarget();
                        } else {
                            mMainHandler.obtainMessage(SET_RESULT, 8)
                                    .sendToTarget();
                        }
                    }
                }
            }

        };

        // The first-step timer needs no progress ring, so it is only scheduled.
        if (type == 1) {
            mMainHandler.postDelayed(faceTimerRunnable, 1000);
        }

        if (type == 2 || type == 3 || type == 4) {
            mMainHandler.postDelayed(faceTimerRunnable, 1000);
            // The count is reset after posting, which is safe because the first tick runs a second
            // later on the same thread.
            faceMouthTimerCount = 8;
            face_step_procress.setMax(faceMouthTimerCount);
            face_step_procress.setProgress(faceMouthTimerCount);
        }
    }

    private void hideCycleImg() {
        // clearAnimation stops the rotation before the view is hidden.
        face_timer_cycle_img.clearAnimation();
        face_timer_cycle_img.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared static SDK object and the sound pool; neither is used after this.
        lansatecFaceSDK.destroy();
        sndPool.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting isStop first makes callbacks that arrive during shutdown skip their step
        // changes.
        isStop = true;
        lansatecFaceSDK.stopRecord();
        if (faceTimerRunnable != null) {
            mMainHandler.removeCallbacks(faceTimerRunnable);
        }
        // Removes a pending face-detection start if the activity stops within 1800 ms of onResume.
        mMainHandler.removeMessages(DETECT_FACE);

        sndPool.stop(currentStreamID);

        lansatecFaceSDK.stopDetectFace();

    }

}
