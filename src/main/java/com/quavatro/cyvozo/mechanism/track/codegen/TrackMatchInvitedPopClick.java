/*
 * Declares the real-time match_invited_pop_click Click event, non-basic, whose source field tells
 * a normal case from an abnormal one.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位被邀请未匹配弹窗点击
@TrackEvent(logType = LogType.Click, basic = false, eventName = "match_invited_pop_click", realTime = true)
public class TrackMatchInvitedPopClick implements ProguardKeep {
    public String source = ""; //正常/异常
}
