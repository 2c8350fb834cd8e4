/*
 * Gson model for the display details of the gift effect switch: a page link read from "h5_url" and
 * a description read from "desc".
 */
package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物特效开关内详情 Model
 */
public class GiftWallDisplayDetail implements Cloneable {

    /**
     * 跳转的H5链接
     */
    @SerializedName("h5_url")
    public String h5Url;

    /**
     * 礼物特效开关描述内容
     */
    @SerializedName("desc")
    public String desc;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
