/*
 * Declares the event "feed_topic_gather" as a Visit log with basic and realTime false and no
 * fields to fill.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "feed_topic_gather", realTime = false)
public class TrackFeedTopicGather implements ProguardKeep {


}
