package com.selnetra.http;

import com.loopj.android.http.RequestParams;

/**
 * The form of each platform API call: "method" names the call, the other fields are its
 * arguments.
 */
public class HttpParams {

	private static RequestParams method(String name) {
		RequestParams params = new RequestParams();
		params.put("method", name);
		return params;
	}

	public static RequestParams getServerConnInfo() {
		return method("getServerConnInfo");
	}

	public static RequestParams getServerConnInfoByUser(String userName) {
		RequestParams params = method("getServerConnInfoByUser");
		params.put("userName", userName);
		return params;
	}

	public static RequestParams userRegister(String userName, String pwd, int connid, int timeZone) {
		RequestParams params = method("userRegister");
		params.put("userName", userName);
		params.put("pwd", pwd);
		params.put("connid", String.valueOf(connid));
		params.put("timeZone", String.valueOf(timeZone));
		return params;
	}

	public static RequestParams userLogin(String userName, String pwd) {
		RequestParams params = method("userLogin");
		params.put("userName", userName);
		params.put("pwd", pwd);
		return params;
	}

	/** binds a tracker of that number to the user's account */
	public static RequestParams bindDevice(String userName, String deviceSn) {
		RequestParams params = method("bindDevice");
		params.put("userName", userName);
		params.put("deviceSn", deviceSn);
		return params;
	}

	/** binds a watch of that number, with its SIM card's phone number, to the user's account */
	public static RequestParams bindWatch(String userName, String deviceSn, String sim) {
		RequestParams params = method("bindWatch");
		params.put("userName", userName);
		params.put("deviceSn", deviceSn);
		params.put("sim", sim);
		return params;
	}
}
