package com.selnetra.info;

import java.util.List;

/**
 * A kept car check: its items.
 */
public class CarInfo {

    public List<CarInspectionData> carInspectionData;
}
