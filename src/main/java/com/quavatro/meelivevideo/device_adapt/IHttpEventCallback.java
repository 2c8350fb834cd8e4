/*
 * Receives one HTTP outcome: the response body, or an error number and message.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface IHttpEventCallback {
	public abstract void onSuccess(String result);
	public abstract void onFailed(int errno,String error);
}
