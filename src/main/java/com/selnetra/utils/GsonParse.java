/*
 * Turns the platform's JSON reply strings into the app's info objects through one shared Gson
 * instance. There are two paths: json2object maps the whole string onto a class, while retParse
 * first reads the string as a tree, takes only the "ret" member and maps that. Both catch any
 * exception, log it through LogUtil.e and return null, so every caller must check for null. The
 * typed methods only choose the path and the target class.
 */
package com.selnetra.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.info.AlarmSwitch;
import com.selnetra.info.CarDetectInfo;
import com.selnetra.info.CarInfo;
import com.selnetra.info.CarTrackInfo;
import com.selnetra.info.CurrentGPS;
import com.selnetra.info.DriverDate;
import com.selnetra.info.GeofenceObj;
import com.selnetra.info.HeadPortraitObj;
import com.selnetra.info.HistoryGPSData;
import com.selnetra.info.PushAlarmInfo;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.RegisterObj;
import com.selnetra.info.remindListInfo;
import com.selnetra.info.ServerConnInfo;
import com.selnetra.info.ServerConnInfoObj;
import com.selnetra.info.StatisticsDataInfo;
import com.selnetra.info.Tracker;
import com.selnetra.info.userIDInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the platform's replies, {"code":0,"what":"...","ret":payload}; each method answers null
 * for a reply it cannot read.
 */
public class GsonParse {

	private static final Gson gson = new Gson();

	/**
	 * Also reads values saved as JSON in preferences, as UserUtil does; a string that does not fit
	 * the class gives null, not an exception.
	 */
	public static <T> T json2object(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			LogUtil.e("json2object: " + e);
			return null;
		}
	}

	/** the payload under "ret" */
	private static <T> T retParse(String json, Class<T> cls) {
		try {
			// getAsJsonObject throws when the top level is not an object, and the exception is
			// caught below; a reply without "ret" gives a null element, which Gson maps to null.
			JsonElement ret = JsonParser.parseString(json).getAsJsonObject().get("ret");
			return gson.fromJson(ret, cls);
		} catch (Exception e) {
			LogUtil.e("retParse: " + e);
			return null;
		}
	}

	/**
	 * Here the whole envelope is mapped, not "ret"; registerObjParse and serverConnInfoParse below
	 * work the same way.
	 */
	public static ReBaseObj reBaseObjParse(String json) {
		return json2object(json, ReBaseObj.class);
	}

	public static RegisterObj registerObjParse(String json) {
		return json2object(json, RegisterObj.class);
	}

	public static ServerConnInfoObj serverConnInfoParse(String json) {
		return json2object(json, ServerConnInfoObj.class);
	}

	public static HistoryGPSData gpsDataParse(String json) {
		return retParse(json, HistoryGPSData.class);
	}

	public static ServerConnInfo serverConnInfoByUserParse(String json) {
		return retParse(json, ServerConnInfo.class);
	}

	public static AlarmSwitch alarmSwitchParse(String json) {
		return retParse(json, AlarmSwitch.class);
	}

	/** a pushed message is the bare PushAlarmInfo, with no envelope */
	public static PushAlarmInfo pushAlarmInfoParse(String json) {
		return json2object(json, PushAlarmInfo.class);
	}

	public static CarDetectInfo carDetectInfoParse(String json) {
		return retParse(json, CarDetectInfo.class);
	}

	/** a kept car check reply */
	public static CarInfo carInfoParse(String json) {
		return retParse(json, CarInfo.class);
	}

	public static DriverDate carDriveTestDataParse(String json) {
		return retParse(json, DriverDate.class);
	}

	public static StatisticsDataInfo carDriveDataParse(String json) {
		return retParse(json, StatisticsDataInfo.class);
	}

	public static remindListInfo remindListParse(String json) {
		return retParse(json, remindListInfo.class);
	}

	public static userIDInfo userIDParse(String json) {
		return retParse(json, userIDInfo.class);
	}

	public static Tracker trackerParse(String json) {
		return retParse(json, Tracker.class);
	}

	public static CarTrackInfo carDateTrackParse(String json) {
		return retParse(json, CarTrackInfo.class);
	}

	public static CurrentGPS currentGPSParse(String json) {
		return retParse(json, CurrentGPS.class);
	}

	/** the months of trip statistics */
	public static ArrayList<TrackDriverBean> trackDriverParse(String json) {
		// Reading "ret" as an array means a reply whose "ret" is an object fails and gives null.
		// For "ret":[{..},{..}] the result is a two-item list, and an empty array gives an empty
		// list.
		TrackDriverBean[] months = retParse(json, TrackDriverBean[].class);
		// Copying into a new ArrayList gives callers a list they can grow, which the fixed-size
		// Arrays.asList view is not.
		return months == null ? null : new ArrayList<TrackDriverBean>(Arrays.asList(months));
	}

	public static GeofenceObj fenceSettingDataParse(String json) {
		return retParse(json, GeofenceObj.class);
	}

	public static HeadPortraitObj headPortraitParse(String json) {
		return retParse(json, HeadPortraitObj.class);
	}
}
