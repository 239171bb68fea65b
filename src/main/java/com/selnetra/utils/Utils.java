package com.selnetra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalrarel.app.thirdparty.EXCDController;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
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
		return getDate(Calendar.getInstance());
	}

	/** the platform's folder of uploaded pictures, beside its API address */
	public static String getImageUrl(Context context) {
		String url = UserUtil.getServerUrl(context);
		return url.substring(0, url.lastIndexOf('/') + 1) + "images/";
	}

	/** "yyyy-MM-dd" */
	public static String getDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}

	/** "HH:mm" */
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

	/** today with its weekday, in the phone's language */
	public static String curDate2Week(Context context) {
		return new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(new Date());
	}

	/** above 0 when the first "HH:mm" is later than the second, 0 when they are equal */
	public static int compareTime(String time1, String time2) {
		return minutes(time1) - minutes(time2);
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	public static int getPixelsFromDp(Context context, int dp) {
		return dip2px(context, dp);
	}

	/** the great-circle distance in metres between two points */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
	}

	/** a duration in seconds as "HH:mm:ss"; "--" when there is none */
	public static String StringtoTime(String seconds) {
		if (isEmpty(seconds)) {
			return "--";
		}
		long s = Long.parseLong(seconds);
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** a number with one decimal */
	public static String format1(String number) {
		return String.format(Locale.US, "%.1f", Double.parseDouble(number));
	}

	/** the day before a "yyyy-MM-dd" day */
	public static String getSpecifiedDayBefore(String day) {
		return addDays(day, -1);
	}

	/** the day after a "yyyy-MM-dd" day */
	public static String getSpecifiedDayAfter(String day) {
		return addDays(day, 1);
	}

	private static String addDays(String day, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day, new ParsePosition(0)));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return getDate(calendar);
	}

	/** battery icon of a charge in percent */
	public static int setBateryImage(Context context, int battery) {
		if (battery < 20) {
			return R.drawable.battery_low;
		}
		return battery < 60 ? R.drawable.battery_half : R.drawable.battery_full;
	}

	/** a point of the given kind on Baidu's map (BD-09) */
	public static LatLng gpsConvert2BaiduPoint(CoordinateConverter.CoordType type, LatLng point) {
		return new CoordinateConverter().from(type).coord(point).convert();
	}

	/**
	 * A GPS (WGS-84) point as Google's map shows it: moved to GCJ-02 inside mainland China, as it
	 * is elsewhere.
	 */
	public static com.google.android.gms.maps.model.LatLng getCorrectedLatLng(Context context,
			double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new com.google.android.gms.maps.model.LatLng(lat, lng);
		}
		double x = lng - 105.0;
		double y = lat - 35.0;
		double common = 20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI);
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (common + 20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)
				+ 160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (common + 20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)
				+ 150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double a = 6378245.0;
		double ee = 0.00669342162296594323;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		return new com.google.android.gms.maps.model.LatLng(
				lat + dLat * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI),
				lng + dLng * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI));
	}

	public static com.baidu.mapapi.map.BitmapDescriptor setRouteStartMarkerOptionsIcon2Baidu(int iType) {
		return com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(ROUTE_ICONS[typeIndex(iType)][0]);
	}

	public static com.baidu.mapapi.map.BitmapDescriptor setRouteEndMarkerOptionsIcon2Baidu(int iType) {
		return com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(ROUTE_ICONS[typeIndex(iType)][1]);
	}

	public static com.google.android.gms.maps.model.BitmapDescriptor setRouteStartMarkerOptionsIcon2Google(int iType) {
		return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(ROUTE_ICONS[typeIndex(iType)][0]);
	}

	public static com.google.android.gms.maps.model.BitmapDescriptor setRouteEndMarkerOptionsIcon2Google(int iType) {
		return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(ROUTE_ICONS[typeIndex(iType)][1]);
	}

	/** the icon of a track point between start and end, by tracker type and speed */
	public static MarkerOptions setMarkerOptions2Baidu(int mode, int iType, float speed, MarkerOptions options) {
		return options.icon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(speedIcon(iType, speed)));
	}

	public static com.google.android.gms.maps.model.MarkerOptions setMarkerOptions2Google(int mode, int iType,
			float speed, com.google.android.gms.maps.model.MarkerOptions options) {
		return options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(speedIcon(iType, speed)));
	}

	/** start and end icons of person (and watch), pet, car, motorbike */
	private static final int[][] ROUTE_ICONS = { { R.drawable.peopleslows, R.drawable.peopleslowe },
			{ R.drawable.petslows, R.drawable.petslowe }, { R.drawable.carslows, R.drawable.carslowe },
			{ R.drawable.motoslows, R.drawable.motoslowe } };

	/** slow, middle and fast icons of the same four */
	private static final int[][] SPEED_ICONS = { { R.drawable.peopleslow, R.drawable.peoplemid, R.drawable.peoplefast },
			{ R.drawable.petslow, R.drawable.petmid, R.drawable.petfast },
			{ R.drawable.carslow, R.drawable.carmid, R.drawable.carfast },
			{ R.drawable.motoslow, R.drawable.motomid, R.drawable.motofast } };

	/** ranges 2 pet, 3 and 6 car, 4 motorbike, any other a person */
	private static int typeIndex(int iType) {
		return iType == 2 ? 1 : iType == 3 || iType == 6 ? 2 : iType == 4 ? 3 : 0;
	}

	/** km/h: walkers are fast from 6 and 20, vehicles from 40 and 80 */
	private static int speedIcon(int iType, float speed) {
		int type = typeIndex(iType);
		float slow = type >= 2 ? 40 : 6;
		float fast = type >= 2 ? 80 : 20;
		return SPEED_ICONS[type][speed < slow ? 0 : speed < fast ? 1 : 2];
	}

	/**
	 * Whether the user may change this tracker's settings: a logged-in user, a tracker, and its
	 * super user. Otherwise a toast tells which is missing.
	 */
	public static boolean isOperate(Context context, Tracker tracker) {
		if (UserUtil.isGuest(context)) {
			ToastUtil.show(context, R.string.guest_no_set);
		} else if (tracker == null) {
			ToastUtil.show(context, R.string.no_device);
		} else if (!isSuperUserNotprompt(tracker, context)) {
			ToastUtil.show(context, R.string.no_super_user);
		} else {
			return true;
		}
		return false;
	}

	/** the GPS (WGS-84) point that gpsConvert2BaiduPoint turns into this Baidu point */
	public static LatLng baiduPointConvert2Wgs84(LatLng point) {
		double lat = point.latitude;
		double lng = point.longitude;
		// the conversion has no closed inverse: step towards the point until it converts onto it
		for (int i = 0; i < 10; i++) {
			LatLng converted = gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(lat, lng));
			lat += point.latitude - converted.latitude;
			lng += point.longitude - converted.longitude;
		}
		return new LatLng(lat, lng);
	}

	public static void hiddenKeyboard(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** writes the picture to the file as PNG, making its folder when needed */
	public static void saveImage(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtil.e("saveImage: " + e);
		}
	}
}
