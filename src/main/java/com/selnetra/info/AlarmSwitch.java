package com.selnetra.info;

/**
 * A device's alarm switches; 1 shows that alarm type.
 */
public class AlarmSwitch {

    public int sos;

    public int boundary;

    public int voltage;

    public int tow;

    public int clipping;

    public int speed;
}
