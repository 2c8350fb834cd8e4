package com.belvonix.core.sdk.bean;

/**
 * 鉴权应答：ispower 为 "1" 时有权限
 */
public class ResponseAuthenticate {
    private String responsecode;
    private String ispower;

    public String getResponsecode() {
        return responsecode;
    }

    public String getIspower() {
        return ispower;
    }
}
