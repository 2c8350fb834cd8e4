/*
 * Linked Weibo profile parsed from JSON; SerializedName maps nick, url, full_url, img and
 * verify_res to the Java fields, so img lands in portrait and verify_res in isBinded.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SinaWeiboInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("nick")
    public String nickName;

    @SerializedName("url")
    public String url;

    @SerializedName("full_url")
    public String full_url;

    @SerializedName("img")
    public String portrait;

    /**
     * 0 没有绑定 １绑定
     */
    @SerializedName("verify_res")
    public int isBinded;
}
