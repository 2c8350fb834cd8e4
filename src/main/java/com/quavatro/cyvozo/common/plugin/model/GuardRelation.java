/*
 * Serializable holder whose two private fields Gson fills from the "is_guard" and "href" keys,
 * exposed through plain getters and setters. The SerializedName annotations keep these keys even
 * if the fields are renamed.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuardRelation implements Serializable
{

    @SerializedName("is_guard")
    private int is_guard; // 守护关系
    @SerializedName("href") // 跳转URL
    private String href;


    public int getIs_guard() {
        return is_guard;
    }

    public void setIs_guard(int is_guard) {
        this.is_guard = is_guard;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
