package com.selnetra.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.info.Tracker;
import com.selnetra.info.User;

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
}
