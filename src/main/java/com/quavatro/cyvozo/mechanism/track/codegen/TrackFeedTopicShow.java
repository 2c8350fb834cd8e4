/*
 * Declares the event "feed_topic_show" as an Action log with basic and realTime false. Each shown
 * item goes into the infos list as one Info entry, while duration_ms and tab_key hold one value
 * for the whole list.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "feed_topic_show", realTime = false)
public class TrackFeedTopicShow implements ProguardKeep {

    /**
     * Starts as null, not as an empty list, so a caller must assign a list before adding any Info.
     */
    public List<Info> infos = null;
    /**
     * Held as text, so a millisecond count must be turned into a String by the caller.
     */
    public String duration_ms = "";
    public String tab_key = "";

    public static class Info implements ProguardKeep {

        public String feed_id = "";
        public String feed_uid = "";
        public String topic_id = "";
        public String topic_pos = "";
        public String pos = "";
        public String token = "";
    }


}
