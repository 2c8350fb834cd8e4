/*
 * Declares the event "feed_topic_manager" as a Click with basic and realTime false, carrying a
 * topic_id and a manager value.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "feed_topic_manager", realTime = false)
public class TrackFeedTopicManager implements ProguardKeep {

    /**
     * Empty by default, so an unset id stays "" rather than null.
     */
    public String topic_id = "";
    public String manager = "";

}
