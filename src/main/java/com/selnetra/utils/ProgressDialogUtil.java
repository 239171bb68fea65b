package com.selnetra.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selnetra.hangtonggps_baidu.R;

/**
 * The one progress dialog the screens show while a request runs.
 */
public class ProgressDialogUtil {

	private static ProgressDialog dialog;

	public interface OnProgressDialogClickListener {
		void onProgressDialogBack();
	}

	public static void show(Context context) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading));
		dialog.show();
	}

	/**
	 * Not closed by a touch outside; the back key tells the listener and closes it.
	 */
	public static void showNoCanceled(Context context, String msg,
			final OnProgressDialogClickListener listener) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg == null ? context.getString(R.string.loading) : msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onProgressDialogBack();
				}
			}
		});
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
