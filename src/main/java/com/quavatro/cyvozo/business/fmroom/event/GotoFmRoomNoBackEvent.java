/*
 * Carries a live id and a from string, both stored unchanged by the constructor and publicly
 * mutable.
 */
package com.quavatro.cyvozo.business.fmroom.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class GotoFmRoomNoBackEvent implements ProguardKeep {
    public String liveId;
    public String from;

    public GotoFmRoomNoBackEvent(String liveId, String from) {
        this.liveId = liveId;
        this.from = from;
    }
}
