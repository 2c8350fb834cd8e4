/*
 * Carries authorization status and code; both fields default to empty strings.
 */
package com.quavatro.cyvozo.business.alipay.entity;

public class AliPayAuthResult {
    /**
     * 结果
     */
    public String resultStatus = "";

    /**
     * Authcode
     */
    public String authCode = "";
}
