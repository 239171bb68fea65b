package com.selnetra.info;

import java.util.List;

/**
 * The result of a car check: the device and its items.
 */
public class CarDetectInfo {

    public String deviceSn;

    public List<CarInspectionData> carInspectionData;
}
