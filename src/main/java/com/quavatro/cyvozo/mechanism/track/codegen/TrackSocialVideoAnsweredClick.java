/*
 * Declares the social_video_answered_click event, a Click log with realTime true and basic false,
 * holding a single source string that defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_video_answered_click", realTime = true)
public class TrackSocialVideoAnsweredClick implements ProguardKeep {

    /*
    source: finish - 完成
     */
    public String source = "";
}
