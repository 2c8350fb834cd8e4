/*
 * Defines the social_audio_match_portrait_guide event as a Visit log with realTime true and basic
 * false, holding a single source string that defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_audio_match_portrait_guide", realTime = true)
public class TrackSocialAudioMatchPortraitGuide implements ProguardKeep {

    /*
    1、"login" - 进入登录页
    2、"me" - 个人主页
     */
    public String source = "";
}
