package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * The audio match events all set realTime to true.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_click", realTime = true)
public class TrackSocialAudioMatchClick implements ProguardKeep {

    /**
     * tab_key defaults to "". Its values are not listed in this class.
     */
    public String tab_key = "";
}
