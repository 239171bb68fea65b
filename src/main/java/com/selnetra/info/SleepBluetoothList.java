/*
 * Serializable wrapper around a list of SleepBluetoothInfo records.
 */
package com.selnetra.info;

import java.io.Serializable;
import java.util.List;

public class SleepBluetoothList implements Serializable {
	public List<SleepBluetoothInfo> list;
}
