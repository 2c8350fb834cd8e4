package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 视频聊天：性别设置弹窗曝光
 */

@TrackEvent(
        eventName = "social_video_sex_guide_show",
        basic = false,
        logType = LogType.Visit,
        realTime = true)
public class TrackSocialVideoSexGuideShow implements ProguardKeep {


}
