/*
 * Serializable snapshot of a device's time, mileage totals, battery, step count and calorie value.
 */
package com.selnetra.info;

import java.io.Serializable;

public class DeviceInfo  implements Serializable {

    public String time;
    public double totalMileage;
    public double todayMileage;
    public int battery;
    public int step;
    public double calorie;
}
