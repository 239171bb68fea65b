package com.selnetra.app;

import android.app.Application;

import com.jalrarel.app.thirdparty.EXCDController;
import com.mediatek.wearable.WearableManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnetra.hangtonggps_baidu.R;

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
		// the push client starts with the app: its notifications' icon
		getSharedPreferences("client_preferences", MODE_PRIVATE).edit()
				.putInt("NOTIFICATION_ICON", R.drawable.notification_icon).apply();
		// the watch's replies reach the app through this controller
		WearableManager.getInstance().addController(EXCDController.getInstance());
	}
}
