/*
 * Wraps one StatisticsData holding integer fields p2 through p15, with some numbers skipped, and a
 * score. Both classes override toString, and the outer output embeds the inner one.
 */
package com.selnetra.info;

public class StatisticsDataInfo {

    /**
     * A null statisticsData prints as statisticsData=null instead of throwing.
     */
    @Override
	public String toString() {
		return "StatisticsDataInfo{" +
				"statisticsData=" + statisticsData +
				'}';
	}

    public StatisticsData statisticsData;

    public static class StatisticsData {
        public int p2;
        public int p4;
        public int p5;
        public int p6;
        public int p8;
        public int p9;
        public int p10;
        public int p11;
        public int p12;
        public int p13;
        public int p14;
        public int p15;
        public int score;

		/**
		 * Output is labelled StatisticsDataBean rather than the class name. Unset ints print as 0,
		 * e.g. p2=0.
		 */
		@Override
		public String toString() {
			return "StatisticsDataBean{" +
					"p2=" + p2 +
					", p4=" + p4 +
					", p5=" + p5 +
					", p6=" + p6 +
					", p8=" + p8 +
					", p9=" + p9 +
					", p10=" + p10 +
					", p11=" + p11 +
					", p12=" + p12 +
					", p13=" + p13 +
					", p14=" + p14 +
					", p15=" + p15 +
					", score=" + score +
					'}';
		}
	}
}
