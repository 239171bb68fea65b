package com.selnetra.utils;

import android.content.Context;

import com.selnetra.hangtonggps_baidu.R;

import java.text.SimpleDateFormat;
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
}
