/*
 * Declares social_fate_tip_click, a Click event with basic and realTime false; it carries no data
 * beyond its annotation and empty constructor.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_fate_tip_click", realTime = false)
public class TrackSocialFateTipClick implements ProguardKeep {

    public TrackSocialFateTipClick() {
        /* do nothing */
    }
}
