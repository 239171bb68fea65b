/*
 * Holds one position reading with collection time, star count, range, battery, steps, speed and
 * direction.
 */
package com.selnetra.info;

public class CurrentBluetoothGPS {

    /**
     * Both coordinates start at 0 until a reading sets them.
     */
    public double lat = 0;

    public double lng = 0;

    public String collect_datetime;

    public String starnum;

    public int LBS_WIFI_Range = 0;
    public int battery;
    public int steps;
    public float speed;
    public float direction;


}
