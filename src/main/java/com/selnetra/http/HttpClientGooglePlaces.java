package com.selnetra.http;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selnetra.app.AppApplication;
import com.selnetra.data.sharedprefs.AppSP;
import com.selnetra.info.PoiReInfo;
import com.selnetra.utils.LogUtil;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Google's place suggestions for a text (its address is AppSP.getPlacesUrl). The places go to the
 * caller's handler as 1002, a list of PoiReInfo with the place's description as name and address
 * (no point: the caller geocodes the address); -1003 when the service cannot be asked.
 */
public class HttpClientGooglePlaces {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public void getPlaces(String input, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("input", input);
		client.get(AppSP.getInstance().getPlacesUrl(AppApplication.getInstance()), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					List<PoiReInfo> places = new ArrayList<PoiReInfo>();
					for (JsonElement prediction : JsonParser.parseString(new String(body)).getAsJsonObject()
							.getAsJsonArray("predictions")) {
						PoiReInfo poi = new PoiReInfo();
						poi.name = ((JsonObject) prediction).get("description").getAsString();
						poi.address = poi.name;
						places.add(poi);
					}
					handler.obtainMessage(1002, places).sendToTarget();
				} catch (RuntimeException e) {
					LogUtil.e("places: " + e);
					handler.sendEmptyMessage(-1003);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				LogUtil.e("places: " + error);
				handler.sendEmptyMessage(-1003);
			}
		});
	}
}
