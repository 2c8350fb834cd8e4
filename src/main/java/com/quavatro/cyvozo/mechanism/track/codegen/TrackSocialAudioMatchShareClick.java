/*
 * Represents the social_audio_match_share_click event, a Click log with realTime true; its
 * constructor does nothing and there are no fields to fill.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_share_click", realTime = true)
public class TrackSocialAudioMatchShareClick implements ProguardKeep {

    public TrackSocialAudioMatchShareClick() {
        /* do nothing */
    }
}
