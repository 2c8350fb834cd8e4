package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 社交视频匹配邀请按钮点击上报
 */

@TrackEvent(
        changeView = "social_video_match_invite_click",
        titleText = true,
        hostHeadVisible = LogType.Click,
        announcementView = true)
public class TrackSocialVideoMatchInviteClick implements ProguardKeep {


}
