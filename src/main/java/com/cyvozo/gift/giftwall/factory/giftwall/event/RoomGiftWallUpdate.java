/*
 * Gson model for a room's gift wall update: uid and the gift list are read from "uid" and "gifts",
 * while tp and total_num map by field name. gifts starts as an empty list.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.event;

import com.google.gson.annotations.SerializedName;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class RoomGiftWallUpdate extends BaseModel {

    @SerializedName("uid")
    public int uid;
    @SerializedName("gifts")
    public ArrayList<GiftModel> gifts = new ArrayList<GiftModel>();
    public int tp;
    public int total_num;

}
