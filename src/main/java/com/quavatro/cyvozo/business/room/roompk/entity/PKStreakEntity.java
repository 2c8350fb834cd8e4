/*
 * Win-streak banner data: the count and its picture.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function:飘屏--PK连胜实体
 */


public class PKStreakEntity implements ProguardKeep {
    public int count;
    public String streak_pic;

    /**
     * Prints the count and the picture for logs.
     */
    @Override
    public String toString() {
        return "PKStreakEntity{" +
                "count=" + count +
                ", streak_pic='" + streak_pic + '\'' +
                '}';
    }
}
