/*
 * Callback interface for received data per serial, request failures with a status, and successful
 * sets.
 */
package com.selnetra.listener;

public interface ReceListener {
	void onReceiveData(String sn, String result);
	void onRequestFailure(int status, int dataId);
	void onSetSuccess(int dataId);
}
