/*
 * The timer lives in a main-looper Handler. Showing the dialog schedules the timeout runnable, and
 * any dismissal removes it. The runnable checks isShowing, so a run that is already stale does
 * nothing.
 */
package com.lansatec.mobileattendance.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 等待框: 显示超时后自动关闭并回调
 */
public class AlertDialog {

	public interface OnTimeOutListener {
		void onTimeOut(Dialog dialog);
	}

	public static Dialog createAlertDialog(Context context, String message, final long timeoutMillis, final OnTimeOutListener listener) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Not cancelable, so back presses do not close it; only dismiss or the timeout does.
		dialog.setCancelable(false);

		// The main looper makes the timeout run on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable timeout = new Runnable() {
			@Override
			public void run() {
				// If the dialog was already dismissed, the listener is not called; otherwise
				// dismiss fires the dismiss listener, which removes this same runnable without
				// harm.
				if(dialog.isShowing()){
					dialog.dismiss();
					listener.onTimeOut(dialog);
				}
			}
		};
		// 每次显示都重新计时
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				handler.postDelayed(timeout, timeoutMillis);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				handler.removeCallbacks(timeout);
			}
		});
		return dialog;
	}
}
