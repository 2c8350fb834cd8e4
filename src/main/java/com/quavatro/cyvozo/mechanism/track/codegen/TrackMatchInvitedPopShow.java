/*
 * Declares the real-time match_invited_pop_show Visit event, non-basic, with the same source field
 * as the matching click event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位被邀请未匹配弹窗展示
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "match_invited_pop_show", realTime = true)
public class TrackMatchInvitedPopShow implements ProguardKeep {
    public String source = ""; //正常/异常
}
