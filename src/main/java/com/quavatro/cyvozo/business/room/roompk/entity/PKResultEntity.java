/*
 * PK end result holding the winner and the settlement countdown.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function: PK结束Entity
 */

public class PKResultEntity implements ProguardKeep {
    public int winner;
    /**
     * Seconds are kept as a string, so callers must parse it.
     */
    public String countdown;//结算倒计时,秒
}
