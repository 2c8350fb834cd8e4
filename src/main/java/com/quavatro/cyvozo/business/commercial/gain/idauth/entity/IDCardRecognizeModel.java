/*
 * Recognition response: Gson maps the "data" object, with its "card_num" and "expire_time" keys,
 * into CardData, which the presenter hands to the view.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * This entity is to describe recognise of id card
 */

public class IDCardRecognizeModel extends BaseModel {

    @SerializedName("data")
    public CardData data;

    public static class CardData {
        @SerializedName("card_num")
        public String cardNum;

        @SerializedName("expire_time")
        public String expireTime;
    }
}
