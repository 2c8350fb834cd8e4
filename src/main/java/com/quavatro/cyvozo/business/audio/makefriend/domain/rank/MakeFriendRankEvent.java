package com.quavatro.cyvozo.business.audio.makefriend.domain.rank;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Posted when the server answers a love value rank command (c.aal) with its error code and message.
 */
public class MakeFriendRankEvent implements ProguardKeep {
    public int errorCode;
    public String msg;
}
