/*
 * Declares the field-less social_fate_redbag_click event, a Click log whose basic and realTime
 * flags are both false; its empty constructor sets no state.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_fate_redbag_click", realTime = false)
public class TrackSocialFateRedbagClick implements ProguardKeep {

    public TrackSocialFateRedbagClick() {
        /* do nothing */
    }
}
