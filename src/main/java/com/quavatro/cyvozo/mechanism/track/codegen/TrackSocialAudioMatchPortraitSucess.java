package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * The event name is spelled sucess. eventName must keep that spelling, or the event will no
 * longer match.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_portrait_sucess", realTime = true)
public class TrackSocialAudioMatchPortraitSucess implements ProguardKeep {

    /*
    1、"login" - 进入登录页
    2、"me" - 个人主页
     */
    public String source = "";
}
