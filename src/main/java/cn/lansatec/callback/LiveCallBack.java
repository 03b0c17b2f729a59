package cn.lansatec.callback;

/**
 * 类描述: 活体检测接口回调类
 */
public interface LiveCallBack {

	/** 眨眼检测结果 */
	void OnEyeDetectResult(int eyeResult);

	/** 张嘴检测结果 */
	void OnMouthDetectResult(int mouthResult);

	/** 摇头检测结果 */
	void OnHeadRotateDetectResult(int headResult);

}
