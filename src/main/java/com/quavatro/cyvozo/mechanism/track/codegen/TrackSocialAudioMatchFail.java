package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_fail", realTime = true)
public class TrackSocialAudioMatchFail implements ProguardKeep {

    /**
     * This has no payload. The failure event is identified only by its eventName name.
     */
    public TrackSocialAudioMatchFail() {
        /* do nothing */
    }
}
