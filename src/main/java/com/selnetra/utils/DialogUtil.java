package com.selnetra.utils;

import android.app.AlertDialog;
import android.content.Context;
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

	/** closes the question dialog, if one shows */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
