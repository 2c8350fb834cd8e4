package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注feed流--关注feed流出现
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false,
        changeView = "hall_follow_feed", announcementView = false)
public class TrackHallFollowFeed implements ProguardKeep {
}
