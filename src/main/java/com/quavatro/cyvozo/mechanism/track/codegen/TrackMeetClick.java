/*
 * Click event meet_click carrying one source field.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  首页相遇点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_click",realTime = false)
public class TrackMeetClick implements ProguardKeep {
    /**
     * Stays an empty string rather than null if the caller never sets it.
     */
    public String enter = "";// 来源
}
