/*
 * Holds the "rec_cover_show" action event for one card cover at a position from "0" to "7". It
 * gives the live id and owner id directly, the trace token and card token, and the channel tab
 * key, with no list of cards.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rec_cover_show",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRecCoverShow implements ProguardKeep {

    /**
    窗口位置0-7
    */
    public String pos = "";

    /**
    直播id
    */
    public String live_id = "";

    /**
    房主id
    */
    public String live_uid = "";

    /**
    trace_token
    */
    public String token = "";

    /**
    long_tok
    */
    public String card_token = "";

    /**
    频道tab key
    */
    public String tab_key = "";
}
