package com.selnetra.info;

import java.util.List;

/**
 * A tracker's positions in a time span, with the watch's totals for it.
 */
public class HistoryGPSData {

    public List<CurrentGPS> gps;

    /** minutes */
    public int timeLong;

    public int steps;

    /** metres */
    public int mileage;

    public int calorie;

    /** a car trip's scores */
    public int economicscore;

    public int safescore;
}
