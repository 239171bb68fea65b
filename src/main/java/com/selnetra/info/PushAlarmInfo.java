package com.selnetra.info;

import java.io.Serializable;

/**
 * A message pushed by the platform: msgType 0 a new position, 1 an alarm, 2 the online state,
 * 3 the ACC state.
 */
public class PushAlarmInfo implements Serializable {

    public int msgType;

    public double lat;

    public double lng;

    public String localDateTime;

    public int alarmtype;

    /** the device's number */
    public String equipId;

    @Override
    public String toString() {
        return "PushAlarmInfo{msgType=" + msgType + ", alarmtype=" + alarmtype + ", equipId=" + equipId
                + ", lat=" + lat + ", lng=" + lng + ", localDateTime=" + localDateTime + "}";
    }
}
