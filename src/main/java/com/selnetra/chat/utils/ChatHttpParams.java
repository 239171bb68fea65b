/*
 * Builds and posts a platform request named by a numeric function code, and reports each stage of
 * it to a ChatCallbackResult. getInstance keeps one shared object and swaps in the application
 * context on every call, so chatHttpRequest posts with the context of the latest caller. method
 * turns the code into the call's name. chatHttpRequest builds the form and posts it through the
 * shared HttpClientUsage to the address from UserUtil.getServerUrl. It passes start, the reply
 * body or the failure text, and finish on to the callback.
 */
package com.selnetra.chat.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.utils.UserUtil;

import org.apache.http.Header;

/**
 * The platform calls named by a function code: a form with the call's name ("method"), the
 * period, the device and up to six further arguments, posted to the user's server.
 */
public class ChatHttpParams {

	private static ChatHttpParams instance;
	private Context context;

	public static synchronized ChatHttpParams getInstance(Context context) {
		if (instance == null) {
			instance = new ChatHttpParams();
		}
		// Only the application context is stored, so the shared object does not keep a closed
		// screen alive.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** the platform call of a function code */
	private static String method(int function) {
		// Codes 9 to 13 name fixed calls, and any other code becomes "function" plus its number:
		// code 4, for example, posts "function4".
		switch (function) {
		case 9:
			return "economicDriveMonth";
		case 10:
			return "safeDriveMonth";
		case 11:
			return "safeDriveYear";
		case 12:
			return "economicDriveYear";
		case 13:
			return "tripMonths";
		default:
			return "function" + function;
		}
	}

	public void chatHttpRequest(int function, String period, String deviceSn, String arg1,
			String arg2, String arg3, String arg4, String arg5, String arg6,
			final ChatCallbackResult callback) {
		RequestParams params = new RequestParams();
		params.put("method", method(function));
		params.put("period", period);
		params.put("deviceSn", deviceSn);
		// All six slots are always sent, as arg1 to arg6 in argument order.
		String[] args = { arg1, arg2, arg3, arg4, arg5, arg6 };
		for (int i = 0; i < args.length; i++) {
			params.put("arg" + (i + 1), args[i]);
		}
		HttpClientUsage.getInstance().post(context, UserUtil.getServerUrl(context), params,
				new AsyncHttpResponseHandlerReset() {

					@Override
					public void onStart() {
						callback.callBackStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						// The superclass call only logs the reply. The body is then decoded with
						// the platform's default charset.
						super.onSuccess(statusCode, headers, response);
						callback.callBackResult(new String(response));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable error) {
						super.onFailure(statusCode, headers, response, error);
						// The callback gets the error's text, or "null" when there is no
						// Throwable, and never the response body.
						callback.callBackFailResult(String.valueOf(error));
					}

					@Override
					public void onFinish() {
						callback.callBackFinish();
					}
				});
	}
}
