/*
 * Forwards each camera preview frame to the face SDK singleton, but only while its video thread
 * exists; other frames are dropped.
 */
package cn.lansatec.camera;

import android.hardware.Camera;

import cn.lansatec.LansatecFaceSDK;
import cn.lansatec.util.LogUtils;

public class CaremaPreviewCallback implements Camera.PreviewCallback {

    private static final String TAG = LogUtils.makeLogTag("CaremaPreviewCallback");

    // 相机的回调函数
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        LogUtils.LOGV(TAG, "CaremaPreviewCallback");
        if (LansatecFaceSDK.getInstance(null).getVideoThread() != null) {
            LansatecFaceSDK.getInstance(null).setmFrame(data);
        }
    }

}
