/*
 * Declares social_audio_match_sex_guide as a Visit log, realTime true and basic false, with one
 * source string starting empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_audio_match_sex_guide", realTime = true)
public class TrackSocialAudioMatchSexGuide implements ProguardKeep {

    /*
    1、"login" - 进入登录页
     */
    public String source = "";
}
