/*
 * Declares the event "feed_topic_record" as a Click with basic and realTime false; its single
 * field defaults to an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "feed_topic_record", realTime = false)
public class TrackFeedTopicRecord implements ProguardKeep {

    public String topic_id = "";

}
