package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This has the same four fields as TrackVrVideoDuration but is typed Click, and realTime
 * is true.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "vr_video_click", realTime = true)
public class TrackVrVideoClick implements ProguardKeep {
    /**
     * The viewer's uid, defaulting to "".
     */
    public String uid = "";//观看者uid
    public String nick = "";
    /**
     * This is a free-form string rather than a fixed set of codes, so any third-party type can be
     * passed.
     */
    public String subliveType = "";//第3方类型,自定义类型,eg:fb
    public String streamUrl = "";//播放地址
}
