/*
 * Stand-in for the Baidu map SDK: the map's gesture and control settings, kept.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
