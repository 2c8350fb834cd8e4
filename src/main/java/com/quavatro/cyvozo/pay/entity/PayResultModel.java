/*
 * Result record posted as PAY_RESULT_EVENT: the Alipay path fills it with platform 2 and its
 * resultStatus, and the JD path fills it with platform 3 and JDP_PAY_SUCCESS.
 */
package com.quavatro.cyvozo.pay.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class PayResultModel implements ProguardKeep {
    public int platform;//2-支付宝 3-京东
    public boolean isSuccess;
    public String orderId;
    public String errCode;//各平台返回的结果码


    public PayResultModel(int platform, boolean isSuccess, String orderId, String errCode) {
        this.platform = platform;
        this.isSuccess = isSuccess;
        this.orderId = orderId;
        this.errCode = errCode;
    }
}
