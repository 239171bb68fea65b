/*
 * Keeps the logged-in user's data in the private "user_sp" preferences file through one shared
 * instance. Most string values go through put and get, which write with apply and read null when a
 * key is absent. Some keys are fixed, such as the user name, password, server address, login reply
 * and current tracker. Others end with a suffix that scopes them to a user, tracker or watch. The
 * car check key is built from the tracker saved through saveCurrentTracker, so that tracker must
 * be set first.
 */
package com.selnetra.data.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;

/**
 * What the app keeps about the logged-in user.
 */
public class UserSP {

	private static final String NAME = "user_sp";
	private static UserSP instance;

	public static synchronized UserSP getInstance() {
		if (instance == null) {
			instance = new UserSP();
		}
		return instance;
	}

	private SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * apply queues the disk write, but a get in this process right afterwards already sees the new
	 * value.
	 */
	private void put(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	private String get(Context context, String key) {
		// null means the key was never saved, and callers must handle that.
		return sp(context).getString(key, null);
	}

	public void saveUserName(Context context, String userName) {
		put(context, "user_name", userName);
	}

	public String getUserName(Context context) {
		return get(context, "user_name");
	}

	/**
	 * The password is stored exactly as given.
	 */
	public void savePWD(Context context, String pwd) {
		put(context, "pwd", pwd);
	}

	/**
	 * The "last" entries use their own keys, so they are unaffected when user_name or pwd change.
	 */
	public void saveUserNameLast(Context context, String userName) {
		put(context, "user_name_last", userName);
	}

	public void savePWDLast(Context context, String pwd) {
		put(context, "pwd_last", pwd);
	}

	/**
	 * The API address of the user's own server, kept per user name.
	 */
	public void saveUserUrl(Context context, String host, int port, String userName) {
		// Utils.getUrl builds the address from host and port. It is stored under "user_url_" plus
		// the user name, and getUserUrl reads it back with the same name.
		put(context, "user_url_" + userName, Utils.getUrl(host, port));
	}

	public String getUserUrl(Context context, String userName) {
		return get(context, "user_url_" + userName);
	}

	/** the "ret" text of the login reply */
	public void saveUserInfo(Context context, String userJson) {
		put(context, "user_info", userJson);
	}

	public String getUserInfo(Context context) {
		return get(context, "user_info");
	}

	public void saveRememberUser(Context context, boolean remember) {
		sp(context).edit().putBoolean("remember_user", remember).apply();
	}

	/** 0 Baidu map, 1 Google map */
	public void saveServerAndMap(Context context, int map) {
		sp(context).edit().putInt("server_and_map", map).apply();
	}

	public int getServerAndMap(Context context) {
		// Returns 0, the Baidu map, when nothing has been saved.
		return sp(context).getInt("server_and_map", 0);
	}

	public void saveServerUrl(Context context, String url) {
		put(context, "server_url", url);
	}

	public String getServerUrl(Context context) {
		return get(context, "server_url");
	}

	public void saveAutologin(Context context, boolean autologin) {
		// getLogin reads this same key, so saving false here also makes the app report that no
		// user is logged in.
		sp(context).edit().putBoolean("autologin", autologin).apply();
	}

	/** whether a user is logged in: the auto-login state saved at login */
	public boolean getLogin(Context context) {
		return sp(context).getBoolean("autologin", false);
	}

	public void saveChatValue(Context context, String chatToken, String portrait,
			String nickname, String chatProductType, String userName) {
		// All five chat values go in one edit, so they are committed together.
		sp(context).edit().putString("chat_token", chatToken).putString("chat_portrait", portrait)
				.putString("chat_nickname", nickname)
				.putString("chat_product_type", chatProductType)
				.putString("chat_user_name", userName).apply();
	}

	public void saveLastManualLoginTime(Context context, String time) {
		put(context, "last_manual_login_time", time);
	}

	public void saveCurrentTracker(Context context, String trackerJson) {
		put(context, "current_tracker", trackerJson);
	}

	public String getCurrentTracker(Context context) {
		return get(context, "current_tracker");
	}

	/** the reply of the current tracker's last car check */
	public void saveCarTestDate(Context context, String reply) {
		// The key ends with the current tracker's device_sn, so each tracker keeps its own last
		// reply. Switching tracker changes which reply is read.
		put(context, carTestKey(context), reply);
	}

	public String getCarTestDate(Context context) {
		return get(context, carTestKey(context));
	}

	private String carTestKey(Context context) {
		// Reads the saved current tracker through UserUtil, so a tracker must have been saved.
		return "car_test_date_" + UserUtil.getCurrentTracker(context).device_sn;
	}

	/** a value the watch screens keep (reminders, readings), by key */
	public void saveWatchValue(Context context, String key, String value) {
		// The caller's key is used as it stands, with no prefix, so it shares this file with every
		// other key here. A key of "user_name" would replace the login name.
		put(context, key, value);
	}

	public String getWatchValue(Context context, String key) {
		return get(context, key);
	}

	/** the watch's daily step target, per tracker */
	public void saveCurrenttargetStep(Context context, String goal, String trackerNo) {
		// The key is "target_step_" plus the tracker number, so each tracker has its own target.
		put(context, "target_step_" + trackerNo, goal);
	}

	public String getCurrenttargetStep(Context context, String trackerNo) {
		return get(context, "target_step_" + trackerNo);
	}

	/** the watch's IMEI, by its Bluetooth address without colons */
	public void saveCurrentIMEI(Context context, String mac, String imei) {
		// This key and the address key below are written separately, so the IMEI can be found from
		// the address only if this one was saved, and the reverse.
		put(context, "imei_" + mac, imei);
	}

	/** the watch's Bluetooth address, by its IMEI */
	public void saveCurrentaddress(Context context, String imei, String mac) {
		put(context, "address_" + imei, mac);
	}
}
