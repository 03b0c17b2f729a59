package cn.lansatec.callback;

import org.json.JSONObject;

/**
 * 类描述: 身份证OCR接口回调类
 */
public interface OCRCallBack {

	/** 身份证正面 */
	void onIDCardFrontOCRResult(int ret, JSONObject data);

	/** 身份证反面 */
	void onIDCardBackOCRResult(int ret, JSONObject data);

}
