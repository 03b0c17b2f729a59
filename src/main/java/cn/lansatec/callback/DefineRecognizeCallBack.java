package cn.lansatec.callback;

/**
 * 类描述:一比N识别接口回调类
 */
public interface DefineRecognizeCallBack {

	/** 一比N 识别 JSON字符串返回*/
	void OnDefineFaceVerifyResult(String result);

}
