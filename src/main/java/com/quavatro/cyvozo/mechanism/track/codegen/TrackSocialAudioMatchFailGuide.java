/*
 * Declares the social_audio_match_fail_guide click event, realTime true and basic false, whose btn
 * string records which button was pressed and starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_fail_guide", realTime = true)
public class TrackSocialAudioMatchFailGuide implements ProguardKeep {

    /*
    点击按钮:
    btn = again 再试一次
    btn = laster 下次吧
     */
    public String btn = "";
}
