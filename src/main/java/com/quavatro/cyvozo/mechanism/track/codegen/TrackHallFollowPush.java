package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注-推荐流点击
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false,
        changeView = "hall_follow_push", announcementView = false)
public class TrackHallFollowPush implements ProguardKeep {
}
