/*
 * Stand-in for the Baidu location SDK: how fixes are asked for ("bd09ll": Baidu coordinates).
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
