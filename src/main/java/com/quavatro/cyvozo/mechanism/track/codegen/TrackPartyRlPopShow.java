/*
 * Event "party_rl_pop_show" logged as LogType.Visit with realTime true; it takes the same live_id
 * and uid as its click counterpart, without btn.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_rl_pop_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
/**
 * （新）游玩榜弹窗展示(冠军浮层)
 */
public class TrackPartyRlPopShow implements ProguardKeep {

    public String live_id = "";
    public String uid = "";
}
