/*
 * Declares the event "feed_voice" as a Click with basic and realTime false and no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "feed_voice", realTime = false)
public class TrackFeedVoice implements ProguardKeep {


}
