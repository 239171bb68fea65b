/*
 * Builds the form for each platform API call as loopj RequestParams, ready for the caller to post;
 * nothing is sent here. Every builder starts from method, which sets "method" to the call's name,
 * and then adds that call's fields as text, with numbers turned into strings by String.valueOf.
 * The reminder set and update calls share one field list through remind, and update also adds the
 * reminder's id and version.
 */
package com.selnetra.http;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The form of each platform API call: "method" names the call, the other fields are its
 * arguments.
 */
public class HttpParams {

	private static RequestParams method(String name) {
		// A new object is made on every call, so two forms never share fields.
		RequestParams params = new RequestParams();
		params.put("method", name);
		return params;
	}

	public static RequestParams getServerConnInfo() {
		// Carries only the call name, with no arguments.
		return method("getServerConnInfo");
	}

	public static RequestParams getServerConnInfoByUser(String userName) {
		RequestParams params = method("getServerConnInfoByUser");
		params.put("userName", userName);
		return params;
	}

	public static RequestParams userRegister(String userName, String pwd, int connid, int timeZone) {
		RequestParams params = method("userRegister");
		params.put("userName", userName);
		params.put("pwd", pwd);
		// Numbers are sent as decimal text: a timeZone of -5 becomes "-5".
		params.put("connid", String.valueOf(connid));
		params.put("timeZone", String.valueOf(timeZone));
		return params;
	}

	public static RequestParams userLogin(String userName, String pwd) {
		RequestParams params = method("userLogin");
		params.put("userName", userName);
		// The password is put into the form as given.
		params.put("pwd", pwd);
		return params;
	}

	/** the alarm switches of a device */
	public static RequestParams getToggle(String imei) {
		RequestParams params = method("getToggle");
		params.put("imei", imei);
		return params;
	}

	public static RequestParams startCarInspection(String deviceSn, String datetime) {
		RequestParams params = method("startCarInspection");
		params.put("deviceSn", deviceSn);
		params.put("datetime", datetime);
		return params;
	}

	public static RequestParams getBluetoothWatchRemind(String deviceSn) {
		RequestParams params = method("getBluetoothWatchRemind");
		params.put("deviceSn", deviceSn);
		return params;
	}

	/** the fields of one watch reminder */
	private static RequestParams remind(String name, String deviceSn, String userId, String week,
			String time, int ring, int alertType, int flag, int type, int titleLen, String title,
			int imageLen, String imageName) {
		RequestParams params = method(name);
		params.put("deviceSn", deviceSn);
		// The server's field names are snake_case (user_id, alert_type, title_len, image_len,
		// image_name) and differ from the Java parameter names.
		params.put("user_id", userId);
		params.put("week", week);
		params.put("time", time);
		params.put("ring", String.valueOf(ring));
		params.put("alert_type", String.valueOf(alertType));
		params.put("flag", String.valueOf(flag));
		params.put("type", String.valueOf(type));
		// title_len and image_len are sent as given, and nothing here checks them against title or
		// imageName.
		params.put("title_len", String.valueOf(titleLen));
		params.put("title", title);
		params.put("image_len", String.valueOf(imageLen));
		params.put("image_name", imageName);
		return params;
	}

	public static RequestParams setBluetoothWatchRemind(String deviceSn, String userId, String week,
			String time, int ring, int alertType, int flag, int type, int titleLen, String title,
			int imageLen, String imageName) {
		return remind("setBluetoothWatchRemind", deviceSn, userId, week, time, ring, alertType, flag,
				type, titleLen, title, imageLen, imageName);
	}

	public static RequestParams updateBluetoothWatchRemind(String deviceSn, String userId, int id,
			String week, String time, int ring, int alertType, int flag, int type, int titleLen,
			String title, int imageLen, String imageName, int version) {
		RequestParams params = remind("updateBluetoothWatchRemind", deviceSn, userId, week, time,
				ring, alertType, flag, type, titleLen, title, imageLen, imageName);
		// These two are added after the shared fields. The set call carries neither of them.
		params.put("id", String.valueOf(id));
		params.put("version", String.valueOf(version));
		return params;
	}

	public static RequestParams deleteBluetoothWatchRemind(String deviceSn, int id) {
		RequestParams params = method("deleteBluetoothWatchRemind");
		params.put("deviceSn", deviceSn);
		params.put("id", String.valueOf(id));
		return params;
	}

	/** start and end as "yyyy-MM-dd HH:mm" */
	public static RequestParams getHistoricalGPSData(String device_sn, String startTime, String endTime) {
		RequestParams params = method("getHistoricalGPSData");
		// This call uses the field name "device_sn", unlike "deviceSn" in most other calls.
		params.put("device_sn", device_sn);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		return params;
	}

	/** binds a tracker of that number to the user's account */
	public static RequestParams bindDevice(String userName, String deviceSn) {
		RequestParams params = method("bindDevice");
		params.put("userName", userName);
		params.put("deviceSn", deviceSn);
		return params;
	}

	/** binds a watch of that number, with its SIM card's phone number, to the user's account */
	public static RequestParams bindWatch(String userName, String deviceSn, String sim) {
		RequestParams params = method("bindWatch");
		params.put("userName", userName);
		params.put("deviceSn", deviceSn);
		params.put("sim", sim);
		return params;
	}

	/** a car's trips of datetime's day that ended by datetime ("yyyy-MM-dd HH:mm:ss") */
	public static RequestParams getDriveTrail(String deviceSn, String datetime) {
		RequestParams params = method("getDriveTrail");
		params.put("deviceSn", deviceSn);
		params.put("datetime", datetime);
		return params;
	}

	public static RequestParams getGeoFenceCN(String deviceSn) {
		RequestParams params = method("getGeoFenceCN");
		params.put("deviceSn", deviceSn);
		return params;
	}

	/** the centre in WGS-84, the radius in metres; areaId blank for a new fence */
	public static RequestParams setGeofenceCN(String deviceSn, double lat, double lng, int radius,
			String areaId, String defencename) {
		RequestParams params = method("setGeofenceCN");
		params.put("deviceSn", deviceSn);
		// Doubles go as Java's decimal text, so 22.5 becomes "22.5", while very small values can
		// come out in exponent form, as in "1.0E-4".
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));
		params.put("radius", String.valueOf(radius));
		// The Java parameter is areaId, but the field is sent as "areaid".
		params.put("areaid", areaId);
		params.put("defencename", defencename);
		return params;
	}

	public static RequestParams cancelGEOfence(String deviceSn) {
		// The call name is sent with exactly this casing, which differs from the one in
		// setGeofenceCN.
		RequestParams params = method("cancelGEOfence");
		params.put("deviceSn", deviceSn);
		return params;
	}

	/** the tracker's head picture, a PNG file, sent as multipart */
	public static RequestParams trackerPicture(String deviceSn, File png) throws FileNotFoundException {
		RequestParams params = method("trackerPicture");
		params.put("deviceSn", deviceSn);
		// Adding a File makes loopj send the whole form as multipart, with image/png as the file
		// part's type. A missing file throws FileNotFoundException here, before anything is
		// posted.
		params.put("file", png, "image/png");
		return params;
	}
}
