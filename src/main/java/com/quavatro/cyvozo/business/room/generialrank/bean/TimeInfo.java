/*
 * Minutes and seconds as two-digit strings, as built by GenerialRankConverter.formatTime.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean;

import java.io.Serializable;

public class TimeInfo implements Serializable{
    public String mMin;
    public String mSec;

    public TimeInfo(String min, String sec) {
        mMin = min;
        mSec = sec;
    }
}
