/*
 * Represents the field-less social_video_match_click event, a Click log with realTime true and
 * basic false; the constructor does nothing.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_video_match_click", realTime = true)
public class TrackSocialVideoMatchClick implements ProguardKeep {
    public TrackSocialVideoMatchClick() {
        /* do nothing */
    }
}
