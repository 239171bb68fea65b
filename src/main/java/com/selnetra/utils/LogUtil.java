/*
 * Each method passes its message straight to the matching android.util.Log level, so filtering
 * logcat by this one tag shows every message.
 */
package com.selnetra.utils;

import android.util.Log;

/**
 * android.util.Log under the app's one tag.
 */
public class LogUtil {

	private static final String TAG = "HangTongGPS";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
