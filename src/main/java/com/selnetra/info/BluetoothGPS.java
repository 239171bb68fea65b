/*
 * Wraps one CurrentBluetoothGPS reading in its gpsData field.
 */
package com.selnetra.info;

public class BluetoothGPS {


    public CurrentBluetoothGPS gpsData;


}
