/*
 * Carries one WeChat payment outcome to PayResultDispatcher listeners; success means errCode 0, so
 * for example -1 or -2 both count as failures.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin.pay;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class WxPayResultModel implements ProguardKeep {

	// orderId
	public String orderId;
	
	public int errCode;//0 表示成功
	
	
	
	/**
	 * The no-argument constructor leaves orderId null and errCode 0, which isSuccess reads as
	 * success.
	 */
	public WxPayResultModel() {
		super();
	}

	public WxPayResultModel(String orderId, int errCode) {
		super();
		this.orderId = orderId;
		this.errCode = errCode;
	}
	
	public boolean isSuccess() {
		return errCode == 0;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PayResultModel {");
		sb.append(", orderId=").append(orderId);
		sb.append(", errCode=").append(errCode);
		sb.append("}");
		return sb.toString();
	}

}
