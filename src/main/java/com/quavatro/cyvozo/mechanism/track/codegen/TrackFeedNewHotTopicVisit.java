/*
 * Declares no fields for the Visit event "feed_new_hot_topic_visit", so only the annotation's name
 * and flags describe it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "feed_new_hot_topic_visit", realTime = false)
public class TrackFeedNewHotTopicVisit implements ProguardKeep {
}
