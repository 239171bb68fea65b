/*
 * Stand-in for the Google maps SDK: a line on a map, in the colour its options gave.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    private final int color;

    public Polyline(PolylineOptions options) {
        color = options.color;
    }

    public int getColor() {
        return color;
    }
}
