/*
 * Gson wrapper holding the display detail under "display"; clone is shallow, so a copy shares the
 * same detail object.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物特效开关 Model
 */
public class GiftWallDisplayModel implements Cloneable {

    /**
     * 展示的配置
     */
    @SerializedName("display")
    public GiftWallDisplayDetail display;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
