package com.selnetra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a picture on a background thread and hands it to the caller on the main thread, null
 * when it cannot be had. Pictures can be kept as files in a folder and taken from there again.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean cache2File;
	private String cachedDir;

	public AsyncImageLoader(Context context) {
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	/** useCache: a picture kept as a file before is not downloaded again */
	public void downloadImage(final String url, final boolean useCache, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, useCache);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		}).start();
	}

	private Bitmap load(String url, boolean useCache) {
		File file = cache2File && cachedDir != null ? new File(cachedDir, "image_" + Integer.toHexString(url.hashCode())) : null;
		if (useCache && file != null && file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
			if (bitmap != null && file != null) {
				try (FileOutputStream out = new FileOutputStream(file)) {
					bytes.writeTo(out);
				}
			}
			return bitmap;
		} catch (Exception e) {
			LogUtil.e("image " + url + ": " + e);
			return null;
		}
	}
}
