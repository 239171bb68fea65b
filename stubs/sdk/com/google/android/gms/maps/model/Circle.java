/*
 * Stand-in for the Google maps SDK: a circle on a map, as its options described it.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    /** metres */
    public double getRadius() {
        return radius;
    }
}
