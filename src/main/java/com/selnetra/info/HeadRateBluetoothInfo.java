/*
 * Serializable holder for three heart-rate values kept as strings. The fields are public, so the
 * getters and setters add no checks and the fields can be set directly.
 */
package com.selnetra.info;

import java.io.Serializable;

public class HeadRateBluetoothInfo implements Serializable {
	public String heartRateData;
	public String heartRateTime;
	public String heartRate;

	public String getHeartRateData() {
		return heartRateData;
	}

	public void setHeartRateData(String heartRateData) {
		this.heartRateData = heartRateData;
	}

	public String getHeartRateTime() {
		return heartRateTime;
	}

	public void setHeartRateTime(String heartRateTime) {
		this.heartRateTime = heartRateTime;
	}

	public String getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

	/**
	 * Prints all three fields in declaration order; an unset field prints as null, e.g.
	 * heartRate=null, so this never throws.
	 */
	@Override
	public String toString() {
		return "HeadRateBluetoothInfo [heartRateData=" + heartRateData + ", heartRateTime=" + heartRateTime + ", heartRate=" + heartRate + "]";
	}

}
