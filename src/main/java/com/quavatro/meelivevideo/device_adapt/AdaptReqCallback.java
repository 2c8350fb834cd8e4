package com.quavatro.meelivevideo.device_adapt;

/**
 * Receives the result of the device-adapt request.
 */
public interface AdaptReqCallback {
	/**
	 * 适配信息请求成功回调函数处理
	 * 
	 * @param code
	 * @param description
	 */
	public void onAdaptReqSuccess(int code, String description);

	/**
	 * 适配信息请求失败回调函数处理
	 * 
	 * @param code
	 * @param description
	 */
	public void onAdaptReqFailure(int code, String description);
}
