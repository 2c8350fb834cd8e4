package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 社交视频匹配邀请按钮曝光上报
 */

@TrackEvent(
        eventName = "social_video_match_invite_show",
        basic = true,
        logType = LogType.Visit,
        realTime = true)
public class TrackSocialVideoMatchInviteShow implements ProguardKeep {


}
