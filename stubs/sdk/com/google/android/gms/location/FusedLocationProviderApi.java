/*
 * Stand-in for Google Play services' fused location. The phone is a device: its position
 * (WGS-84) is the setting "lat"/"lng" of the shared preferences "phone". A request for updates
 * of a connected client answers the phone's fix once on the main thread (the phone stands still);
 * with no position set, none comes. The request lasts until its updates are removed.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    private final List<LocationListener> updating = new ArrayList<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        SharedPreferences phone = client.getContext().getSharedPreferences("phone", Context.MODE_PRIVATE);
        if (!client.isConnected()) {
            return;
        }
        if (!updating.contains(listener)) {
            updating.add(listener);
        }
        if (!phone.contains("lat")) {
            return;
        }
        final Location fix = new Location("fused");
        fix.setLatitude(Double.parseDouble(phone.getString("lat", "0")));
        fix.setLongitude(Double.parseDouble(phone.getString("lng", "0")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onLocationChanged(fix);
            }
        });
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        updating.remove(listener);
    }

    /** whether the listener's updates run */
    public boolean isUpdating(LocationListener listener) {
        return updating.contains(listener);
    }
}
