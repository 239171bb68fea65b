/*
 * Logs each HTTP reply for handlers that call super: the body on success, the status and error on
 * failure. Subclasses add their own handling after that call.
 */
package com.selnetra.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnetra.utils.LogUtil;

import org.apache.http.Header;

/**
 * The response handler the screens extend; it logs what came back.
 */
public class AsyncHttpResponseHandlerReset extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null body is logged as an empty string, so building the log line cannot throw.
		LogUtil.i("onSuccess " + statusCode + ": "
				+ (responseBody == null ? "" : new String(responseBody)));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		LogUtil.e("onFailure " + statusCode + ": " + error);
	}
}
