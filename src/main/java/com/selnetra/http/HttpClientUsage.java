package com.selnetra.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The one HTTP client the app posts its API calls with.
 */
public class HttpClientUsage {

	private static HttpClientUsage instance;
	private final AsyncHttpClient client = new AsyncHttpClient();

	public static synchronized HttpClientUsage getInstance() {
		if (instance == null) {
			instance = new HttpClientUsage();
		}
		return instance;
	}

	public RequestHandle post(Context context, String url, RequestParams params,
			ResponseHandlerInterface handler) {
		return client.post(context, url, params, handler);
	}

	/** a form holding a file: loopj sends it as multipart */
	public RequestHandle postFile(Context context, String url, RequestParams params,
			ResponseHandlerInterface handler) {
		return client.post(context, url, params, handler);
	}
}
