/*
 * Sends geocoding lookups with its own AsyncHttpClient and reports the answers through the
 * caller's Handler. Each public lookup builds its query and gives get an Answer that reads the
 * first result. get reads the service address from AppSP on each call, parses the JSON reply and
 * calls the Answer. It sends the failure code instead when the request fails, the reply cannot be
 * parsed, "results" is missing or empty, or the Answer throws.
 */
package com.selnetra.http;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selnetra.app.AppApplication;
import com.selnetra.data.sharedprefs.AppSP;
import com.selnetra.utils.LogUtil;

import org.apache.http.Header;

/**
 * Google's geocoding web service (its address is AppSP.getGeocodeUrl). Answers go to the caller's
 * handler: an address as 1003 + mode (the marker form sets the marker's snippet first and sends
 * the marker), -1003 when none is found; a point for a name as 1004, -1004 when none is found.
 */
public class HttpClientGoogleGeocode {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public void getFromLocation(int mode, LatLng latLng, Handler handler) {
		// With no marker, the message carries the address text.
		getFromLocation(mode, null, latLng, handler);
	}

	public void getFromLocation(final int mode, final Marker marker, LatLng latLng, final Handler handler) {
		RequestParams params = new RequestParams();
		// Sent as "lat,lng", latitude first.
		params.put("latlng", latLng.latitude + "," + latLng.longitude);
		get(params, handler, -1003, new Answer() {
			public void found(JsonObject result) {
				String address = result.get("formatted_address").getAsString();
				if (marker != null) {
					marker.setSnippet(address);
				}
				// Adding mode to the code lets one handler tell lookups apart, so mode 2 arrives
				// as 1005. The message carries the marker when one was given, otherwise the
				// address text.
				handler.obtainMessage(1003 + mode, marker != null ? marker : address).sendToTarget();
			}
		});
	}

	public void getFromLocationName(String address, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("address", address);
		get(params, handler, -1004, new Answer() {
			public void found(JsonObject result) {
				// Reads geometry.location of the first result. If that field is missing, the
				// exception is caught in get and becomes -1004.
				JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
				handler.obtainMessage(1004, new LatLng(location.get("lat").getAsDouble(),
						location.get("lng").getAsDouble())).sendToTarget();
			}
		});
	}

	private interface Answer {
		void found(JsonObject result);
	}

	private void get(RequestParams params, final Handler handler, final int failure, final Answer answer) {
		// Read on each request, so a newly saved address applies to the next lookup.
		String url = AppSP.getInstance().getGeocodeUrl(AppApplication.getInstance());
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JsonArray results = JsonParser.parseString(new String(body)).getAsJsonObject()
							.getAsJsonArray("results");
					if (results != null && results.size() > 0) {
						answer.found(results.get(0).getAsJsonObject());
						// Returning here skips the failure message below.
						return;
					}
				} catch (RuntimeException e) {
					// A RuntimeException from parsing or from the Answer falls through to the
					// failure message.
					LogUtil.e("geocode: " + e);
				}
				handler.sendEmptyMessage(failure);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				LogUtil.e("geocode: " + error);
				handler.sendEmptyMessage(failure);
			}
		});
	}
}
