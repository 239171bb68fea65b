package com.selnetra.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.RegisterObj;
import com.selnetra.info.ServerConnInfo;
import com.selnetra.info.ServerConnInfoObj;
import com.selnetra.info.Tracker;

/**
 * Reads the platform's replies, {"code":0,"what":"...","ret":payload}; each method answers null
 * for a reply it cannot read.
 */
public class GsonParse {

	private static final Gson gson = new Gson();

	public static <T> T json2object(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			LogUtil.e("json2object: " + e);
			return null;
		}
	}

	/** the payload under "ret" */
	private static <T> T retParse(String json, Class<T> cls) {
		try {
			JsonElement ret = JsonParser.parseString(json).getAsJsonObject().get("ret");
			return gson.fromJson(ret, cls);
		} catch (Exception e) {
			LogUtil.e("retParse: " + e);
			return null;
		}
	}

	public static ReBaseObj reBaseObjParse(String json) {
		return json2object(json, ReBaseObj.class);
	}

	public static RegisterObj registerObjParse(String json) {
		return json2object(json, RegisterObj.class);
	}

	public static ServerConnInfoObj serverConnInfoParse(String json) {
		return json2object(json, ServerConnInfoObj.class);
	}

	public static ServerConnInfo serverConnInfoByUserParse(String json) {
		return retParse(json, ServerConnInfo.class);
	}

	public static Tracker trackerParse(String json) {
		return retParse(json, Tracker.class);
	}
}
