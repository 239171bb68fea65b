/*
 * Shows an hour wheel and a minute wheel side by side in the shared layout_popup, opened at a
 * given time. The private wheel helper fills a cyclic wheel with zero-padded numbers and adds it
 * to the row. OK closes the popup and returns the chosen time with the caller's flag unchanged,
 * while cancel closes it without calling the listener.
 */
package com.selnetra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kankan.wheelview.ArrayWheelAdapter;
import com.kankan.wheelview.WheelView;
import com.selnetra.hangtonggps_baidu.R;

/**
 * A popup with an hour and a minute wheel; OK hands the time ("HH:mm") to the listener.
 */
public class PopupWindowWheelViewUtils {

	public interface OnWheeClicked {
		void getWheelTime(String sTime, Boolean ison);
	}

	private final Context context;
	private final OnWheeClicked listener;

	public PopupWindowWheelViewUtils(Context context, OnWheeClicked listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Items are "00" to count-1, so an item's index equals its value; width 0 with weight 1 splits
	 * the row evenly between the two wheels.
	 */
	private WheelView wheel(LinearLayout content, int count, int current) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.format("%02d", i);
		}
		WheelView wheel = new WheelView(context, null);
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCyclic(true);
		wheel.setCurrentItem(current);
		content.addView(wheel, new LinearLayout.LayoutParams(0, Utils.dip2px(context, 120), 1));
		return wheel;
	}

	/**
	 * Opens at the time given ("HH:mm"); ison is handed back with the time chosen.
	 */
	public void ShowTime(String time, final boolean ison) {
		// time must hold digits on both sides of a colon: a string without ':' throws
		// ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException below. An hour
		// of 24 or more or a minute of 60 or more has no item to open at.
		String[] parts = time.split(":");
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_popup, null);
		final PopupWindow window = Popups.show(context, layout);
		layout.findViewById(R.id.tv_popup_title).setVisibility(View.GONE);
		LinearLayout content = (LinearLayout) layout.findViewById(R.id.ll_popup_content);
		// Horizontal, so the hour wheel sits left of the minute wheel.
		content.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView hours = wheel(content, 24, Integer.parseInt(parts[0]));
		final WheelView minutes = wheel(content, 60, Integer.parseInt(parts[1]));
		layout.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				// Item indexes are the values, so hour 9 and minute 5 give "09:05".
				listener.getWheelTime(String.format("%02d:%02d", hours.getCurrentItem(),
						minutes.getCurrentItem()), ison);
			}
		});
	}
}
