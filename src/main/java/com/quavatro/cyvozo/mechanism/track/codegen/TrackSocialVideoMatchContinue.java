/*
 * Declares social_video_match_continue, a Click event with realTime true and basic false that
 * carries no fields, so only its eventName identifies it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_video_match_continue", realTime = true)
public class TrackSocialVideoMatchContinue implements ProguardKeep {
    public TrackSocialVideoMatchContinue() {
        /* do nothing */
    }
}
