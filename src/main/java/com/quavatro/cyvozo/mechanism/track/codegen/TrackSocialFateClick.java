package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * The fate events set realTime to false, unlike the audio match events.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_fate_click", realTime = false)
public class TrackSocialFateClick implements ProguardKeep {

    /**
     * This has no payload. Only the annotation identifies the event.
     */
    public TrackSocialFateClick() {
        /* do nothing */
    }
}
