/*
 * Stand-in for the Baidu search SDK's place suggestions. It asks the place service of the
 * platform stand-in, the same setting (system property) "baidu.geocoder.url" as GeoCoder:
 * GET url?address=KEYWORD, answered {"results":[{"formatted_address":...,"geometry":{"location":
 * {"lat":..,"lng":..}}}]} in WGS-84; each place becomes a suggestion at its BD-09 point. The
 * answer reaches the listener on the main thread, with no suggestions when the service fails.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        new Thread(new Runnable() {
            public void run() {
                final SuggestionResult result = ask(option.keyword);
                main.post(new Runnable() {
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetSuggestionResult(result);
                        }
                    }
                });
            }
        }).start();
        // Always true, whatever the keyword, unlike the SDK, where this result reports whether the
        // request was sent.
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static SuggestionResult ask(String keyword) {
        List<SuggestionResult.SuggestionInfo> all = new ArrayList<>();
        try {
            URL url = new URL(System.getProperty("baidu.geocoder.url") + "?address="
                    + URLEncoder.encode(keyword, "UTF-8"));
            try (InputStream in = url.openStream()) {
                JsonObject reply = JsonParser.parseString(
                        new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement element : reply.getAsJsonArray("results")) {
                    JsonObject place = element.getAsJsonObject();
                    JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = place.get("formatted_address").getAsString();
                    info.pt = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                            .coord(new LatLng(location.get("lat").getAsDouble(),
                                    location.get("lng").getAsDouble())).convert();
                    // City and district stay null in this stub, unlike the SDK, which fills them
                    // in for each suggestion.
                    all.add(info);
                }
                return new SuggestionResult(all, SearchResult.ERRORNO.NO_ERROR);
            }
        } catch (Exception e) {
            // An unset address, a null keyword or a malformed reply all end here with
            // NETWORK_ERROR. Any suggestions already parsed stay in the list.
            return new SuggestionResult(all, SearchResult.ERRORNO.NETWORK_ERROR);
        }
    }
}
