/*
 * Stand-in for the Baidu location SDK's client. The phone is a device: its position (WGS-84) is
 * the setting "lat"/"lng" of the shared preferences "phone"; with none, the fix is null. Each
 * requestLocation of a started client answers one fix on the main thread, in BD-09 when the
 * option asks "bd09ll".
 */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BDLocation fix = fix();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }

    private BDLocation fix() {
        SharedPreferences phone = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
        if (!phone.contains("lat")) {
            return null;
        }
        LatLng point = new LatLng(Double.parseDouble(phone.getString("lat", "0")),
                Double.parseDouble(phone.getString("lng", "0")));
        if ("bd09ll".equals(option.coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        }
        return new BDLocation(point.latitude, point.longitude);
    }
}
