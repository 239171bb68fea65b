package com.selnetra.androidpn.client;

import android.util.Log;

/**
 * android.util.Log under the push client's tag.
 */
public class LogXMPP {

	private static final String TAG = "XMPP";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
