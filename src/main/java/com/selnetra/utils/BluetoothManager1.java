/*
 * Static helpers that each fetch the default Bluetooth adapter and then query or switch it. A null
 * adapter means the device has no Bluetooth, and every method then returns false.
 */
package com.selnetra.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothManager1 {
	public static boolean isBluetoothSupported() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.isEnabled();
		} else {
			return false;
		}
	}

	public static boolean turnOnBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// enable() returns as soon as switching on has started, so true does not mean the
			// radio is already on.
			return adapter.enable();
		} else {
			return false;
		}
	}

	public static boolean turnOffBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.disable();
		} else {
			return false;
		}
	}
}
