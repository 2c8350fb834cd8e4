/*
 * Payload for the hot_topic_near_show Visit event with realTime true, carrying a list of nested
 * Info entries instead of flat fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "hot_topic_near_show",
        realTime = true
)
public class TrackHotTopicNearShow implements ProguardKeep {

    /**
     * Starts as null, not an empty list, so a caller must assign a List before adding entries.
     */
    public List<Info> infos = null;

    /**
     * Element type of infos; each entry holds three Strings that default to "".
     */
    public static class Info implements ProguardKeep {

        public String topic_id = "";

        public String topic_title = "";

        public String topic_type = "";

    }

}
