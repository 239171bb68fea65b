/*
 * Serializable wrapper whose list of HeadRateBluetoothInfo stays null until assigned.
 */
package com.selnetra.info;

import java.io.Serializable;
import java.util.List;

public class HeadRateBluetoothList implements Serializable {
	public List<HeadRateBluetoothInfo> list;

}
