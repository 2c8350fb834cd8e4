/*
 * Gson target for the JD Pay result JSON; JdPayHandler reads only payStatus.
 */
package com.quavatro.cyvozo.pay.jdpay;

public class JdPayResult {
    public String resultMessage = null; //交易状态

    public String payStatus = null; //支付结果
}
