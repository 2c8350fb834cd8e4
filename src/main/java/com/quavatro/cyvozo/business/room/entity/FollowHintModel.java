/*
 * Serializable holder of a tip string and three int values: roomType, type and delayTime.
 */
package com.quavatro.cyvozo.business.room.entity;

import java.io.Serializable;

public class FollowHintModel implements Serializable {
    public String tip;
    public int roomType;
    public int type;
    public int delayTime;
}
