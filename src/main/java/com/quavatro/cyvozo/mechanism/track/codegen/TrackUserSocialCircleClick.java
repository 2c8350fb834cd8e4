/*
 * Declares the LogType.Click tracking event "user_social_circle_click" with basic and realTime
 * false; both string fields, obj_uid and card, start empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_social_circle_click",
        realTime = false
)
public class TrackUserSocialCircleClick implements ProguardKeep {
    public String obj_uid = "";
    public String card = "";
    
}
