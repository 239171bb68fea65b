package com.selnetra.info;

/**
 * One position a tracker reported, in WGS-84.
 */
public class CurrentGPS {

    public double lat;

    public double lng;

    /** heading in degrees, 0 north */
    public float direction;

    /** km/h */
    public float speed;

    /** "yyyy-MM-dd HH:mm:ss" */
    public String collect_datetime;
}
