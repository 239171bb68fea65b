package com.selnetra.info;

/**
 * One system of a car check: its type (1 air and fuel, 2 ignition, 3 speed control, 4 ECU,
 * 5 emission control, 6 fault codes), whether it shows a problem, its score and when it was
 * checked.
 */
public class CarInspectionData {

    public int item_type;

    /** true when the system shows a problem */
    public boolean item_status;

    public int score;

    public String datetime;
}
