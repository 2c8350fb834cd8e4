/*
 * Gson model for a week guard gift: its id, name, type and price in gold. The id, name and type
 * each accept either the gift_-prefixed key or the short key, so both response shapes parse into
 * the same fields.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.event;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class WeekGuardGiftModelEntity extends BaseModel {

    /**
     * 礼物ID
     */
    @SerializedName(value = "gift_id", alternate = {"id"})
    public int id;

    /**
     * 礼物名称
     */
    @SerializedName(value = "gift_name", alternate = {"name"})
    public String gift_name;

    /**
     * 礼物类型
     */
    @SerializedName(value = "gift_type", alternate = {"type"})
    public int gift_type;

    /**
     * 礼物价格
     */
    @SerializedName(value = "gold")
    public int gold;


    public WeekGuardGiftModelEntity() {
        super();
        this.gift_name = null;
        this.gift_type = 0;
    }

}
