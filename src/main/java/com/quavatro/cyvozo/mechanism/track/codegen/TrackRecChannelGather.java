/*
 * Records the "rec_channel_gather" visit event. page_key carries the channel tab key and enter
 * records the entry point; both are empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rec_channel_gather",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackRecChannelGather implements ProguardKeep {

    /**
    频道tab key
    */
    public String page_key = "";

    /**
    入口
    */
    public String enter = "";
}
