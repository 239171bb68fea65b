package com.selnetra.info;

/**
 * One row of the day's trip list, as shown.
 */
public class CarTrackListInfo {

    public String sStartAddr;
    public String sEndAddr;
    public String sStartTime;
    public String sEndTime;
    public String sMileage;
    public String sTime;
    public String sOil;
    /** the trip's speed, km/h */
    public String sCarbonEmission;
    public String sumFuelConsumption;
    public String sumMileage;
    public String sumSpendtime;
}
