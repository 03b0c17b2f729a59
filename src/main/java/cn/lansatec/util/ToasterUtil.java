/*
 * Shows a short toast, either at once on the calling thread or by posting it to a given Handler's
 * thread.
 */
package cn.lansatec.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 类描述: Toast 工具类
 */
public class ToasterUtil {

	/**
	 * 显示短 Toast; handler 不为空时通过 handler 投递, 否则立即显示
	 */
	public static void showToast(final Context context, Handler handler, final String msg) {
		if (handler != null) {
			// Posting lets a worker thread request the toast, while the handler's looper thread
			// builds and shows it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
