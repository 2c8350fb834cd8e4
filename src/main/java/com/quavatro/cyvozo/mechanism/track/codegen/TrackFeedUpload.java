/*
 * Declares the event "feed_upload" as a Click with basic and realTime false; its single make_stage
 * field starts as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "feed_upload", realTime = false)
public class TrackFeedUpload implements ProguardKeep {

    public String make_stage = "";

}
