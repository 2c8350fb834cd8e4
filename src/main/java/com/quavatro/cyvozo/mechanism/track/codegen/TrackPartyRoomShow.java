/*
 * Event "party_room_show" logged as LogType.Visit with realTime true, reporting one tab key and a
 * list of room cards.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(eventName = "party_room_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackPartyRoomShow implements ProguardKeep {

    public String tab_key = "";
    /**
     * cards defaults to null rather than an empty list, so code reading it must check for null
     * first.
     */
    public List<Info> cards = null;

    /**
     * Each Info describes one card; every field, online_user included, is a string that defaults
     * to empty.
     */
    public static class Info implements ProguardKeep {
        public String live_id = "";
        public String label = "";
        public String online_user = "";
        public String live_type = "";
        public String mode = "";
        public String live_uid = "";
    }
}
