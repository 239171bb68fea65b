/*
 * Builds number wheels with wheel(), lays them side by side in an OK/Cancel dialog with show(),
 * and on OK turns each wheel's current item back into a value and hands the formatted string to
 * the listener. Each wheel item is an index, so item = value − the wheel's minimum. In the day
 * picker, one change listener on the year and month wheels keeps the day wheel's range equal to
 * that month's length.
 */
package com.selnetra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.liteguardian.wheelview.NumericWheelAdapter;
import com.liteguardian.wheelview.OnWheelChangedListener;
import com.liteguardian.wheelview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wheel pickers for a time or a day in a dialog; the picked value goes back through
 * OnWheeClicked when the user confirms.
 */
public class WheelViewUtil {

	/**
	 * The year wheel's item is year − START_YEAR, so 2024 is item 34 and 2100 is item 110.
	 */
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private final Activity activity;
	private final OnWheeClicked listener;

	public interface OnWheeClicked {
		/** "HH:mm" */
		void getWheelTime(String time);

		/** "yyyy-MM-dd" */
		void getWheelDay(String day);

		/** e.g. "300m" */
		default void getFenceRange(String range) {
		}
	}

	public WheelViewUtil(Activity activity, OnWheeClicked listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** hour and minute wheels set at "HH:mm" */
	public void showTime(String time) {
		// Input without a colon throws ArrayIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException, before any dialog shows.
		String[] parts = time.split(":");
		// The range starts at 0, so the item index equals the hour; cyclic lets 23 scroll on to 0.
		final WheelView hour = wheel(0, 23, Integer.parseInt(parts[0]), true);
		final WheelView minute = wheel(0, 59, Integer.parseInt(parts[1]), true);
		show(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Locale.US keeps ASCII digits; hour item 7 and minute item 5 give "07:05".
				listener.getWheelTime(String.format(Locale.US, "%02d:%02d", hour.getCurrentItem(),
						minute.getCurrentItem()));
			}
		}, hour, minute);
	}

	/** year, month and day wheels set at "yyyy-MM-dd"; the day wheel holds the month's days */
	public void showDay(String day) {
		String[] parts = day.split("-");
		// The year wheel is not cyclic, so scrolling past 2100 does not wrap back to 1990.
		final WheelView year = wheel(START_YEAR, END_YEAR, Integer.parseInt(parts[0]) - START_YEAR, false);
		final WheelView month = wheel(1, 12, Integer.parseInt(parts[1]) - 1, true);
		final WheelView date = wheel(1, 31, Integer.parseInt(parts[2]) - 1, true);
		OnWheelChangedListener monthLength = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar calendar = Calendar.getInstance();
				// clear() drops the current time, so only the year, month and day 1 set next
				// decide the date.
				calendar.clear();
				// Year item 34 with month item 1 is February 2024, whose actual maximum is 29.
				calendar.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
				date.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		};
		// Runs once before the listeners are added, so the day wheel fits the starting month; its
		// arguments are not read.
		monthLength.onChanged(month, 0, 0);
		year.addChangingListener(monthLength);
		month.addChangingListener(monthLength);
		show(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Items 34, 4 and 0 give "2024-05-01".
				listener.getWheelDay(String.format(Locale.US, "%d-%02d-%02d", START_YEAR + year.getCurrentItem(),
						month.getCurrentItem() + 1, date.getCurrentItem() + 1));
			}
		}, year, month, date);
	}

	private WheelView wheel(int min, int max, int current, boolean cyclic) {
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(new NumericWheelAdapter(min, max));
		wheel.setCyclic(cyclic);
		wheel.setCurrentItem(current);
		wheel.setTextSize(22);
		wheel.setPadding(0, 40, 0, 40);
		return wheel;
	}

	/**
	 * Each wheel gets width 0 and weight 1, so the wheels share the dialog's width equally.
	 */
	private void show(DialogInterface.OnClickListener confirm, WheelView... wheels) {
		LinearLayout layout = new LinearLayout(activity);
		for (WheelView wheel : wheels) {
			layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Cancel has no listener, so dismissing the dialog reports nothing.
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(android.R.string.ok, confirm)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
