/*
 * Ties the camera session to this surface's lifetime. When the surface appears, the shared face
 * SDK instance starts capture, with argument 1 and this view, and then starts preview. When the
 * surface goes away, preview stops before capture.
 */
package cn.lansatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.lansatec.LansatecFaceSDK;

/**
 * 类描述: 摄像头预览控件, surface 创建时打开前置摄像头并开始预览, 销毁时停止
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public CameraSurfaceView(Context context) {
		super(context);
		// Registering as the holder's callback is what makes the surface events below reach this
		// view; both constructors do it.
		getHolder().addCallback(this);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LansatecFaceSDK.getInstance(getContext()).startCapture(1, this);
		LansatecFaceSDK.getInstance(getContext()).startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This reverses the start order, so preview is stopped while capture is still open.
		LansatecFaceSDK.getInstance(getContext()).stopPreview();
		LansatecFaceSDK.getInstance(getContext()).stopCapture();
	}

}
