/*
 * Guessing invitation payload that carries the odds multiplier and the reply timeout.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 竞猜-邀请实体
 */

public class PKBetInviteEntity implements ProguardKeep{
    public String ratio;//赔率倍数
    public int timeout; //超时时间

    /**
     * Both values are stored exactly as given, and the ratio stays a string.
     */
    public PKBetInviteEntity(String ratio, int timeout) {
        this.ratio = ratio;
        this.timeout = timeout;
    }
}
