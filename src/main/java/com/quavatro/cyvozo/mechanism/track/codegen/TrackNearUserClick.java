/*
 * Click event near_user_click with an optional tab key and a cards string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "near_user_click", realTime = false)
public class TrackNearUserClick implements ProguardKeep {

    public String tab_key = "";//非必填

    /**
     * cards is one flat string of card objects joined by '|', as the example beside it shows; it
     * is not a list like the cards field of near_live_show.
     */
    public String cards = ""; //{"uid":"","token":"","is_opened":xxx, "stat_new":"","selection_pos":"","recom_tags":[]}|{...}|...

}
