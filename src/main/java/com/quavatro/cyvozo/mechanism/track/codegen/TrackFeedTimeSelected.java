/*
 * Declares the event "feed_time_selected" as a Click with basic and realTime false, carrying two
 * String fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "feed_time_selected", realTime = false)
public class TrackFeedTimeSelected implements ProguardKeep {

    /**
     * Both fields start as empty strings, not null, until a caller assigns them.
     */
    public String make_stage = "";
    public String res_id = "";

}
