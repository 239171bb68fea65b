package com.selnetra.utils;

import android.os.Environment;

/**
 * Values the screens share.
 */
public class Constants {

	/** the folder of pictures the app makes, such as a cropped head picture */
	public static final String CACHE_SAVE_PATH = Environment.getExternalStorageDirectory() + "/HangTongGPS/cache/";
}
