/*
 * Stand-in for the Baidu search SDK's geocoder. Reverse geocoding asks the place service of the
 * platform stand-in, whose address is the setting (system property) "baidu.geocoder.url":
 * GET url?latlng=LAT,LNG with the point turned back from BD-09 to WGS-84, answered
 * {"status":"OK","results":[{"formatted_address":...}]}. The answer reaches the listener on the
 * main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GeoCoder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng wgs = toWgs84(option.location);
        new Thread(new Runnable() {
            public void run() {
                final ReverseGeoCodeResult result = ask(wgs);
                main.post(new Runnable() {
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        // Always true, even with no address set. In the SDK this result says whether the request
        // was sent.
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static ReverseGeoCodeResult ask(LatLng point) {
        String url = System.getProperty("baidu.geocoder.url");
        if (url == null) {
            return new ReverseGeoCodeResult(null, SearchResult.ERRORNO.NETWORK_ERROR);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    url + "?latlng=" + point.latitude + "," + point.longitude).openConnection();
            try (InputStream in = connection.getInputStream()) {
                JsonObject reply = JsonParser.parseString(
                        new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonArray results = reply.getAsJsonArray("results");
                if (results == null || results.size() == 0) {
                    return new ReverseGeoCodeResult(null, SearchResult.ERRORNO.RESULT_NOT_FOUND);
                }
                // Only the first result's address is kept, and no business area is filled in.
                return new ReverseGeoCodeResult(results.get(0).getAsJsonObject()
                        .get("formatted_address").getAsString(), SearchResult.ERRORNO.NO_ERROR);
            }
        } catch (Exception e) {
            // Any failure, including a reply that is not JSON, is reported as NETWORK_ERROR here.
            return new ReverseGeoCodeResult(null, SearchResult.ERRORNO.NETWORK_ERROR);
        }
    }

    /** the WGS-84 point whose BD-09 form is the given one, found by repeating the conversion */
    private static LatLng toWgs84(LatLng bd) {
        double lat = bd.latitude;
        double lng = bd.longitude;
        for (int i = 0; i < 5; i++) {
            LatLng back = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(lat, lng)).convert();
            lat += bd.latitude - back.latitude;
            lng += bd.longitude - back.longitude;
        }
        return new LatLng(lat, lng);
    }
}
