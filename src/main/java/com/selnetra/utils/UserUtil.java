package com.selnetra.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.info.HeadRateBluetoothList;
import com.selnetra.info.SleepBluetoothList;
import com.selnetra.info.SportBluetoothList;
import com.selnetra.info.Tracker;
import com.selnetra.info.User;
import com.selnetra.info.WisdomSeoretaryList;
import com.selnetra.info.userIDInfoList;

import java.util.List;

/**
 * The logged-in user and the current tracker, kept in UserSP.
 */
public class UserUtil {

	private static final Gson gson = new Gson();

	public static String getServerUrl(Context context) {
		return UserSP.getInstance().getServerUrl(context);
	}

	/**
	 * The saved user; an empty one when nothing is saved.
	 */
	public static User getUserInfo(Context context) {
		User user = GsonParse.json2object(UserSP.getInstance().getUserInfo(context), User.class);
		return user == null ? new User() : user;
	}

	/**
	 * Keeps the phone's position in the saved user.
	 */
	public static void setLocationLatLng(Context context, double lat, double lng) {
		User user = getUserInfo(context);
		user.lat = lat;
		user.lng = lng;
		saveUserInfo(context, user);
	}

	public static void saveUserInfo(Context context, User user) {
		UserSP.getInstance().saveUserInfo(context, gson.toJson(user));
	}

	public static Tracker getCurrentTracker(Context context) {
		return GsonParse.json2object(UserSP.getInstance().getCurrentTracker(context), Tracker.class);
	}

	/** null clears the current tracker */
	public static void saveCurrentTracker(Context context, Tracker tracker) {
		UserSP.getInstance().saveCurrentTracker(context, tracker == null ? null : gson.toJson(tracker));
	}

	/**
	 * Keeps the current tracker when the list still holds it, else takes the first.
	 */
	public static void chooseCurrentTracker(Context context, List<Tracker> trackers) {
		Tracker current = getCurrentTracker(context);
		Tracker chosen = trackers.get(0);
		for (Tracker tracker : trackers) {
			if (current != null && tracker.device_sn != null
					&& tracker.device_sn.equals(current.device_sn)) {
				chosen = tracker;
				break;
			}
		}
		saveCurrentTracker(context, chosen);
	}

	/** a tracker's new head picture, in the saved user's devices and in the current tracker */
	public static void saveTrackerportrait(Context context, String deviceSn, String portrait) {
		User user = getUserInfo(context);
		if (user.device_list != null) {
			for (Tracker tracker : user.device_list) {
				if (deviceSn.equals(tracker.device_sn)) {
					tracker.head_portrait = portrait;
				}
			}
			saveUserInfo(context, user);
		}
		Tracker current = getCurrentTracker(context);
		if (current != null && deviceSn.equals(current.device_sn)) {
			current.head_portrait = portrait;
			saveCurrentTracker(context, current);
		}
	}

	/** a guest uses the app without an account */
	public static boolean isGuest(Context context) {
		return Utils.isEmpty(UserSP.getInstance().getUserName(context));
	}

	private static void saveWatchData(Context context, String key, Object data) {
		UserSP.getInstance().saveWatchValue(context, key, gson.toJson(data));
	}

	private static <T> T getWatchData(Context context, String key, Class<T> cls) {
		return GsonParse.json2object(UserSP.getInstance().getWatchValue(context, key), cls);
	}

	/** the version of a reminder the watch last got; 0 when it never got one */
	public static int getAlarmClockVersion(Context context, String deviceSn, int id) {
		Integer version = getWatchData(context, "alarm_clock_version_" + deviceSn + "_" + id, Integer.class);
		return version == null ? 0 : version;
	}

	public static void saveAlarmClockVersion(Context context, String deviceSn, int id, int version) {
		saveWatchData(context, "alarm_clock_version_" + deviceSn + "_" + id, version);
	}

	/** the reminders last on the watch, per device */
	public static void saveCurrentWisdomSeoretyData(Context context, WisdomSeoretaryList list, String deviceSn) {
		saveWatchData(context, "wisdom_seoretary_" + deviceSn, list);
	}

	public static WisdomSeoretaryList getCurrentWisdomSeoretyData(Context context, String deviceSn) {
		return getWatchData(context, "wisdom_seoretary_" + deviceSn, WisdomSeoretaryList.class);
	}

	/** the ids of the reminders last listed, per device */
	public static void saveCurrentuserIDData(Context context, String deviceSn, userIDInfoList list) {
		saveWatchData(context, "reminder_ids_" + deviceSn, list);
	}

	public static userIDInfoList getCurrentuserIDData(Context context, String deviceSn) {
		return getWatchData(context, "reminder_ids_" + deviceSn, userIDInfoList.class);
	}

	/** the heart-rate records the watch synced last */
	public static void saveCurrentHeadrateData(Context context, HeadRateBluetoothList list) {
		saveWatchData(context, "heart_rate", list);
	}

	public static HeadRateBluetoothList getCurrentHeadrateData(Context context) {
		return getWatchData(context, "heart_rate", HeadRateBluetoothList.class);
	}

	/** the watch's last live heart-rate reading */
	public static void saveCurrentHeadratecontinuousData(Context context, HeadRateBluetoothList list) {
		saveWatchData(context, "heart_rate_continuous", list);
	}

	public static HeadRateBluetoothList getCurrentHeadratecontinuousData(Context context) {
		return getWatchData(context, "heart_rate_continuous", HeadRateBluetoothList.class);
	}

	/** the days of steps the watch synced last */
	public static void saveCurrentSportData(Context context, SportBluetoothList list) {
		saveWatchData(context, "sport", list);
	}

	public static SportBluetoothList getCurrentSportData(Context context) {
		return getWatchData(context, "sport", SportBluetoothList.class);
	}

	public static void saveCurrentSleepData(Context context, SleepBluetoothList list) {
		saveWatchData(context, "sleep", list);
	}
}
