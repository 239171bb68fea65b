package com.selnetra.chat.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The periods the driving statistics are asked for.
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
}
