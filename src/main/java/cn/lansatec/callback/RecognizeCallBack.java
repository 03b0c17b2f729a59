package cn.lansatec.callback;

/**
 * 类描述: 人脸识别接口回调类
 */
public interface RecognizeCallBack {

	/** 人脸比对结果 */
	void OnFaceVerifyResult(int ret, double score, String sessionID);

	/** 两张图片比对结果 */
	void OnVerifyTwoImgResult(int ret, double score, String sessionID);

}
