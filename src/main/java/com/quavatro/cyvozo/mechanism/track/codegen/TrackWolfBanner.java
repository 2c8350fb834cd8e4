/*
 * Declares wolf_banner as a non-real-time Click event that records the jump url as a string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_banner", realTime = false)
public class TrackWolfBanner implements ProguardKeep {
    public String url = "";//跳转链接
}
