package cn.lansatec.callback;

/**
 * 类描述: 抓拍接口回调类
 */
public interface SnapShotCallBack {

	/** 抓拍结果 712成功 713超时 */
	void OnSnapShot(int ret);

}
