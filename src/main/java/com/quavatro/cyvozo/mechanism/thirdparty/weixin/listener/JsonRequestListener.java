package com.quavatro.cyvozo.mechanism.thirdparty.weixin.listener;

public interface JsonRequestListener {

	public void onSuccess(Object obj, int requestCode);
	
	public void onError(int requestCode);
}
