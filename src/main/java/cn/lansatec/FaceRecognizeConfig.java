/*
 * Holds recognition and liveness settings as mutable static fields shared by the whole process,
 * with no instance state, so every reader sees the last value written. The four action flags
 * isEyeOpen, isMouthOpen, isHeadLROpen and isHeadUDOpen are written by setLiving, random1Live and
 * random3Live, and whichever of these runs last decides which actions are enabled.
 */
package cn.lansatec;

import cn.lansatec.callback.DefineRecognizeCallBack;

import java.util.Random;

public class FaceRecognizeConfig {

	/**
	 * 人脸验证类型
	 */
	public static int faceVerifyType = 0;

	/**
	 * 活体识别时间
	 */
	public static int faceVerifyTimeout = 20;

	/**
	 * appid
	 */
	public static String appid = "";

	/**
	 * appSecret
	 */
	public static String appSecret = ""; 

	/**
	 * 摇头最大计数
	 */
	protected static int shakeCountSetting = 5;

	/**
	 * 是否播放声音
	 */
	public static boolean isSound = true;

	/**
	 * 是否显示结果页面
	 */
	public static boolean isResultPage = true; 
	/**
	 * 摇头上限阀值忽略帧数
	 */
	protected static int continueFrameMissSetting = 2;         

	/**
	 * 头部动作上限阀值忽略帧数
	 */
	protected static int headContinueFrameMissSetting = continueFrameMissSetting+2;

	/**
	 *  假脸出现计数
	 */
	protected static int fakefaceCountSetting = 5; 

	/**
	 * 判断是否为头部假脸
	 */
	protected static boolean isHeadFakeface = false;                      

	/**
	 * 活体比对分数线
	 */
	public static double scoreThreshold = 0.7;

	/**
	 * 识别服务器地址
	 */
	public static String faceServer = "203.0.113.10:7000"; 

	/**
	 * 照片存放地址
	 */
	public static String publicFilePath;
	/**
	 * Null until assigned, as is publicFilePath above.
	 */
	public static String remotePhotoURL;
	public static String localPhotoPath;

	/**
	 * 默认为标准级别
	 */
	public static int livingLevel = 2;   

	/**
	 * 头部动作级别
	 */
	protected static int headLiveLevel = 2 ; 

	/**
	 * livingLevel and headLiveLevel both default to 2, matching LIVE_LEVEL_STANDARD and
	 * HEAD_LIVE_LEVEL2; nothing here limits them to 1 to 3.
	 */
	public static final int HEAD_LIVE_LEVEL1 = 1;
	public static final int HEAD_LIVE_LEVEL2 = 2;
	public static final int HEAD_LIVE_LEVEL3 = 3;

	public static final int LIVE_LEVEL_EASY = 1;
	public static final int LIVE_LEVEL_STANDARD = 2;
	public static final int LIVE_LEVEL_HARD = 3;
	public static DefineRecognizeCallBack defineRecognizeCallBack;

	/**
	 * 头部转动标志，-1 为未设置
	 */
	public static int headrotateFlag = -1;


	public static int nodFlag= -1;

	/**
	 * 是否播放声音
	 * @return true or false
	 */
	public static boolean isSound() {
		return isSound;
	}
	/**
	 * 设置是否播放声音
	 * @param isSound
	 */
	public static void setSound(boolean isSound) {
		// The class name is needed because the parameter shadows the static field; the public
		// field can also be set directly, bypassing this setter.
		FaceRecognizeConfig.isSound = isSound;
	}

	/**
	 * Overwrites all four action flags at once; arguments go in the order eye, mouth, left-right,
	 * up-down, which differs from the assignment order below.
	 */
	public static void setLiving(boolean isEye,boolean isMouth,boolean isHeadLR,boolean isHeadUD){
		isEyeOpen = isEye;
		isHeadLROpen = isHeadLR;
		isHeadUDOpen = isHeadUD;
		isMouthOpen = isMouth;
	}

	/**
	 * 是否开启眨眼动作
	 */
	public static boolean isEyeOpen = false;

	/**
	 * 是否开启左右摇头
	 */
	public static boolean isHeadLROpen = false;

	/**
	 * 是否开启上下转头
	 */
	public static boolean isHeadUDOpen = false;

	/**
	 * 是否开启张嘴动作
	 */
	public static boolean isMouthOpen = false;

	/**
	 * 随机检测一个动作
	 */
	public static void random1Live(){
		Random random = new Random();
		// nextInt(4) yields 0 to 3, so l is 1 to 4 and the default branch is never taken; each
		// case enables exactly one action, e.g. a draw of 2 gives l = 3, so only isHeadLROpen is
		// true.
		int l = 1+random.nextInt(4);
		switch (l) {
		case 1:
			isEyeOpen = true;
			isMouthOpen = false;
			isHeadLROpen = false;
			isHeadUDOpen = false;
			break;
		case 2:
			isEyeOpen = false;
			isMouthOpen = true;
			isHeadLROpen = false;
			isHeadUDOpen = false;
			break;
		case 3:
			isEyeOpen = false;
			isMouthOpen = false;
			isHeadLROpen = true;
			isHeadUDOpen = false;
			break;
		case 4:
			isEyeOpen = false;
			isMouthOpen = false;
			isHeadLROpen = false;
			isHeadUDOpen = true;
			break;
		default:
			break;
		}

	}

	/**
	 * 随机检测三个动作
	 */
	public static void random3Live(){

		Random random = new Random();
		// Same 1 to 4 draw; each case enables three actions and leaves exactly one off: case 1
		// up-down, case 2 left-right, case 3 mouth, case 4 eye.
		int l = 1+random.nextInt(4);
		switch (l) {
		case 1:
			isEyeOpen = true;
			isMouthOpen = true;
			isHeadLROpen = true;
			isHeadUDOpen = false;
			break;
		case 2:
			isEyeOpen = true;
			isMouthOpen = true;
			isHeadLROpen = false;
			isHeadUDOpen = true;
			break;
		case 3:
			isEyeOpen = true;
			isMouthOpen = false;
			isHeadLROpen = true;
			isHeadUDOpen = true;
			break;
		case 4:
			isEyeOpen = false;
			isMouthOpen = true;
			isHeadLROpen = true;
			isHeadUDOpen = true;
			break;
		default:
			break;
		}

	}
	public static String recordPath;
}
