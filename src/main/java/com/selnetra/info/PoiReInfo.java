package com.selnetra.info;

/**
 * A place a search suggested: its name, its address and its point.
 */
public class PoiReInfo {

    public String name;

    public String address;

    public double lat;

    public double lon;

    @Override
    public String toString() {
        return name + " " + address + " " + lat + "," + lon;
    }
}
