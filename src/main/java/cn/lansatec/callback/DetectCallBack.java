package cn.lansatec.callback;

/**
 * 类描述: 人脸检测接口回调类
 */
public interface DetectCallBack {

	/** 人脸框及人脸参数(宽为0表示未检测到人脸) */
	void OnDetectFaceInfo(int left, int top, int width, int height, float facePitch, float faceYaw, float faceRoll,
			float dMouthOpened, float dEyeClosed, float dWearGlasses, float dSmile, float faceQuality);

	/** 人脸检测状态 */
	void OnDetectFaceStatus(int status);

	/** 动作不符合规范 */
	void OnActionNotStandard(int type);

}
