/*
 * Provides the Java entry point to a native face library. A lazily created singleton loads two
 * shared libraries when it is built, and its native methods cover setup, liveness checks, frame
 * pushing, image comparison, identity verification and recording. Because the native methods are
 * instance methods, any call to them goes through getInstance, which guarantees the libraries are
 * loaded first. Private static methods pass status codes, scores and face data on to matching
 * static methods of LansatecFaceSDK. Renaming them or changing their parameter types would break
 * any JNI lookup by name.
 */
package org.calvetix.nativeservice;

import android.annotation.SuppressLint;

import cn.lansatec.LansatecFaceSDK;

import java.io.Serializable;

import org.calvetix.model.FaceInfo;

@SuppressLint("NewApi")
public class FaceRecognize implements Serializable {

	private static final long serialVersionUID = 1L;

	private static FaceRecognize faceRecognize = null;
	
	
	private FaceRecognize() {loadLibrarys();}

	/**
	 * System.loadLibrary maps the name to a platform file, such as libLansaTecFaceSdkForC.so on
	 * Android. It throws UnsatisfiedLinkError if that file is missing, and nothing here catches
	 * that error.
	 */
	private static void loadLibrary(String libraryName) {
		System.loadLibrary(libraryName);
	}

	/**
	 * 载入SO库
	 */
	private static void loadLibrarys() {
		// If the first load throws, the second library is never loaded and the constructor fails.
		// faceRecognize then stays null, so the next getInstance call tries again.
		loadLibrary("LansaTecFaceSdkForC");
		loadLibrary("LansaTecFaceSdkForNative");
	}

	/**
	 * The instance is created on first use and reused after that.
	 */
	public static FaceRecognize getInstance() {
		if (faceRecognize == null) {
			faceRecognize = new FaceRecognize();
		}
		return faceRecognize;
	}



	/**
	 * Most native calls here return an int status code. GetErrorInfo turns such a code into bytes
	 * describing the error.
	 */
	public native int Init(String appKey,int overtime,String secretKey, String remoteurl);

	public native int StartBlinkEyeDetect(int timeout);

	public native int StopBlinkEyeDetect();

	public native int DetectImage(byte[] yuv, int uWidth, int uHeight, int format, int flag_ddr, int flag_process,
			byte[] images, int imgLength, int flag_color);

	public native int PushFrame(int cameraId, byte[] data, int width, int height, int bits_per_pixel, int line_pitch);

	public native int Destroy();

	public native int UserLogin(String userId, String password);

	public native int RegistUser(String userId, String userName);

	public native FaceInfo StartFaceVerifySyn(String session_id, byte[] bestImages);

	public native int StartFaceVerifyByLoginMode();

	public native int RegistUserFaceByLoginMode();

	public native int Validate(String identifyNum, String userName);

	public native int IdAndFaceVerify(String identityNum, byte[] currentImages, int length);

	public native FaceInfo getIDFaceImg(byte[] byImages, int ImgSize);

	/**
	 * This returns a bare similarity score as a double, while VerifyByImgsSyn below takes the same
	 * arguments and returns a FaceInfo.
	 */
	public native double VerifyByImgs(byte[] fImages, int ImgSize1, byte[] targetImages, int ImgSize2);

	public native int StartLipDetect(String text);

	public native double StopLipDetect();

	public native int FaceDetect(byte[] track_data, int format, String sessionID);

	public native FaceInfo VerifyByImgsSyn(byte[] fImages, int ImgSize1, byte[] targetImages, int ImgSize2);
	
	public native int StartMouthOpenDetect(int faceverifytype);
	
	public native int StopMouthOpenDetect();

	public native int StartHeadRotateDetect(int overtime,double headRotateAngle,int headRotateCnt);

	public native int StopHeadRotateDetect();

	public native byte[] IMG_Detect(byte[] byImages, int ImgSize);

	public native FaceInfo GetBestImg();

	/**
	 * The result is raw bytes rather than a String, so the caller chooses the charset for decoding
	 * it.
	 */
	public native byte[] GetErrorInfo(int errorcode);

	public native int RecordStart(String path, int width, int height, int frameRate, int videoBitRate,
			int sampleRateInHz, int channels, int audioBitRate);

	public native int RecordPushFrame(byte[] data, int rotateDegrees, int mirror);

	public native int RecordPushPcm(byte[] data, int size, int size2);

	public native int RecordStop();


	/**
	 * 人脸回调
	 * 
	 * @param inData
	 */
	private static void CallBackFaceDetect(float[] inData) {
		// The float array is passed to the SDK unchanged, without copying or checking.
		LansatecFaceSDK.CallBackFaceDetect(inData);
	}

	/**
	 * 人脸框状态回调
	 * 
	 * @param status
	 */
	private static void CallBackFaceDetectStatus(int status) {
		LansatecFaceSDK.CallBackFaceDetectStatus(status);
	}
	
	
	/**
	 * mouth
	 * @param status
	 */
	private static void CallbackMouthDetectResult(int status) {
		LansatecFaceSDK.CallbackMouthDetectResult(status);
	}
	
	/**
	 * eye
	 * @param status
	 */
	private static void CallbackEyeDetectResult(int status) {
		LansatecFaceSDK.CallbackEyeDetectResult(status);
	}
	
	
	/**
	 * 转头  回调
	 * @param status
	 */
	private static void CallbackHeadRotateDetectResult(int status) {
		LansatecFaceSDK.CallbackHeadRotateDetectResult(status);
	}
	
	
	
	/**
	 * 人脸核身结果
	 * 
	 * @param status
	 * @param score
	 * @param sessionID
	 */
	private static void CallBackFaceVerifyResult(int status, double score, String sessionID) {
		// The status, score and session id are forwarded as received, so the SDK handler can match
		// the result to its session.
		LansatecFaceSDK.CallBackFaceVerifyResult(status, score, sessionID);
	}

	/**
	 * Unlike the other callbacks, this one has an empty body, so registration status is not
	 * forwarded to LansatecFaceSDK.
	 */
	private static void CallBackRegistUserFaceResult(int status) {

	}

}
