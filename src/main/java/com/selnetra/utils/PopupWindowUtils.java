/*
 * Bottom popups tied to one Activity. Each instance keeps at most one PopupWindow in window: both
 * init methods build a view and hand it to show, which first closes any earlier popup from this
 * instance. Neither the three-button popup nor the radius wheel closes itself on a choice, so the
 * caller calls dismiss once it has acted. Only the wheel's cancel button closes its popup
 * directly.
 */
package com.selnetra.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kankan.wheelview.ArrayWheelAdapter;
import com.kankan.wheelview.WheelView;
import com.selnetra.hangtonggps_baidu.R;

/**
 * The popups at the bottom of a screen: three choices, or a fence radius on a wheel.
 */
public class PopupWindowUtils {

	public interface RangeChoose {
		/** the radius chosen, in metres, as digits such as "300" */
		void click(String range);
	}

	private final Activity activity;
	/**
	 * The popup this instance shows, or null; show and dismiss keep it in step.
	 */
	private PopupWindow window;

	public PopupWindowUtils(Activity activity) {
		this.activity = activity;
	}

	/** three buttons, each with its text and listener */
	public void initPopupWindow(String text1, View.OnClickListener listener1, String text2,
			View.OnClickListener listener2, String text3, View.OnClickListener listener3) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.color.white);
		// Parallel arrays: index i pairs a text with its listener, so the first text gets
		// listener1. A click does not close the popup.
		String[] texts = { text1, text2, text3 };
		View.OnClickListener[] listeners = { listener1, listener2, listener3 };
		for (int i = 0; i < texts.length; i++) {
			Button button = new Button(activity);
			button.setText(texts[i]);
			button.setOnClickListener(listeners[i]);
			// Each button spans the width and is 48dp tall.
			layout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 48));
		}
		show(layout);
	}

	/** the radii of the fence_range array ("300m"), opened at the current one ("300") */
	public void initPopupWindowRangeChoose(String currentRange, final RangeChoose rangeChoose) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.layout_wheel_radus, null);
		final String[] ranges = activity.getResources().getStringArray(R.array.fence_range);
		final WheelView wheel = (WheelView) layout.findViewById(R.id.radius);
		wheel.setAdapter(new ArrayWheelAdapter<String>(ranges));
		// "300" matches the entry "300m". With no match the wheel keeps its default item, and
		// since the loop does not stop, the last matching entry wins.
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i].equals(currentRange + "m")) {
				wheel.setCurrentItem(i);
			}
		}
		layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String range = ranges[wheel.getCurrentItem()];
				// Drops the last character, the unit: "300m" becomes "300". The popup stays open
				// for the caller to dismiss.
				rangeChoose.click(range.substring(0, range.length() - 1));
			}
		});
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		show(layout);
	}

	private void show(View layout) {
		dismiss();
		// true makes the popup focusable, so it takes key and touch input while shown.
		window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setAnimationStyle(R.style.popwin_anim_style);
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
		// Cleared even when the popup was already closed, so a later show never dismisses a stale
		// window.
		window = null;
	}
}
