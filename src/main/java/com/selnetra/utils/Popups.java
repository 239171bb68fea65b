/*
 * Opens the layout, which must hold btn_popup_cancel, as a focusable full-width popup at the
 * bottom of the Activity's window. It wires cancel to close the popup and returns the window so
 * callers can close it after a choice.
 */
package com.selnetra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selnetra.hangtonggps_baidu.R;

/**
 * Shows a layout_popup at the bottom of the screen; its cancel button closes it.
 */
final class Popups {

	private Popups() {
	}

	static PopupWindow show(Context context, View layout) {
		final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		layout.findViewById(R.id.btn_popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// context must be an Activity, or this cast throws ClassCastException.
		window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return window;
	}
}
