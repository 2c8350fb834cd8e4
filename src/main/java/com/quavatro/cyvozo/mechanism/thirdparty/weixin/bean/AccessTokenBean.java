/*
 * Plain serializable holder of a WeChat access-token result; it has no logic, so callers read and
 * write its public fields directly.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin.bean;

import java.io.Serializable;

/**
 * 微信AccessToken bean类
 */
public class AccessTokenBean implements Serializable {

    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

    public String errcode;
    public String errmsg;
}
