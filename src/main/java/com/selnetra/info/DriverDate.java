package com.selnetra.info;

/**
 * A year of driving: the safe or the economic driving counts, score and last trip's end.
 */
public class DriverDate {

    public SafeDriveData safeDriveData;

    public EconomicalDriveData economicalDriveData;

    /** p2 speeding, p4 hard acceleration, p5 hard braking, p8 engine over-rev, p12 fatigue */
    public static class SafeDriveData {
        public int p2;
        public int p4;
        public int p5;
        public int p8;
        public int p12;
        public int safescore;
        public String tripEndtime;
    }

    /** p2 speeding, p4 hard acceleration, p5 hard braking, p6 idling, p8 engine over-rev */
    public static class EconomicalDriveData {
        public int p2;
        public int p4;
        public int p5;
        public int p6;
        public int p8;
        public int economicscore;
        public String tripEndtime;
    }
}
