/*
 * Declares the real-time Click event social_video_sex_guide_click, with basic set to false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 性别设置弹窗点击上报
 */

@TrackEvent(
        eventName = "social_video_sex_guide_click",
        basic = false,
        logType = LogType.Click,
        realTime = true)
public class TrackSocialVideoSexGuideClick implements ProguardKeep {

    /**
     * This is the only field, and it starts as an empty string until a caller assigns it.
     */
    public String sex = "";


}
