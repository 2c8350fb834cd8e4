/*
 * Gift wall receivers reply, mapped by JsonUtils in GiftWallReceiversEvent: a receiver list, the
 * owner's entry and a countdown.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GiftWallReceiversResponse extends BaseModel {

    public long count_down; // 倒计时间

    public ArrayList<GiftWallReceiverInfo> receivers;
    public GiftWallReceiverInfo owner_info;

}
