/*
 * Declares the field-less social_audio_match_share_guide event, logged as Visit with realTime true
 * and basic false; the empty constructor sets nothing.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_audio_match_share_guide", realTime = true)
public class TrackSocialAudioMatchShareGuide implements ProguardKeep {

    public TrackSocialAudioMatchShareGuide() {
        /* do nothing */
    }
}
