package com.selnetra.chat.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The periods the driving statistics are asked for, and how they show.
 */
public class ChatUtil {

	/** this year as "yyyy" */
	public static String getCurrYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** the last twelve months as "yyyy-MM", this month first */
	public static List<String> getLast12Months() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		List<String> months = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			months.add(format.format(calendar.getTime()));
			calendar.add(Calendar.MONTH, -1);
		}
		return months;
	}

	/** a duration in seconds as hours, e.g. "1.5h" */
	public static String getHour(String seconds) {
		return String.format(Locale.US, "%.1fh", Double.parseDouble(seconds) / 3600);
	}
}
