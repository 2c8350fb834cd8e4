/*
 * Event "near_user_show" logged as LogType.Action with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "near_user_show",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackNearUserShow implements ProguardKeep {
    public String tab_key = "";
    /**
     * cards is one string here, unlike the card list in party_room_show; both fields default to
     * empty.
     */
    public String cards = "";
}
