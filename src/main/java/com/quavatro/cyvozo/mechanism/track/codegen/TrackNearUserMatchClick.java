package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event near_user_match_click; status holds the match state as a string.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "near_user_match_click", announcementView = false)
public class TrackNearUserMatchClick implements ProguardKeep {
    public String status = ""; //非必填  匹配状态
}
