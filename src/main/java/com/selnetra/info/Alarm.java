package com.selnetra.info;

/**
 * One alarm as alarm_table keeps it for a user.
 */
public class Alarm {

    public double lat;

    public double lng;

    public double speed;

    /** the device's local time of the alarm */
    public String dtime;

    /** the device's number */
    public String serialNumber;

    /** the alarm type, named by Utils.getAlarmType */
    public int type;
}
