package com.belvonix.core.sdk.bean;

/**
 * exchange 的请求：消息类型与内容
 */
public class ExchangeBean {
    private String msgtype;
    private String content;

    public String getMsgtype() {
        return msgtype;
    }

    public String getContent() {
        return content;
    }
}
