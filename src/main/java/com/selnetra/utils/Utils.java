package com.selnetra.utils;

import android.content.Context;

import com.jalrarel.app.thirdparty.EXCDController;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share.
 */
public class Utils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern USER_NAME = Pattern.compile("^[a-z0-9@._%+-]{4,50}$");
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern NAME = Pattern.compile("^[\\p{L}\\p{N} ]{1,20}$");

	/**
	 * The API address of a platform server.
	 */
	public static String getUrl(String host, int port) {
		return "http://" + host + ":" + port + "/SyncData/RemotingAPI";
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isCorrectEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 4 to 50 characters, lower case, as user names are stored */
	public static boolean isCorrectUserName(String userName) {
		return userName != null && USER_NAME.matcher(userName).matches();
	}

	/** 6 to 16 letters or digits */
	public static boolean isCorrectPwd(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}

	public static boolean isChineseMainland() {
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
	}

	/** now as "yyyy-MM-dd HH:mm:ss" */
	public static String getCurTime(Context context) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** the name of an alarm type; types past the known ones are a plain alarm */
	public static String getAlarmType(Context context, int type) {
		String[] types = context.getResources().getStringArray(R.array.alarm_type);
		if (type >= 0 && type < types.length) {
			return types[type];
		}
		return context.getString(R.string.alarm);
	}

	/** today as "yyyy-MM-dd" */
	public static String curDate2Day(Context context) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** the calendar's time as "HH:mm" */
	public static String getTime(Calendar calendar) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(calendar.getTime());
	}

	/** how often sub occurs in s */
	public static int getStrCount(String s, String sub) {
		int count = 0;
		for (int at = s.indexOf(sub); at >= 0; at = s.indexOf(sub, at + sub.length())) {
			count++;
		}
		return count;
	}

	/** rounded to two decimals */
	public static float getHourData(float value) {
		return Math.round(value * 100) / 100f;
	}

	/** a reminder title: 1 to 20 letters, digits or spaces */
	public static boolean isCorrectName(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	/** whether the logged-in user owns the tracker, without telling the user */
	public static boolean isSuperUserNotprompt(Tracker tracker, Context context) {
		String userName = UserSP.getInstance().getUserName(context);
		return tracker != null && userName != null && userName.equalsIgnoreCase(tracker.super_user);
	}

	public static byte[] byteMerger(byte[] first, byte[] second) {
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

	/**
	 * Sends a watch command, "KCT_PEDOMETER kct_pedometer 0 0 length payload": the header up to
	 * the fifth space, then the payload.
	 */
	public static void sendBooBluetoothBroadcast(Context context, String cmd) {
		int at = -1;
		for (int i = 0; i < 5; i++) {
			at = cmd.indexOf(' ', at + 1);
		}
		EXCDController.getInstance().send(cmd.substring(0, at + 1), cmd.substring(at + 1).getBytes(),
				true, false, 0);
	}

	/** the chosen repeat days ("135": Monday, Wednesday, Friday) as the watch's mask ("1010100") */
	public static String strDayToWeek1(Context context, String days) {
		StringBuilder week = new StringBuilder();
		for (char day = '1'; day <= '7'; day++) {
			week.append(days.indexOf(day) >= 0 ? '1' : '0');
		}
		return week.toString();
	}

	/** the watch's mask as the chosen repeat days */
	public static String strDaylongToString(String week) {
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < week.length(); i++) {
			if (week.charAt(i) == '1') {
				days.append(i + 1);
			}
		}
		return days.toString();
	}

	/** the watch's mask as day names */
	public static String strDaylongToWeek(Context context, String week) {
		if ("1111111".equals(week)) {
			return context.getString(R.string.every_day);
		}
		String[] names = context.getResources().getStringArray(R.array.week_days);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < week.length() && i < names.length; i++) {
			if (week.charAt(i) == '1') {
				text.append(text.length() == 0 ? "" : " ").append(names[i]);
			}
		}
		return text.length() == 0 ? context.getString(R.string.no_repeat) : text.toString();
	}

	/** the chosen repeat days as day names */
	public static String strDayToWeek(Context context, String days) {
		return strDaylongToWeek(context, strDayToWeek1(context, days));
	}
}
