/*
 * Declares the tracking event "user_visitor_card_click", logged as LogType.Click with basic and
 * realTime both false, describing one card.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_visitor_card_click",
        realTime = false
)
public class TrackUserVisitorCardClick implements ProguardKeep {
    /**
     * Each of the seven fields is a string starting empty rather than null, including visit_cnt,
     * which is text here rather than a number.
     */
    public String card_uid = "";
    public String veri_stat = "";
    public String labels = "";
    public String relation = "";
    public String visit_cnt = "";
    public String source = "";
    public String stat_new = "";
    
}
