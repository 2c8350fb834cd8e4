/*
 * Serializable holder of a WeChat user profile that also carries error fields and
 * web-authorization token fields, so one object can hold a profile, an error or token data. It has
 * no methods; callers read its public fields directly.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微信用户信息
 */
public class WxUserInfo implements Serializable {
    /**
     * 普通用户openid
     */
    public String openid;
    /**
     * 普通用户昵称
     */
    public String nickname;
    /**
     * 普通用户性别，1为男性，2为女性
     */
    public int sex;
    /**
     * 普通用户个人资料填写的省份
     */
    public String province;
    /**
     * 普通用户个人资料填写的城市
     */
    public String city;
    /**
     * 国家，如中国为CN
     */
    public String country;
    /**
     * 用户头像
     */
    public String headimgurl;
    /**
     * 用户特权信息，json数组，如微信沃卡用户为（chinaunicom）
     */
    public ArrayList<String> privilege;
    /**
     * 用户统一标识。针对一个微信开放平台帐号下的应用，同一用户的unionid是唯一的。
     */
    public String unionid;


    /**
     * 错误码
     */
    public String errcode;
    /**
     * 错误信息
     */
    public String errmsg;


    /**
     * 网页授权接口调用凭证,注意：此access_token与基础支持的access_token不同
     */
    public String access_token;
    /**
     * access_token接口调用凭证超时时间，单位（秒）
     */
    public long expires_in;
    /**
     * 用户刷新access_token
     */
    public String refresh_token;


    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
}
