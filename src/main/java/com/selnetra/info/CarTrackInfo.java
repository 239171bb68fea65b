package com.selnetra.info;

import java.util.List;

/**
 * A car's trips of one day.
 */
public class CarTrackInfo {

    public List<DriveTrailData> driveTrailData;

    /** One trip, with the day's totals repeated on each. */
    public static class DriveTrailData {
        public String start_addr;
        public String end_addr;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String start_time;
        public String end_time;
        /** km */
        public double mileage;
        /** L */
        public double fuel_consumption;
        /** km/h */
        public double speed;
        /** seconds */
        public int spendtime;
        public String sumMileage;
        public String sumFuelConsumption;
        /** seconds */
        public String sumSpendtime;
    }
}
