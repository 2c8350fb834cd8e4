package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_new_grade_click" is a Click type with basic and realTime true; page
 * starts empty.
 */
@TrackEvent(logType = LogType.Click, basic = true, eventName = "feed_new_grade_click", realTime = true)
public class TrackFeedNewGradeClick implements ProguardKeep {
    public String page = "";
}
