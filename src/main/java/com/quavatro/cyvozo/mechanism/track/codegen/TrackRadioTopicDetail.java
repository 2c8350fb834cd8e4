/*
 * Holds the "radio_topic_detail" visit event, which records only the opened topic through its tag
 * id, empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="radio_topic_detail",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackRadioTopicDetail implements ProguardKeep {

    /**
    话题id
    */
    public String tag_id = "";
}
