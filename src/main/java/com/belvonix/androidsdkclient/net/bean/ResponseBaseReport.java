package com.belvonix.androidsdkclient.net.bean;

/**
 * 客户端基本信息上报的应答，responseCode 为 "0000" 时成功
 */
public class ResponseBaseReport {
    private String responseCode;

    public String getResponseCode() {
        return responseCode;
    }
}
