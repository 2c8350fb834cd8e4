/*
 * Declares vr_video_duration as a real-time Action event carrying the viewer uid, nick,
 * third-party type and stream address as strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Typed Action, unlike vr_video_click, which has the same fields.
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "vr_video_duration", realTime = true)
public class TrackVrVideoDuration implements ProguardKeep {

    public String uid = "";//观看者uid
    public String nick = "";
    public String subliveType = "";//第3方类型,自定义类型,eg:fb
    public String streamUrl = "";//播放地址
}
