/*
 * Click event near_user_match_click whose status field carries the match state as an optional
 * string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "near_user_match_click", realTime = false)
public class TrackNearUserMatchClick implements ProguardKeep {
    public String status = ""; //非必填  匹配状态
}
