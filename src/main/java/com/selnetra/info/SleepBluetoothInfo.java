/*
 * Serializable holder for one sleep record's five string values. The fields are public, so the
 * getters and setters are plain pass-throughs with no checks. toString prints all five in
 * declaration order.
 */
package com.selnetra.info;

import java.io.Serializable;

public class SleepBluetoothInfo implements Serializable {
	/**
	 * All five values are strings; numeric-looking ones such as sleepStep are not parsed or
	 * checked here.
	 */
	public String sleepBin;
	public String sleepTime;
	public String sleepTimes;
	public String sleepStep;
	public String sleepQuality;

	public String getSleepBin() {
		return sleepBin;
	}

	public void setSleepBin(String sleepBin) {
		this.sleepBin = sleepBin;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * sleepTimes is a field separate from sleepTime, with its own getter and setter.
	 */
	public String getSleepTimes() {
		return sleepTimes;
	}

	public void setSleepTimes(String sleepTimes) {
		this.sleepTimes = sleepTimes;
	}

	public String getSleepStep() {
		return sleepStep;
	}

	public void setSleepStep(String sleepStep) {
		this.sleepStep = sleepStep;
	}

	public String getSleepQuality() {
		return sleepQuality;
	}

	public void setSleepQuality(String sleepQuality) {
		this.sleepQuality = sleepQuality;
	}

	/**
	 * An unset field prints as null, e.g. sleepQuality=null, so calling this on a partly filled
	 * object never throws.
	 */
	@Override
	public String toString() {
		return "SleepBluetoothInfo [sleepBin=" + sleepBin + ", sleepTime=" + sleepTime + ", sleepTimes=" + sleepTimes + ", sleepStep=" + sleepStep + ", sleepQuality=" + sleepQuality + "]";
	}

}
