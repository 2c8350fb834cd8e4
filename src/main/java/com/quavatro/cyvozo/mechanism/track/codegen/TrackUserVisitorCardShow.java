/*
 * Declares the tracking event "user_visitor_card_show", the only LogType.Action event among these,
 * with basic and realTime false, carrying a list of cards.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(
        logType = LogType.Action,
        basic = false,
        eventName = "user_visitor_card_show",
        realTime = false
)
public class TrackUserVisitorCardShow implements ProguardKeep {
    /**
     * Starts null rather than as an empty list, unlike the string fields, so readers must handle a
     * missing list.
     */
    public List<Info> cards = null;
    /**
     * Describes one card with the same seven field names as TrackUserVisitorCardClick, each a
     * string starting empty rather than null.
     */
    public static class Info implements ProguardKeep {
        public String veri_stat = "";
        public String labels = "";
        public String relation = "";
        public String visit_cnt = "";
        public String card_uid = "";
        public String source = "";
        public String stat_new = "";
        
    }
}
