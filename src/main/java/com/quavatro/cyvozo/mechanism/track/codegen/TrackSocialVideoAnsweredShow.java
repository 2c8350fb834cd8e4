/*
 * Defines social_video_answered_show as a Visit log, realTime true and basic false, with one
 * source string starting empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_video_answered_show", realTime = true)
public class TrackSocialVideoAnsweredShow implements ProguardKeep {

    /*
    source: pre - 点唱下一首显示
     */
    public String source = "";
}
