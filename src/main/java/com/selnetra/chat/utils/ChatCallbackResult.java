package com.selnetra.chat.utils;

/**
 * What a ChatHttpParams request reports: start, then the reply body or the failure, then finish.
 */
public abstract class ChatCallbackResult {

	public void callBackStart() {
	}

	public abstract void callBackResult(String result);

	public abstract void callBackFailResult(String result);

	public void callBackFinish() {
	}
}
