/*
 * Builds the week-day popup on the shared layout_popup through Popups.show, which also makes
 * cancel close it without calling the listener. Each entry of the week_days array gets one
 * CheckBox, ticked when the given days string holds its digit. OK reads the boxes, closes the
 * popup and then hands the listener the ticked digits.
 */
package com.selnetra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;

/**
 * A popup of the seven week days to tick; OK hands the ticked ones to the listener as their
 * numbers, Monday 1 to Sunday 7 ("135").
 */
public class PopupWindowCheckBoxUtils {

	public interface OnCheckBoxTime {
		void getCheckBoxTime(String Time);
	}

	private final Context context;
	private final OnCheckBoxTime listener;

	public PopupWindowCheckBoxUtils(Context context, OnCheckBoxTime listener) {
		this.context = context;
		this.listener = listener;
	}

	public void ShowCheckBox(String title, String days) {
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_popup, null);
		final PopupWindow window = Popups.show(context, layout);
		((TextView) layout.findViewById(R.id.tv_popup_title)).setText(title);
		LinearLayout content = (LinearLayout) layout.findViewById(R.id.ll_popup_content);
		String[] names = context.getResources().getStringArray(R.array.week_days);
		final CheckBox[] boxes = new CheckBox[names.length];
		for (int i = 0; i < names.length; i++) {
			boxes[i] = new CheckBox(context);
			boxes[i].setText(names[i]);
			// '1' + i is a char code, so indexOf looks for a single digit: i = 2 checks for '3'.
			// For days "135" boxes 0, 2 and 4 start ticked. A null days string throws here.
			boxes[i].setChecked(days.indexOf('1' + i) >= 0);
			content.addView(boxes[i]);
		}
		layout.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder checked = new StringBuilder();
				for (int i = 0; i < boxes.length; i++) {
					if (boxes[i].isChecked()) {
						// Digits follow box order, so the result is always ascending; "531" passed
						// in and left unchanged comes back as "135". Nothing ticked gives "".
						checked.append(i + 1);
					}
				}
				window.dismiss();
				listener.getCheckBoxTime(checked.toString());
			}
		});
	}
}
