/*
 * Groups a device serial with mileage and fuel figures and a list of CarInspectionData entries.
 * MileageAndFuel pairs per-period consumption with running totals, all as floats.
 */
package com.selnetra.info;

import java.util.List;

public class AddThingInfo {

    public String deviceSn;

    public MileageAndFuel mileageAndFuel;

    public List<CarInspectionData> carInspectionData;

    /**
     * 车的里程+油量
     */
    public static class MileageAndFuel{

        /**里程消耗*/
        public float mileage;

        /**油量消耗*/
        public float fuel;

        /**总里程*/
        public float totalmileage;

        /**总的油量消耗*/
        public float totalfuel;
    }
}
