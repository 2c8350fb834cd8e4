/*
 * Plain data for one gift's id, count and a status value, all defaulting to zero.
 */
package com.quavatro.cyvozo.business.room.freegift.model;

public class FreeGiftCountData {

    public int giftId; // 礼物id
    public int count; // 礼物数量
    public int status;

}
