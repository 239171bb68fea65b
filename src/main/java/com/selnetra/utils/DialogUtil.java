package com.selnetra.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;

/**
 * Dialogs the screens share.
 */
public class DialogUtil {

	/** the question dialog shown, null when none */
	private static AlertDialog dialog;

	/**
	 * The user agreement as scrollable text.
	 */
	public static void showUserAgreement(Context context, int textRes) {
		TextView text = new TextView(context);
		text.setText(textRes);
		int pad = Utils.dip2px(context, 16);
		text.setPadding(pad, pad, pad, pad);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(text);
		new AlertDialog.Builder(context).setTitle(R.string.user_agreement_title)
				.setView(scroll).setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * A question with two buttons. A button's listener is called with it and closes the dialog
	 * itself (dismiss).
	 */
	public static void show(Context context, int titleRes, int msgRes, int okRes, View.OnClickListener ok,
			int cancelRes, View.OnClickListener cancel) {
		dismiss();
		dialog = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes)
				.setPositiveButton(okRes, null).setNegativeButton(cancelRes, null).show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ok);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancel);
	}

	/** closes the question dialog, if one shows */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
