/*
 * Represents the social_audio_match_sex_sucess click, realTime true and basic false, with sex and
 * source strings; eventName keeps the sucess spelling, as the portrait event does.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_sex_sucess", realTime = true)
public class TrackSocialAudioMatchSexSucess implements ProguardKeep {

    /*
    点击按钮:
    segarding_me - 废柴本柴
    segarding_her - 她不知为何物

    1、"login" - 进入登录页
     */
    public String sex = "";
    public String source = "";
}
