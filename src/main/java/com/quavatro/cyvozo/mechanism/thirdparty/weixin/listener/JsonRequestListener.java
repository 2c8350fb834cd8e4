package com.quavatro.cyvozo.mechanism.thirdparty.weixin.listener;

/**
 * Callbacks reporting a task's parsed result or failure, keyed by request code.
 */
public interface JsonRequestListener {

	public void onSuccess(Object result, int requestCode);
	
	public void onError(int requestCode);
}
