/*
 * Records the gray_pop_click event with one action string; gray_pop_show carries no fields at all.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 灰度升级的点击
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gray_pop_click", realTime = false)
public class TrackGrayPopClick implements ProguardKeep {
    public String action = "";
}
