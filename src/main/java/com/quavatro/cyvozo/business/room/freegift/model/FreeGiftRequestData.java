/*
 * Plain holder for a uid and a receive type, the two values FreeGiftInfoReqConfig also takes.
 */
package com.quavatro.cyvozo.business.room.freegift.model;

public class FreeGiftRequestData {

    public int uid;
    public String receiveType;

}
