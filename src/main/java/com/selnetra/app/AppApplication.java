package com.selnetra.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its instance and sets up the shared parts when the app starts.
 */
public class AppApplication extends Application {

	private static AppApplication instance;
	private static DisplayImageOptions displayImageOptions;

	public static AppApplication getInstance() {
		return instance;
	}

	/** how pictures from the platform are shown: kept in memory and on disk */
	public static DisplayImageOptions getDisplayImageOptions() {
		if (displayImageOptions == null) {
			displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		return displayImageOptions;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
