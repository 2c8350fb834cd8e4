/*
 * Represents the social_audio_match_continue click event with realTime true and basic false;
 * having no fields, it is told apart only by its eventName.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_continue", realTime = true)
public class TrackSocialAudioMatchContinue implements ProguardKeep {

    public TrackSocialAudioMatchContinue() {
        /* do nothing */
    }
}
