/*
 * Serializable holder for one sport record's data, step, distance and calorie values, all strings,
 * with plain getters and setters over public fields.
 */
package com.selnetra.info;

import java.io.Serializable;

public class SportBluetoothInfo implements Serializable {

	/**
	 * No value is parsed or range-checked; the setters store whatever string they get, null
	 * included.
	 */
	public String sportData;
	public String sportStep;
	public String sportDis;
	public String sportCal;

	public String getSportData() {
		return sportData;
	}

	public void setSportData(String sportData) {
		this.sportData = sportData;
	}

	public String getSportStep() {
		return sportStep;
	}

	public void setSportStep(String sportStep) {
		this.sportStep = sportStep;
	}

	public String getSportDis() {
		return sportDis;
	}

	public void setSportDis(String sportDis) {
		this.sportDis = sportDis;
	}

	public String getSportCal() {
		return sportCal;
	}

	public void setSportCal(String sportCal) {
		this.sportCal = sportCal;
	}

	/**
	 * Prints all four fields in declaration order; unset fields print as null, e.g. sportCal=null.
	 */
	@Override
	public String toString() {
		return "SportBluetoothInfo [sportData=" + sportData + ", sportStep=" + sportStep + ", sportDis=" + sportDis + ", sportCal=" + sportCal + "]";
	}
}
